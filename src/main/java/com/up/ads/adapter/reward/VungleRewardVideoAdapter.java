/*
 * Rewarded video through Vungle, whose SDK initialization is shared by all adapters in the
 * process. load answers at once if the placement can already play, loads it if the SDK is
 * initialized, or else queues the adapter and starts Vungle.init if no init is running. When init
 * succeeds, each queued adapter loads its placement. When init fails, each queued adapter gets an
 * error and a later load may start init again. Load results go to the LoadCallback, and playback
 * events for this adapter's placement go to adListener.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.loading.manager.LoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public class VungleRewardVideoAdapter extends BaseRewardAdapter {
    private String appId;
    private String placementId;
    private Context context;
    private LoadCallback rewardListener;
    /**
     * Set when an init call is made and cleared only on init error; a successful init leaves it
     * true.
     */
    private static boolean initStarted = false;

    /**
     * Adapters whose load came while the SDK's init was running; each is loaded when it ends.
     */
    private static final List<VungleRewardVideoAdapter> waitingForInit = new CopyOnWriteArrayList<>();
    /**
     * Passed to updateConsentStatus as the consent message version.
     */
    private static String sdkVersion = "1.0.0";

    public static VungleRewardVideoAdapter create(Context context) {

        return new VungleRewardVideoAdapter(context);
    }

    private VungleRewardVideoAdapter(Context context) {
        // The application context is stored, so an adapter held in the static waitingForInit list
        // does not refer to an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean canPreload() {
        return true;
    }

    @Override
    public String getType() {
        return AdNetwork.VUNGLE.getName();
    }

    @Override
    public void load(LoadCallback callback) {
        if (affInfo == null) {
            return;
        }
        // Missing affInfo, appId or placementId ends load with no callback.
        if (TextUtils.isEmpty(affInfo.appId) || TextUtils.isEmpty(affInfo.placementId)) {
            return;
        }

        this.rewardListener = callback;

        // Copied to fields because loadPlacement, isReady, show and the play callbacks read them
        // later.
        appId = affInfo.appId;
        placementId = affInfo.placementId;

        try {
            // isReady reads the placementId just stored. A playable placement gets onLoaded
            // immediately, with resetLoadDuration in place of a timed load.
            if (Vungle.isInitialized() && isReady()) {

                super.resetLoadDuration();

                if (callback != null) {
                    callback.onLoaded(affInfo.getKey());
                }

            } else if (Vungle.isInitialized()) {

                loadPlacement();
            } else {
                // A load made while another adapter's init is still running waits for its end.
                waitingForInit.add(this);
                if (!initStarted) {
                    initStarted = true;
                    // Only the adapter that set initStarted creates this callback, so
                    // onAutoCacheAdAvailable uses that adapter's rewardListener and affInfo.
                    Vungle.init(appId, context.getApplicationContext(), new InitCallback() {
                        @Override
                        public void onSuccess() {

                            try {
                                // Consent is set once, when init succeeds, from the privacy state
                                // at that moment. An exception here is swallowed so the queued
                                // loads below still run.
                                Vungle.updateConsentStatus(AccessPrivacyInfoManager.isPrivacyInfoAccepted(context) ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, sdkVersion);
                            } catch (Throwable ex) {
                                //nop
                            }

                            // CopyOnWriteArrayList iterates over a snapshot, so removing entries
                            // inside the loop does not throw.
                            for (VungleRewardVideoAdapter adapter : waitingForInit) {
                                waitingForInit.remove(adapter);
                                adapter.loadPlacement();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                            // Clearing the flag lets the next load that finds the SDK
                            // uninitialized call init again.
                            initStarted = false;

                            for (VungleRewardVideoAdapter adapter : waitingForInit) {
                                waitingForInit.remove(adapter);
                                if (adapter.rewardListener != null) {
                                    adapter.rewardListener.onError(adapter.affInfo.getKey(), "VungleRewardVideoAdapter init failed, throwable: " + throwable);
                                }
                            }
                        }

                        @Override
                        public void onAutoCacheAdAvailable(String placementReferenceId) {

                            // Reports an auto-cached placement with the key affName + "_" +
                            // placement, e.g. "v" and "p1" give "v_p1".
                            VungleRewardVideoAdapter.super.resetLoadDuration();

                            if (rewardListener != null) {
                                rewardListener.onLoaded(affInfo.affName + "_" + placementReferenceId);
                            }

                        }
                    });
                }

            }
        } catch (Throwable throwable) {
            // An exception thrown by any SDK call above becomes onError under affInfo.getKey().
            if (rewardListener != null) {
                rewardListener.onError(affInfo.getKey(), "VungleRewardVideoAdapter init exception: " + throwable);
            }
        }

    }

    /**
     * Called from load and, for queued adapters, from the init success callback. markLoadStart
     * precedes loadAd so that onAdLoad's markLoadEnd closes the timing.
     */
    private void loadPlacement() {
        try {
            super.markLoadStart();

            Vungle.loadAd(placementId, loadCallback);

        } catch (Throwable throwable) {
            if (rewardListener != null) {
                rewardListener.onError(affInfo.getKey(), "VungleRewardVideoAdapter failed, throwable: " + throwable);
            }
        }
    }

    @Override
    public boolean isReady() {
        // Readiness comes from the SDK alone, for the placementId last stored by load.
        return Vungle.canPlayAd(placementId);
    }

    @Override
    public void show() {
        if (isReady()) {
            markShown();
            // A default AdConfig is used, and playAdCallback filters events by placement.
            Vungle.playAd(placementId, new AdConfig(), playAdCallback);
        }
    }

    @Override
    public void destroy() {
        //nothing to do
    }

    LoadAdCallback loadCallback = new LoadAdCallback() {

        @Override
        public void onAdLoad(String s) {
            VungleRewardVideoAdapter.super.markLoadEnd();

            if (rewardListener != null) {
                // The key is built from the placement the SDK reports, e.g. "v" and "p1" give
                // "v_p1".
                rewardListener.onLoaded(affInfo.affName + "_" + s);
            }

        }

        @Override
        public void onError(String placementReferenceId, Throwable throwable) {
            if (rewardListener != null) {
                rewardListener.onError(affInfo.affName + "_" + placementReferenceId, "VungleRewardVideoAdapter failed, throwable: " + throwable);
            }
        }
    };

    PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementReferenceId) {
            // The playback callbacks ignore other placements by comparing the reported id with
            // this adapter's placementId.
            if (placementReferenceId.equals(placementId)) {
                if (adListener != null) {
                    adListener.onAdShown();
                }
            }
        }

        @Override
        public void onAdEnd(String placementReferenceId, boolean completed, boolean isCTAClicked) {
            if (placementReferenceId.equals(placementId)) {
                if (adListener != null) {
                    // A CTA click is reported before the close.
                    if (isCTAClicked) {
                        adListener.onAdClicked();
                    }
                    adListener.onAdClosed();
                }
            }
        }

        @Override
        public void onError(String placementReferenceId, Throwable throwable) {
            //nothing to do
        }
    };

    @Override
    public void recycleForPreload() {
        //nothing to do
    }

    @Override
    public void restoreForPreload() {
        //nothing to do
    }

}
