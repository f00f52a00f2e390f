package com.up.ads.wrapper.banner;

import android.app.Activity;
import android.content.Context;

import com.up.ads.adapter.AdNetworks.AdType;

/**
 * <b>标准横幅广告</b><br>
 * <b>使用：</b><br>
 * <pre><code>
 * StandardBannerAd standardBannerAd = new StandardBannerAd(activity, "placementId");
 * standardBannerAd.setUpBannerAdListener(new UPBannerAdListener() {
 *
 *      &#64;Override public void onDisplayed() {
 *           // 广告展示时回调
 *      }
 *
 *      &#64;Override public void onClicked() {
 *           // 广告被点击时回调
 *      }
 * });
 *
 * //当需要显示时，调用getBannerView()方法
 *  mainView.addView(standardBannerAd.getBannerView());
 *
 * &#64;Override protected void onDestroy() {
 *      if (standardBannerAd != null) {
 *           standardBannerAd.destroy();
 *      }
 * }
 * </code></pre>
 */
public class StandardBannerAd extends AbstractBannerAd {

    public StandardBannerAd(Activity activity,String placement) {
        super(activity,placement);
    }

    /**
     * A non-Activity context is swapped for the SDK application context by the parent constructor.
     */
    @Deprecated
    public StandardBannerAd(Context context,String placement) {
        super(context,placement);
    }

    @Override public AdType getAdType() {
        // This type uses AdType.BANNER. That value selects the BANNER placement-config key prefix
        // and the banner ad-type value in reports.
        return AdType.BANNER;
    }
}
