package com.up.ads.click;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Tells a click on a full-screen ad whose SDK reports none: while tracking, the app leaving the
 * foreground (to the store or the browser the ad opened) is a click.
 */
public class ClickTracker {

    public interface ClickListener {
        void onClick(long lastClickTime);
    }

    /**
     * Only one listener is held at a time; startTracking replaces the previous one.
     */
    private static ClickListener sListener;
    /** The activities started, and not stopped since, from the SDK's start on. */
    private static final Set<Activity> sStarted = new HashSet<>();

    /**
     * Follows the activities from the SDK's start on. One already in front then is not counted,
     * so that its stop under the ad's own activity is not taken for the app leaving.
     */
    public static void init(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // A set, so an activity that starts again is counted once.
                sStarted.add(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // A click fires only when the last started activity stops. The listener is cleared
                // before it is called, so one leave gives one click, and tracking must be started
                // again.
                sStarted.remove(activity);
                ClickListener listener = sListener;
                if (sStarted.isEmpty() && listener != null) {
                    sListener = null;
                    // The time passed is the stop time, in wall-clock milliseconds.
                    listener.onClick(System.currentTimeMillis());
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void startTracking(ClickListener listener) {
        sListener = listener;
    }

    /**
     * The listener is dropped without being called.
     */
    public static void stopTracking() {
        sListener = null;
    }
}
