/*
 * Loads and shows Facebook Audience Network rewarded videos, either directly by placement or
 * through a bid. When bidding is available and enabled, load first asks for a bid. Under global
 * bidding the price goes to the LoadCallback and the outcome comes back through onBiddingResult.
 * Under per-placement bidding, reportBidResult sends the price to the remote config service and
 * acts on its win or loss. Failed bids fall back to loadDirect. Every path ends in a
 * RewardedVideoAd whose listener reports load results to the LoadCallback and display events to
 * adListener.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.up.ads.UPAdsSdk;
import com.up.ads.abtest.RemoteConfigApi;
import com.up.ads.eucheck.callback.ResultCallback;
import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.config.ConfigLoader;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.dexload.AdGate;
import com.up.ads.loading.item.AdConfigManager;
import com.up.ads.loading.manager.LoadCallback;
import com.up.ads.strings2.ParamKeys;
import com.up.ads.tool.SdkLogger;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Facebook 激励视频广告适配器。
 */
public class FacebookRewardAdapter extends BaseRewardAdapter {

    /**
     * Returns a fresh adapter on each call; no instance is shared.
     */
    public static FacebookRewardAdapter getInstance(Context context) {

        return new FacebookRewardAdapter(context);
    }

    private Context context;

    private FacebookRewardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Non-null once a load has created an ad, until destroy clears it.
     */
    @Override
    public Object getBidInfo(){
        return rewardedVideoAd;
    }
    @Override
    public boolean hasBidInfo(){
        return getBidInfo()!=null;
    }

    @Override
    public String getType() {
        return AdNetwork.FACEBOOK.getName();
    }

    private RewardedVideoAd rewardedVideoAd;
    private LoadCallback loadCallback;

    @Override
    public void generateRequestId(){
        if(!bidReported){
            super.generateRequestId();
        }
    }

    @Override
    public void load(LoadCallback loadCallback) {
        if (this.affInfo == null) return;
        if (TextUtils.isEmpty(this.affInfo.placementId)) return;
        // Load is ignored while a global bid is waiting for onBiddingResult.
        if (this.bidding) return;

        this.loadCallback = loadCallback;

        this.placementId = this.affInfo.placementId;
        if (!TextUtils.isEmpty(this.placementId)) {
            // The platform id is the part of the placement id before the first underscore; for
            // example, 123_456 gives 123.
            this.platformId = this.placementId.substring(0, placementId.indexOf("_"));
        }

        // 竞价广告类是否可用   单独控制启用竞价广告   全局控制启用竞价广告
        if (ThreadHelper.isClassAvailable("com.facebook.bidding.FBAdBidRequest") && (affInfo.biddingEnabled || AdConfigManager.getInstance().biddingEnabled)) {
                loadWithBidRequest();
        }else{
                loadDirect();
        }

    }
    private void loadDirect(){
        ThreadHelper.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each direct load builds a new ad object, replacing the previous one.
                    markLoadStart();
                    // Create a rewarded video ad with the placement ID
                    rewardedVideoAd = new RewardedVideoAd(context, FacebookRewardAdapter.this.affInfo.placementId);

                    // Set the ad listener
                    rewardedVideoAd.setAdListener(rewardListener);

                    // Start loading the ad
                    rewardedVideoAd.loadAd();
                } catch (Throwable throwable) {
                    // Construction or load failures are reported with the exception message under
                    // the placement key.
                    if (loadCallback != null) {
                        loadCallback.onError(
                                FacebookRewardAdapter.this.affInfo.getKey(),
                                "FacebookRewardAdapter failed with throwable: " + throwable.getMessage());
                    }
                }
            }
        });

    }

    private FBAdBidResponse bidResponse;
    private boolean bidding;
    private boolean bidReported;
    private String placementId;
    private String platformId;

    private void loadWithBidRequest(){
        ThreadHelper.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                try{
                    final FBAdBidRequest bidRequest = new FBAdBidRequest(UPAdsSdk.getContext(),
                            platformId, placementId, FBAdBidFormat.REWARDED_VIDEO)
                            .withPlatformId(platformId);
                    // Cleared so that onBiddingResult never acts on a response from an earlier
                    // bid.
                    bidResponse = null;
                    bidRequest.getFBBid(new FBAdBidRequest.BidResponseCallback() {
                        public void handleBidResponse(FBAdBidResponse fbAdBidResponse) {
                            if(fbAdBidResponse != null && fbAdBidResponse.isSuccess()) {
                                // Global bidding: keep the response and report the price; the load
                                // then waits for onBiddingResult. Otherwise the placement's own
                                // bidding reports the bid to the server.
                                if(AdConfigManager.getInstance().biddingEnabled){
                                    bidResponse = fbAdBidResponse;
                                    bidding = true;
                                    loadCallback.onPrice(affInfo.getKey(), fbAdBidResponse.getPrice());
                                }else{
                                    reportBidResult(fbAdBidResponse);
                                }

                            } else {
                                // Bidding failed: fall back to a direct load
                                loadDirect();
                            }
                        }
                    });
                }catch(Throwable e){
                    loadDirect();
                }

            }
        });

    }

    public void reportBidResult(final FBAdBidResponse fbAdBidResponse) {
        try{
            final double price = fbAdBidResponse.getPrice();
            // Calls the base method directly so a new id is made even when an earlier report has
            // set bidReported; the flag then keeps this id.
            super.generateRequestId();
            bidReported = true;
            JSONArray jsonArray = new JSONArray();
            JSONObject bid = new JSONObject();
            bid.put(ParamKeys.REQUEST_ID, getRequestId());
            bid.put("f", price);
            jsonArray.put(bid);
            JSONObject body = new JSONObject();
            // The body has the form {"d":[{request id, "f": price}]}.
            body.put("d", jsonArray);

            // The bid payload is URL-encoded with the config loader's encoding and sent along; a
            // failed report falls back to a direct load.
            RemoteConfigApi.reportCallback(UPAdsSdk.getContext(), body.toString(), "f", URLEncoder.encode(affInfo.bidPayload, ConfigLoader.ENCODING), new ResultCallback() {
                @Override
                public void onFailed(Exception error) {
                    loadDirect();
                }

                public void handleResult(String status) {
                    // Only the status "win" loads the bid's ad; any other status notifies a loss
                    // and loads nothing.
                    if (status.equals("win")) {
                        loadFromBid(fbAdBidResponse);
                        fbAdBidResponse.notifyWin();
                    } else {
                        fbAdBidResponse.notifyLoss();
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    handleResult((String) result);

                }
            });
        }catch (Throwable e){
            loadDirect();
        }

    }

    @Override
    public void onBiddingResult(boolean win){
        // Cleared first so that load is accepted again whatever the outcome.
        bidding = false;
        if(bidResponse != null) {
            if(win) {
                // A win loads the ad from the kept response; a loss only notifies Facebook.
                loadFromBid(bidResponse);
                bidResponse.notifyWin();
            } else {
                bidResponse.notifyLoss();
            }
        }else{
            SdkLogger.logWarning("FacebookRewardAdapter mBidResponse==null");
        }
    }

    /**
     * Loads from the placement id and payload in the bid response, not from affInfo.
     */
    public void loadFromBid(final FBAdBidResponse fbAdBidResponse) {
        ThreadHelper.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    markLoadStart();
                    // Uses the SDK's application context and the placement id from the response.
                    rewardedVideoAd = new RewardedVideoAd(UPAdsSdk.getContext(), fbAdBidResponse.getPlacementId());
                    rewardedVideoAd.setAdListener(rewardListener);
                    rewardedVideoAd.loadAdFromBid(fbAdBidResponse.getPayload());
                } catch (Throwable throwable) {
                    if (loadCallback != null) {
                        loadCallback.onError(
                                affInfo.getKey(),
                                "FacebookRewardAdapter failed with throwable: " + throwable.getMessage());
                    }
                }
            }
        });


    }



    @Override
    public boolean isReady() {
        return this.rewardedVideoAd != null && this.rewardedVideoAd.isAdLoaded() && AdGate.isFacebookEnabled();
    }

    @Override
    public void show() {
        if (isReady()) {
            markShown();
            // show returns false when the ad could not be displayed, and that is passed to
            // adListener as an error.
            boolean showSuccess = rewardedVideoAd.show();
            if(!showSuccess && adListener != null){
                adListener.onAdError("Facebook Video show return false");
            }
        }
    }

    @Override
    public void destroy() {
        if (rewardedVideoAd != null) {
            // The listener is detached first so the destroyed ad no longer reports to this
            // adapter, and the field is nulled so isReady and hasBidInfo turn false.
            rewardedVideoAd.setAdListener(null);
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    @Override
    public void recycleForPreload() {
        // Facebook: 暂不支持回收
    }

    @Override
    public void restoreForPreload() {
        // Facebook: 暂不支持恢复
    }

    RewardedVideoAdListener rewardListener = new RewardedVideoAdListener() {

        @Override
        public void onRewardedVideoCompleted() {

        }

        @Override
        public void onLoggingImpression(Ad ad) {
            if (adListener != null) {
                adListener.onAdShown();
            }
        }

        @Override
        public void onRewardedVideoClosed() {

            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            if (loadCallback != null) {
                loadCallback.onError(
                        affInfo.getKey(),
                        "FacebookRewardAdapter failed with message: " + adError.getErrorMessage());
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            markLoadEnd();
            if (loadCallback != null) {
                loadCallback.onLoaded(affInfo.getKey());
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }
    };
}
