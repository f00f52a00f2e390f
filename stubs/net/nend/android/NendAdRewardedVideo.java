package net.nend.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the nend SDK, which is not served here: a rewarded video of a spot that plays through, rewards and closes.
 */
public class NendAdRewardedVideo extends NendAdVideo {
    private final String apiKey;
    private NendAdRewardedListener adListener;
    private boolean ready;

    public NendAdRewardedVideo(Context context, int spotId, String apiKey) {
        this.apiKey = apiKey;
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void setAdListener(NendAdRewardedListener listener) {
        adListener = listener;
    }

    public void loadAd() {
        post(new Runnable() {
            @Override
            public void run() {
                ready = apiKey != null && apiKey.length() > 0;
                if (ready) {
                    adListener.onLoaded(NendAdRewardedVideo.this);
                } else {
                    adListener.onFailedToLoad(NendAdRewardedVideo.this, 204);
                }
            }
        });
    }

    public boolean isLoaded() {
        return ready;
    }

    public void showAd(Activity activity) {
        ready = false;
        post(new Runnable() {
            @Override
            public void run() {
                adListener.onShown(NendAdRewardedVideo.this);
                adListener.onStarted(NendAdRewardedVideo.this);
                adListener.onCompleted(NendAdRewardedVideo.this);
                adListener.onRewarded(NendAdRewardedVideo.this, new NendAdRewardItem());
                adListener.onClosed(NendAdRewardedVideo.this);
            }
        });
    }

    public void releaseAd() {
        adListener = null;
    }
}
