/*
 * Callbacks for an in-house interstitial's load, show, click and close, each doing nothing by
 * default.
 */
package com.up.ads.adapter.interstitial.inner;

public abstract class InnerInterstitialListener {

    public void onReady() {

    }

    public void onShow() {

    }

    public void onLoadFailed(int errorCode) {

    }

    public void onClose() {

    }

    public void onClick() {

    }
}
