/*
 * Rewarded video through Unity Ads, which caches placements itself once initialized. The first
 * load in the process sets GDPR consent metadata and initializes the SDK with that adapter's
 * listener. Any later load either answers at once when the placement is ready or waits for
 * onUnityAdsReady. Load results go to the LoadCallback. Playback events go through
 * ListenerRegistry, which setAdListener writes and destroy clears.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.metadata.MetaData;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.ListenerRegistry;
import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.dexload.AdGate;
import com.up.ads.loading.manager.LoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class UnityRewardVideoAdapter extends BaseRewardAdapter {
    private Activity activity;
    private LoadCallback rewardListener;
    /**
     * Static: only the first qualifying load initializes the SDK, and the listener passed then,
     * which belongs to that first adapter, is the only one this class gives the SDK.
     */
    private static boolean initialized = false;

    public static UnityRewardVideoAdapter create(Context context) {
        // Returns null for a context that is not an Activity, because the constructor casts it and
        // show needs an Activity.
        if (!(context instanceof Activity)) {
            return null;
        }
        return new UnityRewardVideoAdapter(context);
    }

    private UnityRewardVideoAdapter(Context context) {
        this.activity = (Activity) context;
    }

    @Override
    public boolean canPreload() {
        return true;
    }

    @Override
    public String getType() {
        return AdNetwork.UNITY.getName();
    }

    @Override
    public void load(LoadCallback callback) {
        if (affInfo == null) {
            return;
        }
        // Missing affInfo or empty ids end load with no callback.
        if (TextUtils.isEmpty(affInfo.networkId) || TextUtils.isEmpty(affInfo.placementId)) {
            return;
        }

        this.rewardListener = callback;

        // When the SDK is up and the placement is ready, onLoaded fires immediately, and
        // resetLoadDuration stands in for the usual start and end marks.
        if (initialized && isReady()) {
            super.resetLoadDuration();

            if (rewardListener != null) {
                rewardListener.onLoaded(affInfo.getKey());
            }
            return;
        }

        // When the SDK is initialized but the placement is not yet ready, load only stores the
        // callback and relies on a later onUnityAdsReady.
        if (!initialized) {

            super.markLoadStart();

            MetaData gdprMetaData = new MetaData(activity);
            // Consent metadata is committed before initialize is called.
            gdprMetaData.set("gdpr.consent", AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity));
            gdprMetaData.commit();

            // The flag is set before the SDK reports anything, so a load made while initialization
            // is still running takes neither branch and gets no callback.
            initialized = true;
            super.markLoadStart();

            UnityAds.initialize(activity, affInfo.networkId, listener);
        }

    }

    /**
     * Show events go to ListenerRegistry's shared Unity listener, not to adListener, so the most
     * recent setAdListener caller receives them.
     */
    IUnityAdsExtendedListener listener = new IUnityAdsExtendedListener() {

        @Override
        public void onUnityAdsReady(String placementId) {
            // Fires for whichever placement the SDK reports, not only affInfo.placementId.
            UnityRewardVideoAdapter.super.markLoadEnd();

            if (rewardListener != null) {
                // The key is built from the placement the SDK reports, e.g. prefix "u" and
                // placement "rv" give "u_rv", so it can differ from affInfo.getKey().
                rewardListener.onLoaded(affInfo.affName + "_" + placementId);
            }

        }

        @Override
        public void onUnityAdsStart(String placementId) {
            if (ListenerRegistry.getUnityListener() != null) {
                ListenerRegistry.getUnityListener().onAdShown();
            }

        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            // A COMPLETED finish reports onAdRewarded first; every finish state then reports
            // onAdClosed.
            if (result == UnityAds.FinishState.COMPLETED && ListenerRegistry.getUnityListener() != null) {
                ListenerRegistry.getUnityListener().onAdRewarded();
            }
            if (ListenerRegistry.getUnityListener() != null) {
                ListenerRegistry.getUnityListener().onAdClosed();
            }

        }


        @Override
        public void onUnityAdsClick(String placementId) {

            if (ListenerRegistry.getUnityListener() != null) {
                ListenerRegistry.getUnityListener().onAdClicked();
            }

        }


        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

            if (rewardListener != null) {
                // The error key joins affName with the SDK message, e.g. "u" and "boom" give
                // "u_boom", so it is not affInfo.getKey().
                rewardListener.onError(affInfo.affName + "_" + message, "UnityRewardVideoAdapter failed with code: " + error.toString());
            }

        }

        @Override
        public void onUnityAdsPlacementStateChanged(String s, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
            //don't do anything
        }
    };

    @Override
    public boolean isReady() {
        // Throws if affInfo is null, because placementId is read unguarded.
        return UnityAds.isReady(affInfo.placementId) && AdGate.isUnityEnabled();
    }

    @Override
    public void show() {
        if (isReady()) {
            // markShown is recorded before the SDK is asked to show.
            markShown();
            UnityAds.show(activity, affInfo.placementId);
        }
    }

    @Override
    public void setAdListener(BaseAdListener baseAdListener) {
        // The listener is stored in ListenerRegistry rather than adListener, and the SDK listener
        // above reads it back from there.
        ListenerRegistry.setUnityListener(baseAdListener);
    }

    @Override
    public void destroy() {
        // Clears the registry entry, so later playback events reach no listener until
        // setAdListener is called again.
        ListenerRegistry.setUnityListener(null);
    }

    @Override
    public void recycleForPreload() {
        //don't do anything
    }

    @Override
    public void restoreForPreload() {
        //don't do anything
    }
}
