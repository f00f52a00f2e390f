package com.up.ads.wrapper.banner;

import android.app.Activity;
import android.content.Context;

import com.up.ads.adapter.AdNetworks.AdType;

/**
 * <b>方形横幅广告</b> <br>
 * <b>使用：</b><br>
 * <pre><code>
 * RectangleBannerAd rectangleBannerAd = new RectangleBannerAd(activity, "placementId");
 * rectangleBannerAd.setUpBannerAdListener(new UPBannerAdListener() {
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
 *  mainView.addView(rectangleBannerAd.getBannerView());
 *
 * &#64;Override protected void onDestroy() {
 *      if (rectangleBannerAd != null) {
 *           rectangleBannerAd.destroy();
 *      }
 * }
 * </code></pre>
 */

public class RectangleBannerAd extends AbstractBannerAd {

    public RectangleBannerAd(Activity activity,String placement) {
        super(activity,placement);
    }

    /**
     * A non-Activity context is swapped for the SDK application context by the parent constructor.
     */
    @Deprecated
    public RectangleBannerAd(Context context,String placement) {
        super(context,placement);
    }

    @Override public AdType getAdType() {
        // This type uses AdType.RECTANGLE. That value selects the RECTANGLE placement-config key
        // prefix and the rectangle ad-type value in reports.
        return AdType.RECTANGLE;
    }
}
