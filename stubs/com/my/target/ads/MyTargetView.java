package com.my.target.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the myTarget SDK, which is not served here: a banner view of a slot that loads at once and shows a solid placeholder;
 * slot 0 has no ad.
 */
public class MyTargetView extends View {

    public interface MyTargetViewListener {
        void onLoad(MyTargetView view);

        void onNoAd(String reason, MyTargetView view);

        void onClick(MyTargetView view);
    }

    private int slotId;
    private MyTargetViewListener viewListener;

    public MyTargetView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0, 95, 249));
    }

    /**
     * adSize is ignored here; the SDK picks the banner format from it.
     */
    public void init(int slotId, int adSize) {
        this.slotId = slotId;
    }

    public void setListener(MyTargetViewListener listener) {
        viewListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (slotId == 0) {
                    viewListener.onNoAd("No ad", MyTargetView.this);
                } else {
                    viewListener.onLoad(MyTargetView.this);
                }
            }
        });
    }

    public void start() {
    }

    public void destroy() {
        viewListener = null;
    }
}
