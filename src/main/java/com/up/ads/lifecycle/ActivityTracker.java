package com.up.ads.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the activity in front: the listener hears the class name of each activity resumed.
 */
public class ActivityTracker {

    public interface ActivityListener {
        void onActivityEvent(String activityName);
    }

    private static ActivityListener sListener;
    private static boolean sRegistered;

    public static void init(Application application) {
        // Registers the callbacks once, however often init is called.
        if (sRegistered) {
            return;
        }
        sRegistered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Read once, so a setListener(null) between the check and the call cannot leave a
                // null to call.
                ActivityListener listener = sListener;
                if (listener != null) {
                    // Only resumes are reported; the other callbacks are empty.
                    listener.onActivityEvent(activity.getClass().getName());
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Works before or after init; null stops the events.
     */
    public static void setListener(ActivityListener listener) {
        sListener = listener;
    }
}
