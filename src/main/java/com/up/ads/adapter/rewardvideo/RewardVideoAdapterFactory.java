/*
 * Maps an ad network type name to a reward adapter. createAdapter checks networks in a fixed order
 * and returns the first one whose name equals type and whose AdGate switch is on. An unknown type
 * or a disabled network yields null. Some networks are built through create and others through
 * getInstance. The AdColony and Unity create methods can also return null when the context is not
 * an Activity.
 */
package com.up.ads.adapter.rewardvideo;

import android.content.Context;

import com.up.ads.adapter.BaseAdAdapter;
import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.adapter.AdNetworks.AdapterFactory;
import com.up.ads.adapter.reward.AdColonyRewardVideoAdapter;
import com.up.ads.adapter.reward.AdmobNewRewardAdapter;
import com.up.ads.adapter.reward.AdmobRewardAdapter;
import com.up.ads.adapter.reward.AppLovinRewardVideoAdapter;
import com.up.ads.adapter.reward.ChartboostRewardAdapter;
import com.up.ads.adapter.reward.FacebookRewardAdapter;
import com.up.ads.adapter.reward.IronSourceRewardedAdapter;
import com.up.ads.adapter.reward.MaioInterstitialAdapter;
import com.up.ads.adapter.reward.NendRewardAdapter;
import com.up.ads.adapter.reward.PlayableInnerRewardAdapter;
import com.up.ads.adapter.reward.PlayableRewardAdapter;
import com.up.ads.adapter.reward.UnityRewardVideoAdapter;
import com.up.ads.adapter.reward.VkRewardVideoAdapter;
import com.up.ads.adapter.reward.VungleRewardVideoAdapter;
import com.up.ads.dexload.AdGate;

public class RewardVideoAdapterFactory extends AdapterFactory {

    @Override
    public BaseAdAdapter createAdapter(Context context, String type) {

        // type must not be null, because the first equals call would throw NullPointerException.
        if (type.equals(AdNetwork.ADMOB_NEW.getName()) && AdGate.isAdmobNewEnabled()){
            return AdmobNewRewardAdapter.create(context);
        }

        if (type.equals(AdNetwork.VUNGLE.getName()) && AdGate.isVungleEnabled()){
            return VungleRewardVideoAdapter.create(context);
        }

        if (type.equals(AdNetwork.FACEBOOK.getName()) && AdGate.isFacebookEnabled()){
            // Facebook, AdMob, Chartboost and Playable adapters come from getInstance rather than
            // create.
            return FacebookRewardAdapter.getInstance(context);
        }

        if (type.equals(AdNetwork.VK.getName()) && AdGate.isVkEnabled()){
            return VkRewardVideoAdapter.create(context);
        }

        if (type.equals(AdNetwork.NEND.getName()) && AdGate.isNendEnabled()){
            return NendRewardAdapter.create(context);
        }

        if (type.equals(AdNetwork.ADCOLONY.getName()) && AdGate.isAdColonyEnabled()){
            // Returns null when context is not an Activity, even with the gate on.
            return AdColonyRewardVideoAdapter.create(context);
        }

        if (type.equals(AdNetwork.APPLOVIN.getName()) && AdGate.isApplovinEnabled()){
            return AppLovinRewardVideoAdapter.create(context);
        }

        if (type.equals(AdNetwork.UNITY.getName()) && AdGate.isUnityEnabled()){
            // Also returns null for a context that is not an Activity.
            return UnityRewardVideoAdapter.create(context);
        }

        if (type.equals(AdNetwork.MAIO.getName()) && AdGate.isMaioEnabled()){
            // The MAIO type is served by MaioInterstitialAdapter.
            return MaioInterstitialAdapter.create(context);
        }

        if (type.equals(AdNetwork.ADMOB.getName()) && AdGate.isAdmobEnabled()){
            return AdmobRewardAdapter.getInstance(context);
        }

        if (type.equals(AdNetwork.IRONSOURCE.getName()) && AdGate.isIronSourceEnabled()){
            return IronSourceRewardedAdapter.create(context);
        }

        if (type.equals(AdNetwork.CHARTBOOST.getName()) && AdGate.isChartboostEnabled()){
            return ChartboostRewardAdapter.getInstance(context);
        }

        if (type.equals(AdNetwork.PLAYABLEADS.getName()) && AdGate.isPlayableEnabled()){
            return PlayableRewardAdapter.getInstance(context);
        }

        if (type.equals(AdNetwork.PLAYABLEADS_INNER.getName()) && AdGate.isPlayableInnerEnabled()){
            return PlayableInnerRewardAdapter.create(context);
        }

        // Reached for an unknown name, or when the matching network's gate is off, so callers must
        // handle null.
        return null;
    }
}
