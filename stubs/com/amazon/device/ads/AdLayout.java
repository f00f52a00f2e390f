package com.amazon.device.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the Amazon Mobile Ads SDK, which is not served here: a banner view that loads at once and shows a solid placeholder.
 */
public class AdLayout extends View implements Ad {
    private AdListener adListener;

    public AdLayout(Context context, AdSize size) {
        super(context);
        setBackgroundColor(Color.rgb(255, 153, 0));
    }

    public void setListener(AdListener listener) {
        adListener = listener;
    }

    public boolean loadAd() {
        return AdRegistration.load(this, adListener);
    }

    public void destroy() {
        adListener = null;
    }
}
