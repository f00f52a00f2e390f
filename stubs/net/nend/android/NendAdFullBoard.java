package net.nend.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the nend SDK, which is not served here: a full board ad, shown and dismissed.
 */
public class NendAdFullBoard {

    public interface FullBoardAdListener {
        void onShowAd(NendAdFullBoard ad);

        void onDismissAd(NendAdFullBoard ad);

        void onClickAd(NendAdFullBoard ad);
    }

    private FullBoardAdListener adListener;

    public void setAdListener(FullBoardAdListener listener) {
        adListener = listener;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onShowAd(NendAdFullBoard.this);
                    adListener.onDismissAd(NendAdFullBoard.this);
                }
            }
        });
    }
}
