/*
 * Turns a network name into an adapter for the interstitial slot by trying each branch in turn and
 * returning the first one whose name matches and whose AdGate switch is on. Besides interstitial
 * adapters, several reward-package adapters are returned for their own network names, which is why
 * the return type is the general BaseAdAdapter. INNER is the only branch with no AdGate check.
 * When no branch matches, or the matching network is switched off, the result is null, and callers
 * must be ready for that.
 */
package com.up.ads.adapter.interstitial;

import android.content.Context;

import com.up.ads.adapter.BaseAdAdapter;
import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.adapter.AdNetworks.AdapterFactory;
import com.up.ads.adapter.interstitial.networks.AdmobInterstitialAdapter;
import com.up.ads.adapter.interstitial.networks.AmazonInterstitialAdapter;
import com.up.ads.adapter.interstitial.networks.ApplovinInterstitialAdapter;
import com.up.ads.adapter.interstitial.networks.ChartboostInterstitialAdapter;
import com.up.ads.adapter.interstitial.networks.FacebookInterstitialAdapter;
import com.up.ads.adapter.interstitial.networks.InnerInterstitialAdapter;
import com.up.ads.adapter.interstitial.networks.IronSourceInterstitialAdapter;
import com.up.ads.adapter.interstitial.networks.NendFullBoardAdapter;
import com.up.ads.adapter.interstitial.networks.PlayableInnerInterstitialAdapter;
import com.up.ads.adapter.interstitial.networks.PlayableInterstitialAdapter;
import com.up.ads.adapter.reward.AdColonyRewardVideoAdapter;
import com.up.ads.adapter.reward.AdmobRewardAdapter;
import com.up.ads.adapter.reward.FacebookRewardAdapter;
import com.up.ads.adapter.reward.IronSourceRewardedAdapter;
import com.up.ads.adapter.reward.MaioInterstitialAdapter;
import com.up.ads.adapter.reward.UnityRewardVideoAdapter;
import com.up.ads.adapter.reward.VkRewardVideoAdapter;
import com.up.ads.adapter.reward.VungleRewardVideoAdapter;
import com.up.ads.dexload.AdGate;

public class InterstitialAdapterFactory extends AdapterFactory {

    @Override
    public BaseAdAdapter createAdapter(Context context, String network) {
        // The match is String.equals on the argument, so a null network throws a
        // NullPointerException instead of returning null. If the name matches ADMOB but
        // AdGate.isAdmobEnabled() is false, the remaining branches are still tried, and unless one
        // of them matches the same name the method ends at return null.
        if(network.equals(AdNetwork.ADMOB.getName()) && AdGate.isAdmobEnabled()) {
            return AdmobInterstitialAdapter.create(context);
        } else if(network.equals(AdNetwork.FACEBOOK.getName()) && AdGate.isFacebookEnabled()) {
            return FacebookInterstitialAdapter.create(context);
        } else if(network.equals(AdNetwork.INNER.getName())) {
            return InnerInterstitialAdapter.create(context);
        } else if(network.equals(AdNetwork.NEND.getName()) && AdGate.isNendEnabled()) {
            return NendFullBoardAdapter.create(context);
        } else if(network.equals(AdNetwork.APPLOVIN.getName()) && AdGate.isApplovinEnabled()) {
            return ApplovinInterstitialAdapter.create(context);
        } else if(network.equals(AdNetwork.IRONSOURCE.getName()) && AdGate.isIronSourceEnabled()) {
            return IronSourceInterstitialAdapter.create(context);
        } else if(network.equals(AdNetwork.CHARTBOOST.getName()) && AdGate.isChartboostEnabled()) {
            // ChartboostInterstitialAdapter.create returns null for a Context that is not an
            // Activity, so this branch can match and still return null.
            return ChartboostInterstitialAdapter.create(context);
        } else if(network.equals(AdNetwork.PLAYABLEADS.getName()) && AdGate.isPlayableEnabled()) {
            return PlayableInterstitialAdapter.create(context);
        } else if(network.equals(AdNetwork.PLAYABLEADS_INNER.getName()) && AdGate.isPlayableInnerEnabled()) {
            return PlayableInnerInterstitialAdapter.create(context);
        } else if(network.equals(AdNetwork.AMAZON.getName()) && AdGate.isAmazonEnabled()) {
            return AmazonInterstitialAdapter.create(context);
        } else if(network.equals(AdNetwork.VK.getName()) && AdGate.isVkEnabled()) {
            // From here on, VK, VUNGLE, UNITY, FACEBOOK_R, ADCOLONY, MAIO, ADMOB_R and
            // IRONSOURCE_R all map to classes in the reward package, and they are served through
            // this interstitial factory.
            return VkRewardVideoAdapter.create(context);
        } else if(network.equals(AdNetwork.VUNGLE.getName()) && AdGate.isVungleEnabled()) {
            return VungleRewardVideoAdapter.create(context);
        } else if(network.equals(AdNetwork.UNITY.getName()) && AdGate.isUnityEnabled()) {
            return UnityRewardVideoAdapter.create(context);
        } else if(network.equals(AdNetwork.FACEBOOK_R.getName()) && AdGate.isFacebookEnabled()) {
            // FACEBOOK_R shares the Facebook switch with FACEBOOK, and ADMOB_R and IRONSOURCE_R
            // likewise share their switches with ADMOB and IRONSOURCE. This branch and ADMOB_R
            // call getInstance rather than create, and whatever that returns is passed on as is.
            return FacebookRewardAdapter.getInstance(context);
        } else if(network.equals(AdNetwork.ADCOLONY.getName()) && AdGate.isAdColonyEnabled()) {
            return AdColonyRewardVideoAdapter.create(context);
        } else if(network.equals(AdNetwork.MAIO.getName()) && AdGate.isMaioEnabled()) {
            return MaioInterstitialAdapter.create(context);
        } else if(network.equals(AdNetwork.ADMOB_R.getName()) && AdGate.isAdmobEnabled()) {
            return AdmobRewardAdapter.getInstance(context);
        } else if(network.equals(AdNetwork.IRONSOURCE_R.getName()) && AdGate.isIronSourceEnabled()) {
            return IronSourceRewardedAdapter.create(context);
        }
        // Reached for an unknown name, for a known name whose AdGate switch is off, or when a
        // network's own create returned null.
        return null;
    }

}
