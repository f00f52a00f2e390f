/*
 * Loads and shows a Nend full-board ad for the spot id and API key in affInfo. load creates a
 * loader on the SDK-wide context. On success it keeps the returned board, attaches this adapter's
 * listener and reports loaded under affInfo.getKey(). show presents the board on the Activity
 * given to create. The listener forwards click, show and dismiss to adListener, and destroy
 * detaches it and drops the board.
 */
package com.up.ads.adapter.interstitial.networks;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdNetworks;
import com.up.ads.dexload.AdGate;
import com.up.ads.loading.manager.LoadCallback;

import net.nend.android.NendAdFullBoard;
import net.nend.android.NendAdFullBoardLoader;

/**
 * Adapter for Nend Full Board Ad
 * 
 */
public class NendFullBoardAdapter extends BaseInterstitialAdapter {

    private Activity activity;

    private NendAdFullBoardLoader loader;

    private NendAdFullBoard fullBoard;

    /**
     * Returns null for a non-Activity context, since show needs an Activity.
     */
    public static NendFullBoardAdapter create(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }

        return new NendFullBoardAdapter(context);
    }

    private NendFullBoardAdapter(Context context) {
        this.activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdNetworks.AdNetwork.NEND.getName();
    }

    @Override
    public void load(final LoadCallback callback) {
        // Without affInfo, or with an empty apiKey or a zero spotId, load() returns without calling
        // the callback, so the caller gets neither onLoaded nor onError.
        if (affInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(affInfo.apiKey) || affInfo.spotId == 0) {
            return;
        }

        String apiKey = affInfo.apiKey;
        int spotId = affInfo.spotId;

        // Each load builds a new loader on the SDK context rather than the Activity.
        loader = new NendAdFullBoardLoader(UPAdsSdk.getContext(), spotId, apiKey);
        loader.loadAd(new NendAdFullBoardLoader.Callback() {

            @Override
            public void onSuccess(NendAdFullBoard fullBoard) {
                NendFullBoardAdapter.this.fullBoard = fullBoard;

                // The listener is attached before onLoaded, so events from a show right after
                // loading reach adListener.
                NendFullBoardAdapter.this.fullBoard.setAdListener(listener);

                if (callback != null) {
                    callback.onLoaded(affInfo.getKey());
                }
            }

            @Override
            public void onFailure(NendAdFullBoardLoader.FullBoardAdError fullBoardAdError) {
                if (callback != null) {
                    callback.onError(affInfo.getKey(), "NendInterstitialAdapter failed with code: " + fullBoardAdError.toString());
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        // Ready once a board has loaded and the AdGate switch for Nend is on; a failed load leaves
        // any earlier board in place.
        return fullBoard != null && AdGate.isNendEnabled();
    }

    @Override
    public void show() {
        if (isReady()) {
            markShown();
            fullBoard.show(activity);
        }
    }

    @Override
    public void destroy() {
        // Detaching the listener stops further events to adListener; clearing fullBoard keeps
        // isReady false until the next successful load.
        if (fullBoard != null) {
            fullBoard.setAdListener(null);
            fullBoard = null;
        }
    }

    @Override
    public void recycleForPreload() {
    }

    @Override
    public void restoreForPreload() {
    }

    NendAdFullBoard.FullBoardAdListener listener = new NendAdFullBoard.FullBoardAdListener() {

        @Override
        public void onClickAd(NendAdFullBoard nendAdFullBoard) {
            // adListener is read when the event arrives, so it may be set after loading; with none
            // set the event is dropped.
            if (adListener != null) adListener.onAdClicked();
        }

        @Override
        public void onShowAd(NendAdFullBoard nendAdFullBoard) {
            if (adListener != null) adListener.onAdShown();
        }

        @Override
        public void onDismissAd(NendAdFullBoard nendAdFullBoard) {
            if (adListener != null) adListener.onAdClosed();
        }
    };
}
