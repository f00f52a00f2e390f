/*
 * Turns a network name into a new banner adapter. Each of five networks is gated by its AdGate
 * switch, and every call builds a fresh instance with no caching.
 */
package com.up.ads.adapter.banner;

import android.content.Context;

import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.adapter.banner.impl.AmazonBannerAdapter;
import com.up.ads.adapter.banner.impl.AdmobBannerAdapter;
import com.up.ads.adapter.banner.impl.ApplovinBannerAdapter;
import com.up.ads.adapter.banner.impl.BannerAdapter;
import com.up.ads.adapter.banner.impl.FacebookBannerAdapter;
import com.up.ads.adapter.banner.impl.VkBannerAdapter;
import com.up.ads.dexload.AdGate;

public class AdapterFactory {

    /**
     * @param type название рекламной сети
     * @return адаптер баннера или null, если сеть неизвестна или выключена
     */
    public static BannerAdapter create(Context context, String type) {

        //ADMOB
        if (type.equals(AdNetwork.ADMOB.getName())) {
            if (AdGate.isAdmobEnabled()) return new AdmobBannerAdapter();
        }
        //FACEBOOK
        else if (type.equals(AdNetwork.FACEBOOK.getName())) {
            if (AdGate.isFacebookEnabled()) return new FacebookBannerAdapter();
        }
        //VK
        else if (type.equals(AdNetwork.VK.getName())) {
            if (AdGate.isVkEnabled()) return new VkBannerAdapter();
        } else if (type.equals(AdNetwork.APPLOVIN.getName())) {
            if (AdGate.isApplovinEnabled()) return new ApplovinBannerAdapter();
        } else if (type.equals(AdNetwork.AMAZON.getName())) {
            if (AdGate.isAmazonEnabled()) return new AmazonBannerAdapter();
        }
        // Reached for names matching no network and for known names whose AdGate switch is off.
        // For example, the ADMOB name with AdGate.isAdmobEnabled() false leaves its branch and
        // ends here.
        return null;
    }
}
