package com.up.ads.click;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.up.ads.UPAdsSdk;

/**
 * Tells a click on a full-screen ad whose SDK reports none: while tracking, the app leaving the
 * foreground (to the store or the browser the ad opened) is a click.
 */
public class ClickTracker {

    public interface ClickListener {
        void onClick(long lastClickTime);
    }

    private static ClickListener sListener;
    private static int sStarted;
    private static boolean sRegistered;

    public static void startTracking(ClickListener listener) {
        sListener = listener;
        if (!sRegistered) {
            sRegistered = true;
            ((Application) UPAdsSdk.getContext().getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStarted(Activity activity) {
                    sStarted++;
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    sStarted--;
                    ClickListener listener = sListener;
                    if (sStarted <= 0 && listener != null) {
                        sListener = null;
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
    }

    public static void stopTracking() {
        sListener = null;
    }
}
