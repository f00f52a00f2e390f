/*
 * Wraps the IronSource demand-only rewarded video. The SDK is initialized once per process through
 * a static flag. The first load registers this instance's demandOnlyListener and waits for an
 * availability report. Later loads report at once when the placement is already available and
 * otherwise return with no callback. Shown, closed, clicked and show-error events go through
 * ListenerRegistry, so they reach whichever listener was set last. Availability results go to the
 * callback of the instance whose listener the SDK holds.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.up.ads.adapter.AdNetworks;
import com.up.ads.adapter.ListenerRegistry;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.dexload.AdGate;
import com.up.ads.loading.manager.LoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class IronSourceRewardedAdapter extends BaseRewardAdapter {
    public static IronSourceRewardedAdapter create(Context context){
        if(!(context instanceof Activity)) return null;

        return new IronSourceRewardedAdapter(context);
    }
    private Activity activity;

    private LoadCallback callback;

    private String placementId;

    /**
     * Static, so only the first load in the process initializes the SDK and registers its own
     * listener. It is set right after the init call and never cleared in this class.
     */
    private static boolean sdkInitialized;

    /**
     * True only between init and the first availability report. This lets a first "not available"
     * report become a load error, while later ones are ignored.
     */
    private boolean waitingForAvailability = false;

    public IronSourceRewardedAdapter(Context context){
        activity = (Activity) context;
    }



    @Override
    public String getType() {
        return AdNetworks.AdNetwork.IRONSOURCE.getType();
    }

    @Override
    public void load(final LoadCallback callback) {
        if(affInfo == null) return;
        if(TextUtils.isEmpty(affInfo.appKey)) return;

        if(TextUtils.isEmpty(affInfo.instanceId)) {
            // An empty instance id falls back to placement "0". The load key then becomes the
            // network type followed by "_0".
            placementId = "0";
        } else {
            placementId = affInfo.instanceId;
        }

        this.callback = callback;

        // A placement that is already available skips the SDK work: the load duration is reset and
        // onLoaded fires right away.
        if (sdkInitialized && isReady()) {
            resetLoadDuration();
            if(callback != null) callback.onLoaded(AdNetworks.AdNetwork.IRONSOURCE.getType()+"_"+placementId);
            return;
        }

        // If the SDK is already initialized but the placement is not available, nothing is
        // reported here. A result can only come from a later availability change.
        if(!sdkInitialized) {
            waitingForAvailability = true;
            markLoadStart();
            // Consent is passed to IronSource before init, based on whether the user accepted the
            // privacy info.
            IronSource.setConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity));
            IronSource.setISDemandOnlyRewardedVideoListener(demandOnlyListener);
            IronSource.initISDemandOnly(activity, affInfo.appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
            sdkInitialized = true;
        }

    }

    @Override
    public boolean isReady() {
        // Readiness is checked for this adapter's placement, and the AdGate switch can veto it.
        return IronSource.isISDemandOnlyRewardedVideoAvailable(placementId) && AdGate.isIronSourceEnabled();
    }

    @Override
    public void show() {
        if(isReady()){
            markShown();
            IronSource.showISDemandOnlyRewardedVideo(placementId);
        }
    }

    @Override
    public void setAdListener(BaseAdListener adListener) {
        this.adListener = adListener;
        // The registry holds one listener shared by every instance. Setting it here redirects the
        // SDK's display events to this adapter's listener.
        ListenerRegistry.setListener(adListener);
    }

    @Override
    public void destroy() {
        // Clears the shared listener only while it is this adapter's.
        if (ListenerRegistry.getListener() == adListener) {
            ListenerRegistry.setListener(null);
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }


    ISDemandOnlyRewardedVideoListener demandOnlyListener = new ISDemandOnlyRewardedVideoListener() {
        @Override
        public void onRewardedVideoAdOpened(String placementId) {
            if(ListenerRegistry.getListener() != null) ListenerRegistry.getListener().onAdShown();
        }

        @Override
        public void onRewardedVideoAdClosed(String placementId) {
            if(ListenerRegistry.getListener() != null) ListenerRegistry.getListener().onAdClosed();
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(String placementId, boolean available) {
            // An available placement counts as loaded whenever it is reported, not only during the
            // first wait. The key is built from the placement id the SDK reports.
            if(available){
                waitingForAvailability = false;
                markLoadEnd();
                if(callback != null) callback.onLoaded(AdNetworks.AdNetwork.IRONSOURCE.getType()+"_"+placementId);
            }

            // After an "available" report the flag is already false, so at most one of the two
            // branches runs for each report.
            if(waitingForAvailability && !available) {
                waitingForAvailability = false;
                if(callback != null) callback.onError(AdNetworks.AdNetwork.IRONSOURCE.getType()+"_"+placementId, "IronsourceRewardVideoAdapter failed ");
            }

        }

        // A reward report is not forwarded, so adListener never receives onAdRewarded from this
        // adapter.
        @Override
        public void onRewardedVideoAdRewarded(String placementId, Placement placement) {

        }

        @Override
        public void onRewardedVideoAdShowFailed(String placementId, IronSourceError ironSourceError) {
            if(ListenerRegistry.getListener() != null) ListenerRegistry.getListener().onAdError("Ironsource Video callback with " + ironSourceError.getErrorMessage());
        }

        @Override
        public void onRewardedVideoAdClicked(String placementId, Placement placement) {
            if(ListenerRegistry.getListener() != null) ListenerRegistry.getListener().onAdClicked();
        }
    };



}
