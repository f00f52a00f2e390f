/*
 * Wraps an Amazon InterstitialAd in the shared interstitial adapter contract. load sets the
 * configured app key, creates the ad and its listener on first use, and requests an ad. The
 * listener turns load success or failure into LoadCallback calls keyed by affInfo.getKey(), and
 * turns dismissal into adListener.onAdClosed. isReady combines the ad's own readiness with the
 * AdGate switch, and show acts only when isReady holds. destroy detaches the listener and drops
 * the ad, so the next load builds a fresh one.
 */
package com.up.ads.adapter.interstitial.networks;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.InterstitialAd;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.dexload.AdGate;
import com.up.ads.loading.manager.LoadCallback;

public class AmazonInterstitialAdapter extends BaseInterstitialAdapter {

    /**
     * Created lazily on the first load that passes the config checks, reused by later loads, and
     * set back to null only by destroy.
     */
    private InterstitialAd amazonAd;
    /**
     * Overwritten on every load; the listener reads this field instead of capturing the argument,
     * so results go to the most recent caller.
     */
    private LoadCallback callback;

    public static AmazonInterstitialAdapter create(Context context) {
        return new AmazonInterstitialAdapter(context);
    }

    private AmazonInterstitialAdapter(Context context) {

    }

    @Override
    public String getType() {
        return AdNetwork.AMAZON.getName();
    }

    @Override
    public void load(LoadCallback callback) {
        // With no config or an empty app key, load returns silently and the callback is never
        // invoked.
        if(affInfo == null) {
            return;
        }
        if(TextUtils.isEmpty(affInfo.appKey)) {
            return;
        }
        this.callback = callback;
        // The key is set again before every load, so a key changed in affInfo applies to the next
        // request.
        AdRegistration.setAppKey(affInfo.appKey);
        if(amazonAd == null) {
            amazonAd = new InterstitialAd(UPAdsSdk.getContext());
            amazonAd.setListener(new AdListener() {
                @Override
                public void onAdLoaded(Ad ad, AdProperties adProperties) {
                    if(AmazonInterstitialAdapter.this.callback != null) {
                        AmazonInterstitialAdapter.this.callback.onLoaded(affInfo.getKey());
                    }
                }

                @Override
                public void onAdFailedToLoad(Ad ad, AdError adError) {
                    if(AmazonInterstitialAdapter.this.callback != null) {
                        AmazonInterstitialAdapter.this.callback.onError(affInfo.getKey(), "AmazonInterstitialAdapter failed with code: " + adError.getCode() + " message: " + adError.getMessage());
                    }
                }

                @Override
                public void onAdExpanded(Ad ad) {

                }

                @Override
                public void onAdCollapsed(Ad ad) {

                }

                @Override
                public void onAdDismissed(Ad ad) {
                    if(adListener != null) {
                        adListener.onAdClosed();
                    }
                }
            });
        }
        amazonAd.loadAd();
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public boolean isReady() {
        // AdGate can veto an ad the SDK reports as loaded, so this can be false even after
        // onLoaded was delivered.
        return amazonAd != null && amazonAd.isReady() && AdGate.isAmazonEnabled();
    }

    @Override
    public void show() {
        if(isReady()) {
            // A false return is reported as an ad error; when isReady is false, show does nothing
            // and reports nothing.
            boolean result = amazonAd.showAd();
            if(!result && adListener != null) {
                adListener.onAdError("Amazon Interstitial showAd return false");
            }
        }
    }

    @Override
    public void destroy() {
        if(amazonAd != null) {
            // The listener is detached before the reference is dropped, so SDK events arriving
            // afterwards reach neither callback.
            amazonAd.setListener(null);
            amazonAd = null;
        }
    }
}
