package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the Facebook Audience Network SDK, which is not served here: a banner view that loads at once and shows a solid placeholder.
 */
public class AdView extends View implements Ad {
    private final String placementId;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        // Pixels here; the SDK reads ad heights in dp.
        setMinimumHeight(adSize.height);
        setBackgroundColor(Color.rgb(24, 119, 242));
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd() {
        FullScreenAd.post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.length() == 0) {
                    adListener.onError(AdView.this, new AdError("No fill"));
                } else {
                    adListener.onAdLoaded(AdView.this);
                    adListener.onLoggingImpression(AdView.this);
                }
            }
        });
    }

    public void destroy() {
        adListener = null;
    }
}
