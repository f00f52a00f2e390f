/*
 * Builds and refreshes the per-device ReportHeader that OnlineReporter's queue attaches to every
 * batch. createHeader fills the header once. hasUserIdentity re-reads the ids that may only become
 * available later and decides whether the queue may send yet.
 */
package com.up.ads.report2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.config.ConfigLoader;
import com.up.ads.identity.DeviceInfo;
import com.up.channel.UpAnalysis;

class HeaderFactory {

    static ReportHeader createHeader() {
        Context context = UPAdsSdk.getContext();
        // Without an SDK context there is no header, and the queue retries creation on its later
        // flush checks.
        if (context == null)
            return null;

        ReportHeader header = null;
        try {
            header = new ReportHeader();
            header.deviceId = DeviceInfo.getDeviceId(context);
            header.androidId = DeviceInfo.getAndroidId(context);
            header.openId = UpAnalysis.getOpenId(context);
            header.deviceSerial = DeviceInfo.getDeviceSerial(context);
            header.userId = UpAnalysis.getUserId(context);

            header.extraA = "";
            header.extraB = "";

            header.channelCode = ConfigLoader.channelCode;
            header.model = DeviceInfo.getModel();
            header.brand = DeviceInfo.getBrand();
            header.manufacturer = DeviceInfo.getManufacturer();
            header.screenSize = DeviceInfo.getScreenSize(context);
            header.sdkVersion = "3007.4";

            header.buildDisplay = Build.DISPLAY;

        } catch (Exception e) {
            // An exception part way leaves the remaining fields null but still returns the header,
            // so a partial header can be sent.
            e.printStackTrace();
        }
        return header;
    }

    static boolean hasUserIdentity(ReportHeader header) {
        if (header == null)
            return false;

        Context context = UPAdsSdk.getContext();

        // Ids are re-read on every check because they may have been unavailable when the header
        // was built. A failure keeps the earlier values.
        try {
            // try reget some params
            header.androidId = DeviceInfo.getAndroidId(context);
            header.deviceSerial = DeviceInfo.getDeviceSerial(context);
            header.userId = UpAnalysis.getUserId(context);
            header.openId = UpAnalysis.getOpenId(context);
        } catch (Exception e) {
        }

        // Any one of serial, user id or Android id is enough. deviceId and openId are refreshed or
        // set but not counted.
        if (!TextUtils.isEmpty(header.deviceSerial))
            return true;
        if (!TextUtils.isEmpty(header.userId))
            return true;
        if (!TextUtils.isEmpty(header.androidId))
            return true;
        return false;
    }



}
