/*
 * Public rectangle banner built on RectangleBannerAd; the Activity constructor also registers that
 * Activity with UPAdsSdk.
 */
package com.up.ads;

import android.app.Activity;
import android.content.Context;

import com.up.ads.wrapper.banner.RectangleBannerAd;

/**
 * 矩形Banner广告
 */

public class UPRectangleAd extends RectangleBannerAd {

    public UPRectangleAd(Activity activity, String unitId) {
        super(activity, unitId);
        UPAdsSdk.setActivity(activity);
    }
    /**
     * 矩形Banner广告
     *
     * @param context
     * @param unitId
     */
    @Deprecated
    public UPRectangleAd(Context context, String unitId) {
        // This deprecated constructor leaves UPAdsSdk's registered Activity untouched.
        super(context, unitId);
    }
}
