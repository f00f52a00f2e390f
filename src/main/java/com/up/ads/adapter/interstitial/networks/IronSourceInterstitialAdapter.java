/*
 * Loads and shows IronSource demand-only interstitials, one instance id per adapter. The SDK is
 * initialised once per process and keeps a single listener. Load results therefore return through
 * a static map from instance id to the adapter that last loaded it. Shown, closed, clicked and
 * show-error events go to whichever BaseAdListener was last stored in ListenerRegistry. A load
 * calls its callback only when the SDK reports ready or failed, or at once when the instance is
 * already loaded.
 */
package com.up.ads.adapter.interstitial.networks;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.up.ads.adapter.AdNetworks;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.ListenerRegistry;
import com.up.ads.dexload.AdGate;
import com.up.ads.loading.manager.LoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Adapter for IronSource Interstitial
 * 
 */
public class IronSourceInterstitialAdapter extends BaseInterstitialAdapter {

    /**
     * Process-wide flag: initISDemandOnly runs once, with the app key of the first adapter that
     * gets past the checks in load.
     */
    private static boolean initialized;

    /**
     * The adapter that last loaded each instance id, so that a load result reaches its own adapter
     * whichever adapter's listener the SDK holds.
     */
    private static final Map<String, IronSourceInterstitialAdapter> loaders = new ConcurrentHashMap<>();

    private Activity activity;

    private String instanceId;

    private LoadCallback callback;

    /**
     * Returns null for a non-Activity context, because the SDK is initialised with an Activity.
     */
    public static IronSourceInterstitialAdapter create(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }

        return new IronSourceInterstitialAdapter(context);
    }

    private IronSourceInterstitialAdapter(Context context) {
        this.activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdNetworks.AdNetwork.IRONSOURCE.getName();
    }

    @Override
    public void load(final LoadCallback callback) {
        // Without affInfo or an app key, load returns without calling the callback.
        if (affInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(affInfo.appKey)) {
            return;
        }

        // An empty instance id falls back to "0", so adapters without one share that instance.
        if (TextUtils.isEmpty(affInfo.instanceId)) {
            instanceId = "0";
        } else {
            instanceId = affInfo.instanceId;
        }

        this.callback = callback;
        // Registered before any SDK call, so a ready or failed event for this id reaches this
        // adapter's callback; a later load of the same id replaces it.
        loaders.put(instanceId, this);

        // An instance the SDK already holds reports loaded at once. Its key is affName + "_i_" +
        // instance id, so it ends in "_i_0" for the default id.
        if (initialized && isReady()) {
            if (callback != null) {
                callback.onLoaded(affInfo.affName + "_i_" + instanceId);
            }

            return;
        }

        // Consent is passed before every load, from the current privacy acceptance.
        IronSource.setConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity));
        // The SDK holds a single interstitial listener: the adapter that loaded most recently
        // receives the SDK events and hands load results to the adapter of their instance id.
        IronSource.setISDemandOnlyInterstitialListener(listener);
        if (!initialized) {
            IronSource.initISDemandOnly(activity, affInfo.appKey, IronSource.AD_UNIT.INTERSTITIAL);
            initialized = true;
        }
        // The result arrives later through onInterstitialAdReady or onInterstitialAdLoadFailed.
        IronSource.loadISDemandOnlyInterstitial(instanceId);
    }

    @Override
    public boolean isReady() {
        // Both the SDK's readiness for this instance and the AdGate switch must hold; show does
        // nothing otherwise.
        return IronSource.isISDemandOnlyInterstitialReady(instanceId) && AdGate.isIronSourceEnabled();
    }

    @Override
    public void show() {
        if (isReady()) {
            markShown();
            IronSource.showISDemandOnlyInterstitial(instanceId);
        }
    }

    @Override
    public void setAdListener(BaseAdListener adListener) {
        this.adListener = adListener;
        // Also stored in the process-wide registry, where the SDK's show-side events look it up.
        // The last adapter to set a listener receives them for every instance.
        ListenerRegistry.setIronSourceListener(adListener);
    }

    @Override
    public void destroy() {
        // Clears the shared listener only while it is this adapter's.
        if (ListenerRegistry.getIronSourceListener() == adListener) {
            ListenerRegistry.setIronSourceListener(null);
        }
    }

    @Override
    public void recycleForPreload() {
    }

    @Override
    public void restoreForPreload() {
    }

    /**
     * Each adapter has its own object, but only the one most recently passed to the SDK gets
     * events. It therefore finds its targets through loaders and ListenerRegistry rather than
     * through its own adapter's fields.
     */
    ISDemandOnlyInterstitialListener listener = new ISDemandOnlyInterstitialListener() {

        @Override
        public void onInterstitialAdReady(String s) {
            // Events for an id with no registered loader, or whose loader has no callback, are
            // dropped.
            IronSourceInterstitialAdapter loader = loaders.get(s);
            if (loader != null && loader.callback != null) {
                loader.callback.onLoaded(loader.affInfo.affName + "_i_" + s);
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(String s, IronSourceError ironSourceError) {
            IronSourceInterstitialAdapter loader = loaders.get(s);
            if (loader != null && loader.callback != null) {
                loader.callback.onError(loader.affInfo.affName + "_i_" + s, "IronsourceInterstitialAdapter failed with message: " + ironSourceError.getErrorMessage());
            }
        }

        @Override
        public void onInterstitialAdOpened(String s) {
            // Read from the registry on each event, so a listener set or cleared after loading
            // takes effect.
            if (ListenerRegistry.getIronSourceListener() != null) {
                ListenerRegistry.getIronSourceListener().onAdShown();
            }
        }

        @Override
        public void onInterstitialAdClosed(String s) {
            if (ListenerRegistry.getIronSourceListener() != null) {
                ListenerRegistry.getIronSourceListener().onAdClosed();
            }
        }

        // Shown is reported from onInterstitialAdOpened.
        @Override
        public void onInterstitialAdShowSucceeded(String s) {
        }

        @Override
        public void onInterstitialAdShowFailed(String s, IronSourceError ironSourceError) {
            if (ListenerRegistry.getIronSourceListener() != null) {
                ListenerRegistry.getIronSourceListener().onAdError("Ironsource Interstitial callback with " + ironSourceError.getErrorMessage());
            }
        }

        @Override
        public void onInterstitialAdClicked(String s) {
            if (ListenerRegistry.getIronSourceListener() != null) {
                ListenerRegistry.getIronSourceListener().onAdClicked();
            }
        }
    };
}
