package jp.maio.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the maio SDK, which is not served here: a media here has one zone, under the media's own id; it can show once
 * the media is initialized, and plays a video through when shown.
 */
public class MaioAds {
    private static MaioAdsListener listener;
    private static final Set<String> zones = new HashSet<>();

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void init(Activity activity, final String mediaId, MaioAdsListener adsListener) {
        listener = adsListener;
        post(new Runnable() {
            @Override
            public void run() {
                if (mediaId == null || mediaId.length() == 0) {
                    listener.onFailed(FailNotificationReason.UNKNOWN_MEDIA_ID, mediaId);
                    return;
                }
                zones.add(mediaId);
                listener.onInitialized();
                listener.onChangedCanShow(mediaId, true);
            }
        });
    }

    public static boolean canShow(String zoneId) {
        return zones.contains(zoneId);
    }

    public static void show(final String zoneId) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onOpenAd(zoneId);
                listener.onStartedAd(zoneId);
                listener.onFinishedAd(30, false, 30, zoneId);
                listener.onClosedAd(zoneId);
            }
        });
    }
}
