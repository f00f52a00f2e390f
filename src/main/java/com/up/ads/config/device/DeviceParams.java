/*
 * Builds and caches the device-report request sent to the alternate report URL. The first
 * getParams call gathers identifiers (device id, open id, advertising id), config values (app key,
 * channel, a signature from key and secret) and screen width into a map. It also packs device and
 * environment details into a JSON object, which is encrypted and added as one payload entry. Later
 * calls reuse that map and only fill in the device id again if it is still missing. Retries are
 * allowed for up to six failures.
 */
package com.up.ads.config.device;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.advertisingid.CommonInfo;
import com.up.ads.advertisingid.DebugLog;
import com.up.ads.advertisingid.DeviceInfo;
import com.up.ads.advertisingid.PayloadEncoder;
import com.up.ads.prefs.PrefsStore;
import com.up.ads.config.base2.HttpRequest;
import com.up.ads.analytics.core.AnalysisController;
import com.up.ads.eventlog.LogConfig;
import com.up.ads.report.ReportUrls;
import com.up.ads.strings.AdIdStore;
import com.up.ads.identity.PlayServicesAdHelper;
import com.up.channel.Util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class DeviceParams extends HttpRequest {

	private Map params;

	@Override
	public String getUrl() {
		return ReportUrls.getAltUrl();
	}

	@Override
	public Map getParams() {
		if (params == null) {
			// A failed refresh is only logged; the build goes on and may put empty values into the
			// request.
			if (!AdIdStore.refreshValues()) {
				DebugLog.log("freshValues failed, exist empty values.");
			}
			// Entries are collected in a local map and published to the field only at the end, so
			// an exception thrown before the payload block leaves params null and the next call
			// starts over.
			Map<String, String> temp = new ConcurrentHashMap();
			Context context = AnalysisController.getInstance().getContext();

			final String devId = DeviceInfo.getDeviceId(context);
			putParam(temp, AdIdStore.KEY_DEVICE_ID, devId);
			if (LogConfig.debugEnabled) {
				DebugLog.log("====> xxx, deviceid:" + devId);
				DebugLog.log("====> xxx, deviceid:" + devId);
			}

			putParam(temp, AdIdStore.KEY_NETWORK_OPERATOR, DeviceInfo.getNetworkOperator(context));

			// Makes sure the preference store is initialized before the open id lookup that
			// follows.
			if (!PrefsStore.isReady()) {
				PrefsStore.init(context);
			}

			String openId = DeviceInfo.getOpenId();
			if( LogConfig.debugEnabled) {

				DebugLog.log("====> xxx, openid:" + openId);
				DebugLog.log("====> xxx, openid:" + openId);

			}

			putParam(temp, AdIdStore.KEY_OPEN_ID, openId);

			putParam(temp, AdIdStore.KEY_SDK_TAG, "3205");

			final String appSecret = AnalysisController.getInstance().getConfig().secret;
			// The signature entry is built from the app key and the secret, so the secret itself
			// is not put into this map as a separate entry.
			putParam(temp, AdIdStore.KEY_SIGN, DeviceInfo.buildSignString(AnalysisController.getInstance().getConfig().appKey, appSecret));

			String channel = AnalysisController.getInstance().getConfig().channel;
			putParam(temp, AdIdStore.KEY_CHANNEL_ID, String.valueOf(channel));

			putParam(temp, AdIdStore.KEY_SCREEN_WIDTH, DeviceInfo.getScreenWidth(context));

			String appId =  AnalysisController.getInstance().getConfig().appKey;

			putParam(temp, AdIdStore.KEY_APP_ID, appId);

			String gaid = PlayServicesAdHelper.getAdvertisingId(context);

			if (LogConfig.debugEnabled) {
				DebugLog.log("====> xxx, gaid:" + gaid);
				DebugLog.log("====> xxx, gaid:" + gaid);

				DebugLog.log("====> xxx, disable:" + AnalysisController.getInstance().getConfig().disableAccessPrivacy);
				DebugLog.log("====> xxx, disable:" + AnalysisController.getInstance().getConfig().disableAccessPrivacy);
			}

			// The advertising id entry is left out entirely when the lookup returns null or an
			// empty string.
			if (!TextUtils.isEmpty(gaid)) {
				putParam(temp, AdIdStore.KEY_GAID, gaid);
			}



			// Any failure while building or encrypting the payload is only printed; the map is
			// still cached, just without the payload entry.
			try {
				JSONObject payload = new JSONObject();
				// Detailed device info is skipped when privacy access is disabled
				if (!AnalysisController.getInstance().getConfig().disableAccessPrivacy) {
					payload.put(AdIdStore.KEY_MANUFACTURER, DeviceInfo.getManufacturer());
					payload.put(AdIdStore.KEY_MODEL, DeviceInfo.getModel());
					payload.put(AdIdStore.KEY_DEVICE_NAME, DeviceInfo.getDeviceName(context));
					payload.put(AdIdStore.KEY_SCREEN_HEIGHT, DeviceInfo.getScreenHeight(context));
					payload.put(AdIdStore.KEY_BRAND, CommonInfo.getBrand());
					payload.put(AdIdStore.KEY_OS_VERSION, CommonInfo.getSdkVersion() + "");
					payload.put(AdIdStore.KEY_APP_NAME, CommonInfo.getAppName(context) + "");
					payload.put(AdIdStore.KEY_VERSION_CODE, CommonInfo.getVersionCode(context) + "");
					payload.put(AdIdStore.KEY_CARRIER, CommonInfo.getCarrier(context));
					payload.put(AdIdStore.KEY_CPU_COUNT, CommonInfo.getCpuCount() + "");
					payload.put(AdIdStore.KEY_FREE_MEMORY, CommonInfo.getFreeMemory(context) + "");
					payload.put(AdIdStore.KEY_BATTERY, CommonInfo.getBatteryLevel() + "");
					payload.put(AdIdStore.KEY_DISK_TOTAL, CommonInfo.getDiskTotal() + "");
					payload.put(AdIdStore.KEY_ROOTED, CommonInfo.getRooted() + "");
					payload.put(AdIdStore.KEY_NETWORK_TYPE, Util.getNetworkType(context) + "");

					payload.put(AdIdStore.KEY_COUNTRY, CommonInfo.getCountry() + "");
					payload.put(AdIdStore.KEY_TIMEZONE, CommonInfo.getTimeZone() + "");
					payload.put(AdIdStore.KEY_LANGUAGE, CommonInfo.getLanguage(context) + "");

					payload.put(AdIdStore.KEY_EMULATOR, CommonInfo.isEmulator(context) + "");
				}
				// The SDK level is added whether or not privacy access is disabled, so the payload
				// is never an empty object.
				payload.put(AdIdStore.KEY_SDK_INT, DeviceInfo.getSdkInt());

				// The whole JSON text is encrypted into a single string and sent as one parameter.
				String payloadString = PayloadEncoder.JsonCipher.encrypt(payload.toString());
				putParam(temp, AdIdStore.KEY_PAYLOAD, payloadString);
			} catch (Throwable tr) {
				tr.printStackTrace();
			}
			params = temp;
		} else {
			// The cached map is reused, but a device id that is missing or equal to "__" is looked
			// up again and replaces the old entry in place.
			Object o = params.get(AdIdStore.KEY_DEVICE_ID);
			if (o == null || "__".equals(o)) {
				final String devId = DeviceInfo.getDeviceId(AnalysisController.getInstance().getContext());
				putParam(params, AdIdStore.KEY_DEVICE_ID, devId);
				if (LogConfig.debugEnabled) {
					DebugLog.log("====> xxx, deviceid:" + devId);
					DebugLog.log("====> xxx, deviceid:" + devId);
				}
			}
		}
		return params;
	}

	@Override
	public String getUserAgent() {
		return null;
	}

	@Override
	public boolean shouldRetry() {
		// Allows a retry only while fewer than six attempts have failed and the controller is
		// ready; for example, after six failures this returns false.
		return getFailCount() < 6 && AnalysisController.getInstance().isReady();
	}

	@Override
	public boolean allowsNullParams() {
		return false;
	}

}
