package com.up.ads.adapter.rewardvideo;

import android.content.Context;

import com.up.ads.adapter.BaseAdAdapter;
import com.up.ads.adapter.adnetworks.AdNetwork;
import com.up.ads.adapter.adnetworks.AdapterFactory;
import com.up.ads.adapter.reward.AdColonyRewardVideoAdapter;
import com.up.ads.adapter.rewardvideo.reward.AdmobNewRewardAdapter;
import com.up.ads.adapter.reward.AdmobRewardAdapter;
import com.up.ads.adapter.reward.AppLovinRewardVideoAdapter;
import com.up.ads.adapter.reward.ChartboostRewardAdapter;
import com.up.ads.adapter.reward.FacebookRewardAdapter;
import com.up.ads.adapter.reward.IronSourceRewardedAdapter;
import com.up.ads.adapter.reward.MaioInterstitialAdapter;
import com.up.ads.adapter.rewardvideo.reward.NendRewardAdapter;
import com.up.ads.adapter.rewardvideo.reward.PlayableInnerRewardAdapter;
import com.up.ads.adapter.reward.PlayableRewardAdapter;
import com.up.ads.adapter.reward.UnityRewardVideoAdapter;
import com.up.ads.adapter.reward.VkRewardVideoAdapter;
import com.up.ads.adapter.reward.VungleRewardVideoAdapter;
import com.up.ads.dexload.AdGate;

/**
 * Builds rewarded-video adapters by network name; a name is served only when its network's AdGate
 * switch is on.
 */
public class RewardVideoAdapterFactory extends AdapterFactory {

    @Override
    public BaseAdAdapter createAdapter(Context context, String type) {

        if (type.equals(AdNetwork.ADMOB_NEW.getName()) && AdGate.admobNewEnabled()){
            return AdmobNewRewardAdapter.create(context);
        }

        if (type.equals(AdNetwork.VUNGLE.getName()) && AdGate.vungleEnabled()){
            return VungleRewardVideoAdapter.create(context);
        }

        if (type.equals(AdNetwork.FACEBOOK.getName()) && AdGate.facebookEnabled()){
            return FacebookRewardAdapter.getInstance(context);
        }

        if (type.equals(AdNetwork.VK.getName()) && AdGate.vkEnabled()){
            return VkRewardVideoAdapter.create(context);
        }

        if (type.equals(AdNetwork.NEND.getName()) && AdGate.nendEnabled()){
            return NendRewardAdapter.create(context);
        }

        if (type.equals(AdNetwork.ADCOLONY.getName()) && AdGate.adColonyEnabled()){
            return AdColonyRewardVideoAdapter.create(context);
        }

        if (type.equals(AdNetwork.APPLOVIN.getName()) && AdGate.applovinEnabled()){
            return AppLovinRewardVideoAdapter.create(context);
        }

        if (type.equals(AdNetwork.UNITY.getName()) && AdGate.unityEnabled()){
            return UnityRewardVideoAdapter.create(context);
        }

        // The MAIO name maps to MaioInterstitialAdapter here, not to a class with "Reward" in its
        // name.
        if (type.equals(AdNetwork.MAIO.getName()) && AdGate.maioEnabled()){
            return MaioInterstitialAdapter.create(context);
        }

        if (type.equals(AdNetwork.ADMOB.getName()) && AdGate.admobEnabled()){
            return AdmobRewardAdapter.getInstance(context);
        }

        if (type.equals(AdNetwork.IRONSOURCE.getName()) && AdGate.ironSourceEnabled()){
            return IronSourceRewardedAdapter.create(context);
        }

        if (type.equals(AdNetwork.CHARTBOOST.getName()) && AdGate.chartboostEnabled()){
            return ChartboostRewardAdapter.getInstance(context);
        }

        // PLAYABLEADS and PLAYABLEADS_INNER are separate names with separate gates and go to
        // different adapter classes.
        if (type.equals(AdNetwork.PLAYABLEADS.getName()) && AdGate.playableAdsEnabled()){
            return PlayableRewardAdapter.getInstance(context);
        }

        if (type.equals(AdNetwork.PLAYABLEADS_INNER.getName()) && AdGate.playableAdsInnerEnabled()){
            return PlayableInnerRewardAdapter.create(context);
        }

        return null;
    }
}
