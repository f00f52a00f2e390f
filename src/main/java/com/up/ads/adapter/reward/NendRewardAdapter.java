/*
 * Connects a nend rewarded video to the reward-adapter contract. load either reports an already
 * loaded video at once, or creates the video once and starts loading it. rewardedListener turns
 * nend events into LoadCallback results and adListener calls. The video is built with the SDK-wide
 * context, while showing uses the Activity. destroy detaches the listener and releases the video,
 * so the next load builds a fresh one from the current key and spot.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdNetworks;
import com.up.ads.dexload.AdGate;
import com.up.ads.loading.manager.LoadCallback;

import net.nend.android.NendAdRewardItem;
import net.nend.android.NendAdRewardedListener;
import net.nend.android.NendAdRewardedVideo;
import net.nend.android.NendAdVideo;

public class NendRewardAdapter extends BaseRewardAdapter {
    public static NendRewardAdapter create(Context context){
        // Returns null for a non-Activity context, because the constructor casts to Activity and
        // showAd needs it.
        if(!(context instanceof Activity)) return null;

        return new NendRewardAdapter(context);
    }

    private Activity activity;

    private NendAdRewardedVideo rewardedVideo;

    private NendRewardAdapter(Context context){
        activity = (Activity) context;
    }

    private LoadCallback callback;
    @Override
    public String getType() {
        return AdNetworks.AdNetwork.NEND.getType();
    }

    @Override
    public void load(final LoadCallback callback) {

        if (affInfo == null) return;
        if(TextUtils.isEmpty(affInfo.apiKey)) return;
        // A spot id of 0 is treated as unset, so the load returns with no callback.
        if(affInfo.spotId == 0) return;

        this.callback = callback;

        String apiKey = affInfo.apiKey;
        int spotId = affInfo.spotId;

        // isReady also checks AdGate. With the switch off, a loaded video falls into the else
        // branch and loadAd runs again.
        if(isReady()) {
            // A ready video skips loading: the duration is reset instead of timed, and onLoaded
            // fires right away.
            resetLoadDuration();
            rewardedVideo.setAdListener(rewardedListener);
            if(this.callback != null)
                this.callback.onLoaded(affInfo.getKey());
        } else {

            // The video is created once and reused. Later changes to the key or spot in affInfo
            // are not applied until destroy().
            if(rewardedVideo == null)
                rewardedVideo = new NendAdRewardedVideo(UPAdsSdk.getContext(), spotId, apiKey);

            rewardedVideo.setAdListener(rewardedListener);
            // The timer starts just before loadAd, and onLoaded stops it. A failed load never
            // stops it.
            markLoadStart();
            rewardedVideo.loadAd();
        }

    }

    @Override
    public boolean isReady() {
        return rewardedVideo != null && rewardedVideo.isLoaded() && AdGate.isNendEnabled();
    }

    @Override
    public void show() {
        if(isReady()){
            markShown();
            rewardedVideo.showAd(activity);
        }
    }

    @Override
    public void destroy() {
        if(rewardedVideo != null) {
            // The listener is cleared before the release so no further events reach this adapter.
            rewardedVideo.setAdListener(null);
            rewardedVideo.releaseAd();
            rewardedVideo = null;
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    NendAdRewardedListener rewardedListener = new NendAdRewardedListener() {
        @Override
        public void onLoaded(NendAdVideo nendAdVideo) {
            NendRewardAdapter.super.markLoadEnd();

            if(callback != null)
                callback.onLoaded(affInfo.getKey());
        }

        @Override
        public void onFailedToLoad(NendAdVideo nendAdVideo, int i) {
            // A load failure passes nend's numeric code into the error message, for example
            // "failed with code: 5".
            if(callback != null)
                callback.onError(affInfo.getKey(), "NendRewardVideoAdapter failed with code: "+ i);
        }

        @Override
        public void onFailedToPlay(NendAdVideo nendAdVideo) {
            if(adListener != null) adListener.onAdError("Nend Video callback no message");
        }

        // Display is reported from onStarted below, not from this callback.
        @Override
        public void onShown(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onClosed(NendAdVideo nendAdVideo) {
            if(adListener != null) adListener.onAdClosed();
        }

        @Override
        public void onStarted(NendAdVideo nendAdVideo) {
            if(adListener != null) adListener.onAdShown();
        }

        @Override
        public void onStopped(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onCompleted(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onAdClicked(NendAdVideo nendAdVideo) {
            if(adListener != null) adListener.onAdClicked();
        }

        @Override
        public void onInformationClicked(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onRewarded(NendAdVideo nendAdVideo, NendAdRewardItem nendAdRewardItem) {
            if(adListener != null) adListener.onAdRewarded();
        }
    };
}
