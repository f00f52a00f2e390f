/*
 * Loads and shows reward video ads through one shared wrapper and relays their events to a
 * callback. The wrapper is created on first need from the current activity and is its own ad
 * listener. It forwards ad events to the manager's listener, which sends load results to the
 * callback at once and queues display, click, reward, denial and close events. Queued events reach
 * the callback on the main thread, one at a time, only while the activity window has focus. The
 * place id on each event is the one from the latest showAd.
 */
package com.up.ads.unity;

import android.app.Activity;

import com.up.ads.identity.ThreadHelper;
import com.up.ads.report2.OnlineReporter;
import com.up.ads.strings2.ParamKeys;
import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

import java.util.Vector;

public class RewardVideoManager {
    private static RewardVideoManager instance = null;
    private EventCallback callback;
    /**
     * One wrapper serves every place id; it is created once and never replaced.
     */
    private RewardVideoWrapper wrapper;
    private Activity activity;
    /**
     * Built on the first load and reused; it reads the wrapper through the field, so it forwards
     * only once a wrapper exists.
     */
    UPRewardVideoLoadCallback loadCallback;

    public static RewardVideoManager getInstance() {
        synchronized (RewardVideoManager.class) {
            if (instance == null) {
                instance = new RewardVideoManager();
            }
        }
        return instance;
    }

    /**
     * Carries the place id of the latest showAd so ad events can be tagged with it; it shares its
     * parent's simple name, hence the full name after extends.
     */
    private static class RewardVideoWrapper extends com.up.ads.wrapper.video.RewardVideoWrapper implements UPRewardVideoAdListener {
        String cpPlaceId;
        boolean isDisplayed;
        RewardVideoWrapperListener listener;

        public RewardVideoWrapper(Activity context) {
            super(context);
        }

        @Override
        public void onVideoAdClicked() {
            if (listener != null) listener.onClicked(this);
        }

        @Override
        public void onVideoAdClosed() {
            if (listener != null) listener.onClosed(this);
        }

        @Override
        public void onVideoAdDisplayed() {
            isDisplayed = true;
            if (listener != null) listener.onDisplayed(this);
        }

        @Override
        public void onVideoAdReward() {
            if (listener != null) listener.onRewarded(this);
        }

        @Override
        public void onVideoAdDontReward(String message) {
            if (listener != null) listener.onRewardDenied(this, message);
        }

        protected interface RewardVideoWrapperListener {
            void onClosed(RewardVideoWrapper rewardVideoWrapper);

            void onClicked(RewardVideoWrapper rewardVideoWrapper);

            void onRewardDenied(RewardVideoWrapper rewardVideoWrapper, String reason);

            void onRewarded(RewardVideoWrapper rewardVideoWrapper);

            void onDisplayed(RewardVideoWrapper rewardVideoWrapper);

            void onLoadFailed(RewardVideoWrapper wrapper);

            void onLoadSucceeded(RewardVideoWrapper wrapper);
        }
    }

    /**
     * Does nothing without an activity or when a wrapper exists, so repeated calls keep the first
     * wrapper and the activity it was built with.
     */
    private void createWrapper() {
        if (null != activity && wrapper == null) {
            wrapper = new RewardVideoWrapper(activity);
            wrapper.setUpVideoAdListener(wrapper);
            wrapper.listener = wrapperListener;
        }
    }

    protected void setActivity(Activity activity) {
        this.activity = activity;
    }

    protected void setCallback(EventCallback callback) {
        this.callback = callback;
    }

    protected void load() {
        if (null == activity) return;
        if (loadCallback == null) {
            // The activity check above guarantees createWrapper succeeds, so the wrapper is set
            // before its load call.
            if (wrapper == null) createWrapper();
            loadCallback = new UPRewardVideoLoadCallback() {
                @Override
                public void onLoadFailed() {
                    if (wrapper != null) wrapperListener.onLoadFailed(wrapper);
                }

                @Override
                public void onLoadSuccessed() {
                    if (wrapper != null) wrapperListener.onLoadSucceeded(wrapper);
                }
            };
        }
        wrapper.load(loadCallback);
    }

    /**
     * Creates the wrapper as a side effect when none exists yet.
     */
    protected boolean isReady() {
        if (null == activity) return false;
        if (wrapper == null) {
            createWrapper();
        }
        if (null != wrapper) {
            return wrapper.isReady();
        }
        return false;
    }

    /**
     * This and the other reports are dropped until a wrapper exists, that is, before the first
     * load, isReady or showAd.
     */
    protected void reportPluginShown(String placementId) {
        if (null != wrapper) wrapper.reportPluginShowDid(placementId);
    }

    protected void reportRewardGiven(String placementId) {
        if (null != wrapper) wrapper.reportRDRewardGiven(placementId);
    }

    protected void reportRewardCancel(String placementId) {
        if (null != wrapper) wrapper.reportRDRewardCancel(placementId);
    }

    protected void reportRewardClick(String placementId) {
        if (null != wrapper) wrapper.reportRDRewardClick(placementId);
    }

    protected void reportRewardClose(String placementId) {
        if (null != wrapper) wrapper.reportRDRewardClose(placementId);
    }

    /**
     * Tags the shared wrapper with this place id before the delayed show, and the runnable reads
     * the field when it runs. For example, showAd("a") then showAd("b") 10 ms later both end in
     * show("b").
     */
    protected void showAd(String cpPlaceId) {
        if (null == activity) return;
        if (wrapper == null) {
            createWrapper();
        }
        if (callback != null) callback.onEvent(ParamKeys.REWARD_WILL_SHOW, "", cpPlaceId);
        wrapper.cpPlaceId = cpPlaceId;
        // delay 50 ms before displaying the ad.
        ThreadHelper.runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                wrapper.show(wrapper.cpPlaceId);
                // The plugin-side show report is sent only while debug reporting is on.
                if (OnlineReporter.isDebugReport())
                    wrapper.reportPluginShow("will show reward ad from plugin.");
            }
        }, 50);
    }

    /**
     * Mirrors the focus passed to onWindowFocusChanged; starts true so events dispatch before any
     * focus change.
     */
    private boolean hasFocus = true;

    private class RewardVideoMessage {
        String event;
        String msg;
        String placementId;
    }

    /**
     * Vector because the queue's size is also read on a background thread in scheduleDispatch.
     */
    private Vector<RewardVideoMessage> messages = new Vector<RewardVideoMessage>(12);

    /**
     * Events queued while focus is lost wait and are drained about 100 ms after it returns.
     */
    protected void onWindowFocusChanged(boolean hasfocus) {
        hasFocus = hasfocus;
        if (hasFocus) {
            if (callback != null && messages.size() > 0) {
                scheduleDispatch(100);
            }
        }
    }

    /**
     * Waits on a background thread, checks focus and queue again, then posts the drain to the main
     * thread; losing focus meanwhile leaves the events queued.
     */
    private void scheduleDispatch(int duration) {
        ThreadHelper.runOnBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                if (!hasFocus) return;
                if (messages.size() > 0) {
                    ThreadHelper.runOnMain(dispatchRunnable);
                }
            }
        }, duration);
    }

    /**
     * One event per run, reposting itself while more remain, so events keep their order across
     * separate main-thread turns; an empty queue or a null callback leaves it idle.
     */
    private Runnable dispatchRunnable = new Runnable() {
        @Override
        public void run() {
            if (hasFocus && messages.size() > 0 && callback != null) {
                RewardVideoMessage eventMessage = messages.remove(0);
                callback.onEvent(eventMessage.event, eventMessage.msg, eventMessage.placementId);
                if (messages.size() > 0) ThreadHelper.runOnMain(this);
            }
        }
    };

    /**
     * While focused a drain is scheduled 50 ms later; otherwise the event waits for
     * onWindowFocusChanged.
     */
    private void enqueueEvent(String event, String msg, String placementId) {
        RewardVideoMessage rewardVideoMessage = new RewardVideoMessage();
        rewardVideoMessage.event = event;
        rewardVideoMessage.msg = msg;
        rewardVideoMessage.placementId = placementId;
        messages.add(rewardVideoMessage);
        if (hasFocus) scheduleDispatch(50);
    }

    private RewardVideoWrapper.RewardVideoWrapperListener wrapperListener =
            new RewardVideoWrapper.RewardVideoWrapperListener() {
        @Override
        public void onClosed(RewardVideoWrapper wrapper) {
            if (callback != null)
                enqueueEvent(ParamKeys.REWARD_CLOSED, ParamKeys.REWARD_CLOSED_MSG, wrapper.cpPlaceId);
        }

        @Override
        public void onClicked(RewardVideoWrapper wrapper) {
            if (callback != null)
                enqueueEvent(ParamKeys.REWARD_CLICKED, ParamKeys.REWARD_CLICKED_MSG, wrapper.cpPlaceId);
        }

        // The reason is not passed on; the event carries the fixed denial message.
        @Override
        public void onRewardDenied(RewardVideoWrapper wrapper, String reason) {
            if (callback != null)
                enqueueEvent(ParamKeys.REWARD_DENIED, ParamKeys.REWARD_DENIED_MSG, wrapper.cpPlaceId);
        }

        @Override
        public void onDisplayed(RewardVideoWrapper wrapper) {
            if (callback != null)
                enqueueEvent(ParamKeys.REWARD_DISPLAYED, ParamKeys.REWARD_DISPLAYED_MSG, wrapper.cpPlaceId);
        }

        @Override
        public void onRewarded(RewardVideoWrapper wrapper) {
            if (callback != null)
                enqueueEvent(ParamKeys.REWARD_GIVEN, ParamKeys.REWARD_GIVEN_MSG, wrapper.cpPlaceId);
        }

        // Load results skip the queue; cpPlaceId is null here until the first showAd sets it.
        @Override
        public void onLoadFailed(final RewardVideoWrapper wrapper) {
            if (callback != null)
                callback.onEvent(ParamKeys.REWARD_LOAD_FAILED, ParamKeys.REWARD_LOAD_FAILED_MSG, wrapper.cpPlaceId);
        }

        @Override
        public void onLoadSucceeded(final RewardVideoWrapper wrapper) {
            if (callback != null)
                callback.onEvent(ParamKeys.REWARD_LOAD_SUCCESS, ParamKeys.REWARD_LOAD_SUCCESS_MSG, wrapper.cpPlaceId);
        }
    };
}
