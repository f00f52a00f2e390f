package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the nend SDK, which is not served here: loads a full board ad of a spot; fails without an api key.
 */
public class NendAdFullBoardLoader {

    public enum FullBoardAdError {
        FAILED_AD_REQUEST
    }

    public interface Callback {
        void onSuccess(NendAdFullBoard ad);

        void onFailure(FullBoardAdError error);
    }

    private final String apiKey;

    public NendAdFullBoardLoader(Context context, int spotId, String apiKey) {
        this.apiKey = apiKey;
    }

    public void loadAd(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (apiKey == null || apiKey.length() == 0) {
                    callback.onFailure(FullBoardAdError.FAILED_AD_REQUEST);
                } else {
                    callback.onSuccess(new NendAdFullBoard());
                }
            }
        });
    }
}
