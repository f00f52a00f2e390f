/*
 * Public standard banner built on StandardBannerAd; the Activity constructor also registers that
 * Activity with UPAdsSdk.
 */
package com.up.ads;

import android.app.Activity;
import android.content.Context;

import com.up.ads.wrapper.banner.StandardBannerAd;

/**
 * 标准Banner广告
 */

public class UPBannerAd extends StandardBannerAd {

    public UPBannerAd(Activity activity, String unitId) {
        super(activity, unitId);
        UPAdsSdk.setActivity(activity);
    }

    /**
     * 标准Banner广告
     *
     * @param context
     * @param unitId
     */
    @Deprecated
    public UPBannerAd(Context context, String unitId) {
        // This deprecated constructor leaves UPAdsSdk's registered Activity untouched.
        super(context, unitId);
    }
}
