/*
 * Fixes the ad type to INTERSTITIAL for every network adapter that extends it; each subclass
 * supplies its own loading and showing.
 */
package com.up.ads.adapter.interstitial.networks;

import com.up.ads.adapter.BaseAdAdapter;
import com.up.ads.adapter.AdNetworks.AdType;

public abstract class BaseInterstitialAdapter extends BaseAdAdapter {
    @Override
    public AdType getAdType() {
        return AdType.INTERSTITIAL;
    }
}
