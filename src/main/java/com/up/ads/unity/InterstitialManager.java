/*
 * Loads and shows interstitial ads per place id and relays their events to a callback. Each place
 * id gets a wrapper that is its own ad listener and forwards to the manager's listener. Load
 * results reach the callback at once, while display, click and close events are queued and handed
 * out on the main thread, one at a time, only while the activity window has focus. Closing an ad
 * evicts its wrapper, so the next request for that place id builds a fresh one; the evicted
 * wrapper is parked until its close report arrives. setActivity must precede any load or show.
 */
package com.up.ads.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.up.ads.identity.ThreadHelper;
import com.up.ads.strings2.ParamKeys;
import com.up.ads.wrapper.interstitial.InterstitialAdWrapper;
import com.up.ads.wrapper.interstitial.UPInterstitialAdListener;
import com.up.ads.wrapper.interstitial.UPInterstitialLoadCallback;

import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class InterstitialManager {
    /**
     * Created lazily by getInstance under the class lock.
     */
    private static InterstitialManager instance = null;
    private EventCallback callback;
    /**
     * While null, isReady returns false, load reports a failure and show does nothing.
     */
    private Activity activity;

    public static InterstitialManager getInstance() {
        synchronized (InterstitialManager.class) {
            if (instance == null) {
                instance = new InterstitialManager();
            }
        }
        return instance;
    }

    protected void setActivity(Activity activity) {
        this.activity = activity;
    }

    protected void setCallback(EventCallback callback) {
        this.callback = callback;
    }

    /**
     * The displayed flag is set on the first display and never cleared on this object, which is
     * why a closed wrapper is replaced rather than reused.
     */
    private static class InterstitialWrapper extends InterstitialAdWrapper implements UPInterstitialAdListener {
        String cpPlaceId;
        boolean isDisplayed;

        InterstitialWrapperListener listener;

        public InterstitialWrapper(Activity context, String idPlacement) {
            super(context, idPlacement);
        }

        @Override
        public void onClicked() {
            if (listener != null) listener.onClicked(this);
        }

        @Override
        public void onClosed() {
            if (listener != null) listener.onClosed(this);
        }

        @Override
        public void onDisplayed() {
            isDisplayed = true;
            if (listener != null) listener.onDisplayed(this);
        }

        protected interface InterstitialWrapperListener {
            void onClosed(InterstitialWrapper wrapper);

            void onDisplayed(InterstitialWrapper wrapper);

            void onClicked(InterstitialWrapper wrapper);

            void onLoadFailed(InterstitialWrapper wrapper);

            void onLoadSucceeded(InterstitialWrapper wrapper);
        }

        /**
         * Built on the first loadAd and reused by every later load of this wrapper; it reports
         * through whatever listener is set when the result arrives.
         */
        UPInterstitialLoadCallback loadCallback;

        public void loadAd() {
            if (null == loadCallback) {
                loadCallback = new UPInterstitialLoadCallback() {
                    @Override
                    public void onLoadFailed(String idPlacement) {
                        if (listener != null) listener.onLoadFailed(InterstitialWrapper.this);
                    }

                    @Override
                    public void onLoadSuccessed(String idPlacement) {
                        if (listener != null) listener.onLoadSucceeded(InterstitialWrapper.this);
                    }
                };
            }
            // The placement id handed back to the load callback is ignored; the wrapper's own
            // cpPlaceId tags the event.
            load(loadCallback);
        }
    }

    /**
     * Created lazily by getOrCreateWrapper; an entry leaves only when its ad closes.
     */
    private Map<String, InterstitialWrapper> wrappers;

    /**
     * Wrappers evicted by their close, kept for the close report that the game sends after the
     * close event.
     */
    private Map<String, InterstitialWrapper> closedWrappers = new ConcurrentHashMap<String, InterstitialWrapper>(4);

    /**
     * Returns the stored wrapper, or builds one for the current activity, makes it its own ad
     * listener and stores it; the result is never null.
     */
    private InterstitialWrapper getOrCreateWrapper(String cpPlaceId) {
        InterstitialWrapper interstitialAdWrapper = null;
        if (wrappers == null) {
            wrappers = new ConcurrentHashMap<String, InterstitialWrapper>(4);
        }
        synchronized (wrappers) {
            if (wrappers.containsKey(cpPlaceId)) {
                interstitialAdWrapper = wrappers.get(cpPlaceId);
            }
        }
        if (null == interstitialAdWrapper) {
            interstitialAdWrapper = new InterstitialWrapper(activity, cpPlaceId);
            interstitialAdWrapper.setUpInterstitialAdListener(interstitialAdWrapper);
            interstitialAdWrapper.cpPlaceId = cpPlaceId;
            interstitialAdWrapper.listener = wrapperListener;
            synchronized (wrappers) {
                wrappers.put(cpPlaceId, interstitialAdWrapper);
            }
        }
        return interstitialAdWrapper;
    }

    /**
     * Creates and registers a wrapper for an unknown place id as a side effect.
     */
    protected boolean isReady(String cpPlaceId) {
        if (null == activity) return false;
        InterstitialWrapper interstitialWrapper = getOrCreateWrapper(cpPlaceId);
        if (null != interstitialWrapper) {
            return interstitialWrapper.isReady();
        }
        return false;
    }

    /**
     * Failures are reported as INTERSTITIAL_LOAD_FAILED with a plain text reason instead of
     * throwing. TextUtils.isEmpty also catches null, which keeps null keys out of the map.
     */
    protected void load(String cpPlaceId) {
        if (null == activity) {
            if (callback != null) callback.onEvent(ParamKeys.INTERSTITIAL_LOAD_FAILED, "activity is null", cpPlaceId);
            return;
        }
        if (TextUtils.isEmpty(cpPlaceId)) {
            if (callback != null)
                callback.onEvent(ParamKeys.INTERSTITIAL_LOAD_FAILED, "the cpPlaceId is empty", cpPlaceId);
            return;
        }
        InterstitialWrapper interstitialWrapper = getOrCreateWrapper(cpPlaceId);
        if (null != interstitialWrapper) {
            interstitialWrapper.loadAd();
        } else {
            if (callback != null)
                callback.onEvent(ParamKeys.INTERSTITIAL_LOAD_FAILED, "Interstitial Wrapper is not created", cpPlaceId);
        }
    }

    /**
     * Does nothing once this wrapper has displayed; after its close the wrapper is evicted, so the
     * next show for the id gets a fresh, undisplayed one. INTERSTITIAL_WILL_SHOW is sent
     * synchronously, so the callback sees it before the ad's show runs.
     */
    protected void show(String cpPlaceId) {
        if (null == activity) return;
        final InterstitialWrapper interstitialWrapper = getOrCreateWrapper(cpPlaceId);
        if (!interstitialWrapper.isDisplayed) {
            if (callback != null) callback.onEvent(ParamKeys.INTERSTITIAL_WILL_SHOW, "", cpPlaceId);
            // delay 50 ms before displaying the ad.
            ThreadHelper.runOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    interstitialWrapper.show();
                }
            }, 50);
        }
    }

    /**
     * Looks only at live wrappers; a report for an id without one is dropped.
     */
    protected void reportDidShow(String cpPlaceId, String placementid) {
        InterstitialWrapper interstitialWrapper = null;
        if (wrappers.containsKey(cpPlaceId)) {
            interstitialWrapper = wrappers.get(cpPlaceId);
        }
        if (interstitialWrapper != null) {
            interstitialWrapper.reportILDidShow(placementid);
        }
    }

    protected void reportDidClick(String cpPlaceId, String placementid) {
        InterstitialWrapper interstitialWrapper = null;
        if (wrappers.containsKey(cpPlaceId)) {
            interstitialWrapper = wrappers.get(cpPlaceId);
        }
        if (interstitialWrapper != null) {
            interstitialWrapper.reportILDidClick(placementid);
        }
    }

    /**
     * Prefers the parked wrapper and removes it, so each parked entry serves one close report;
     * without one it falls back to a live wrapper.
     */
    protected void reportDidClose(String cpPlaceId, String placementid) {
        InterstitialWrapper interstitialWrapper = closedWrappers.remove(cpPlaceId);
        if (interstitialWrapper == null && wrappers.containsKey(cpPlaceId)) {
            interstitialWrapper = wrappers.get(cpPlaceId);
        }
        if (interstitialWrapper != null) {
            interstitialWrapper.reportILDidClose(placementid);
        }
    }

    /**
     * Mirrors the focus passed to onWindowFocusChanged; starts true so events flow before the
     * first focus change.
     */
    private boolean hasFocus = true;

    private class EventMessage {
        String event;
        String msg;
        String placementId;
    }

    /**
     * Vector because the queue's size is also read on a background thread in scheduleDispatch.
     */
    private Vector<EventMessage> messages = new Vector<EventMessage>(12);

    /**
     * Events queued while focus was lost stay queued; for example, a close event queued while
     * hasFocus is false is sent about 100 ms after focus returns.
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
     * thread. If focus was lost meanwhile, nothing is posted and the events wait for the next
     * focus gain.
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
     * Sends one event per run and reposts itself while more remain, so the callback gets events in
     * arrival order, each on its own main-thread turn. Overlapping drains are harmless because a
     * run that finds the queue empty does nothing; a null callback leaves the queue untouched.
     */
    private Runnable dispatchRunnable = new Runnable() {
        @Override
        public void run() {
            if (hasFocus && messages.size() > 0 && callback != null) {
                EventMessage eventMessage = messages.remove(0);
                callback.onEvent(eventMessage.event, eventMessage.msg, eventMessage.placementId);
                if (messages.size() > 0) ThreadHelper.runOnMain(this);
            }
        }
    };

    /**
     * Queues first, then schedules a drain only while focused; without focus the drain waits for
     * onWindowFocusChanged.
     */
    private void enqueueEvent(String event, String msg, String placementId) {
        EventMessage eventMessage = new EventMessage();
        eventMessage.event = event;
        eventMessage.msg = msg;
        eventMessage.placementId = placementId;
        messages.add(eventMessage);
        if (hasFocus) scheduleDispatch(50);
    }

    /**
     * Display, click and close go through the focus-gated queue; load results go to the callback
     * directly.
     */
    private InterstitialWrapper.InterstitialWrapperListener wrapperListener =
            new InterstitialWrapper.InterstitialWrapperListener() {
        @Override
        public void onClosed(InterstitialWrapper wrapper) {
            if (callback != null) {
                enqueueEvent(ParamKeys.INTERSTITIAL_CLOSED, ParamKeys.INTERSTITIAL_CLOSED_MSG, wrapper.cpPlaceId);
            }
            synchronized (wrappers) {
                // Once removed, the next getOrCreateWrapper call for this id builds a wrapper
                // whose displayed flag is false.
                if (wrappers.containsKey(wrapper.cpPlaceId)) closedWrappers.put(wrapper.cpPlaceId, wrappers.remove(wrapper.cpPlaceId));
            }
        }

        @Override
        public void onDisplayed(InterstitialWrapper wrapper) {
            if (callback != null) {
                enqueueEvent(ParamKeys.INTERSTITIAL_DISPLAYED, ParamKeys.INTERSTITIAL_DISPLAYED_MSG, wrapper.cpPlaceId);
            }
        }

        @Override
        public void onClicked(InterstitialWrapper wrapper) {
            if (callback != null) {
                enqueueEvent(ParamKeys.INTERSTITIAL_CLICKED, ParamKeys.INTERSTITIAL_CLICKED_MSG, wrapper.cpPlaceId);
            }
        }

        @Override
        public void onLoadFailed(final InterstitialWrapper wrapper) {
            if (callback != null) callback.onEvent(ParamKeys.INTERSTITIAL_LOAD_FAILED, ParamKeys.INTERSTITIAL_LOAD_FAILED_MSG, wrapper.cpPlaceId);
        }

        @Override
        public void onLoadSucceeded(final InterstitialWrapper wrapper) {
            if (callback != null) callback.onEvent(ParamKeys.INTERSTITIAL_LOAD_SUCCESS, ParamKeys.INTERSTITIAL_LOAD_SUCCESS_MSG, wrapper.cpPlaceId);
        }
    };
}
