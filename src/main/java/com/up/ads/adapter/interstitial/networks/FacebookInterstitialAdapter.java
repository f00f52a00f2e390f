/*
 * Loads Facebook Audience Network interstitials, either directly by placement id or through a bid.
 * load picks the path: when the bidding classes are present and bidding is enabled in the
 * placement or global config, loadWithBid requests a bid on a worker thread; otherwise, and
 * whenever the bid path fails, loadWithoutBid loads by placement on a background thread. A
 * successful bid is either reported by onPrice and held in pendingBid until onBiddingResult
 * decides it, or sent straight to the server by sendBidResult, whose "win" reply loads the ad from
 * the bid payload. Both load paths share interstitialListener, which routes SDK events to the
 * LoadCallback and adListener.
 */
package com.up.ads.adapter.interstitial.networks;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdNetworks.AdNetwork;
import com.up.ads.dexload.AdGate;
import com.up.ads.loading.item.AdConfigManager;
import com.up.ads.loading.manager.LoadCallback;
import com.up.ads.config.ConfigLoader;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.strings2.ParamKeys;
import com.up.ads.abtest.RemoteConfigApi;
import com.up.ads.eucheck.callback.ResultCallback;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookInterstitialAdapter extends BaseInterstitialAdapter {

    /**
     * Replaced by each load path, whether by placement or from a bid, and also returned as the bid
     * info, so hasBidInfo is true once a load has created an ad.
     */
    private InterstitialAd interstitialAd;
    private LoadCallback callback;
    private String platformId;
    private String adId;
    /**
     * Set when a held bid is reported through onPrice and cleared by onBiddingResult; while it is
     * set, load returns at once.
     */
    private boolean biddingInProgress;
    /**
     * Set once sendBidResult has made its own request id; from then on, generateRequestId keeps
     * that id instead of creating a new one.
     */
    private boolean bidSent;
    /**
     * Cleared at the start of every bid request and filled only when the global bidding flag
     * defers the decision to onBiddingResult.
     */
    private FBAdBidResponse pendingBid;


    @Override
    public Object getBidInfo() {
        return interstitialAd;
    }

    @Override
    public boolean hasBidInfo() {
        return getBidInfo() != null;
    }

    @Override
    public String getType() {
        return AdNetwork.FACEBOOK.getName();
    }

    @Override
    public void generateRequestId() {
        if(!bidSent) {
            super.generateRequestId();
        }
    }

    public static FacebookInterstitialAdapter create(Context context) {
        return new FacebookInterstitialAdapter(context);
    }

    private FacebookInterstitialAdapter(Context context) {

    }


    @Override
    public void load(LoadCallback callback) {
        if(affInfo == null) {
            return;
        }
        if(TextUtils.isEmpty(affInfo.placementId)) {
            return;
        }
        // A held bid is still waiting for onBiddingResult, and loading again now would start a
        // second bid request.
        if(biddingInProgress) {
            return;
        }
        this.callback = callback;
        this.adId = affInfo.placementId;
        if(!TextUtils.isEmpty(adId)) {
            // The platform id is the part of the placement id before the first underscore.
            this.platformId = adId.substring(0, adId.indexOf("_"));
        }
        // Bid only when the bidding SDK is present and bidding is enabled.
        if(ThreadHelper.isClassAvailable("com.facebook.bidding.FBAdBidRequest") && (affInfo.biddingEnabled || AdConfigManager.getInstance().biddingEnabled)) {
            loadWithBid();
        } else {
            loadWithoutBid();
        }
    }


    private void loadWithoutBid() {
        // The SDK ad is built and loaded off the caller's thread; any throwable thrown while
        // building or loading it becomes onError.
        ThreadHelper.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    interstitialAd = new InterstitialAd(UPAdsSdk.getContext(), affInfo.placementId);
                    interstitialAd.setAdListener(interstitialListener);
                    interstitialAd.loadAd();
                } catch (Throwable e) {
                    if(callback != null) {
                        callback.onError(affInfo.getKey(), "FacebookInterstitialAdapter failed with throwable: " + e.getMessage());
                    }
                }

            }
        });

    }


    private void loadWithBid() {
        ThreadHelper.runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    final FBAdBidRequest request = new FBAdBidRequest(UPAdsSdk.getContext(),
                            platformId, adId, FBAdBidFormat.INTERSTITIAL).withPlatformId(platformId);
                    // The earlier bid is cleared first, so onBiddingResult cannot act on a bid
                    // from a previous request.
                    pendingBid = null;
                    request.getFBBid(new FBAdBidRequest.BidResponseCallback() {
                        public void handleBidResponse(FBAdBidResponse bidResponse) {
                            if (bidResponse != null && bidResponse.isSuccess()) {
                                // With the global flag set, the price goes to the caller and the
                                // decision waits for onBiddingResult. When only the placement
                                // enables bidding, sendBidResult asks the server instead.
                                if (AdConfigManager.getInstance().biddingEnabled) {
                                    // Keep the bid until the bidding result arrives.
                                    pendingBid = bidResponse;
                                    biddingInProgress = true;
                                    callback.onPrice(affInfo.getKey(), bidResponse.getPrice());
                                } else {
                                    sendBidResult(bidResponse);
                                }
                            } else {
                                // A null or unsuccessful bid response falls back to loading by
                                // placement.
                                loadWithoutBid();
                            }
                        }
                    });
                } catch (Throwable e) {
                    // Any throwable while building or sending the bid request also falls back to
                    // loading by placement.
                    loadWithoutBid();
                }

            }
        });



    }

    // Sends the bid price to the server; the reply "win" loads the ad from the bid.
    public void sendBidResult(final FBAdBidResponse bidResponse) {
        try {
            final double price = bidResponse.getPrice();
            // This calls the superclass directly, bypassing the bidSent guard in the override, so
            // every bid sent gets a new request id.
            super.generateRequestId();
            bidSent = true;
            // The body is {"d":[{<ParamKeys.REQUEST_ID>: id, "fi": price}]}; for a price of 1.25
            // the single entry carries "fi":1.25.
            JSONArray jsonArray = new JSONArray();
            JSONObject bid = new JSONObject();
            bid.put(ParamKeys.REQUEST_ID, getRequestId());
            bid.put("fi", price);
            jsonArray.put(bid);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("d", jsonArray);
            String jsonData = jsonObject.toString();
            // The bid payload from the config is URL-encoded with the config charset before it is
            // sent alongside the JSON body.
            RemoteConfigApi.reportCallback(UPAdsSdk.getContext(), jsonData, "f", URLEncoder.encode(affInfo.bidPayload, ConfigLoader.CHARSET), new ResultCallback() {
                public void onResult(String result) {
                    // Any reply other than "win" counts as a loss and no ad is loaded; only a
                    // failed request (onFailed) falls back to loading by placement.
                    if(result.equals("win")) {
                        loadFromBid(bidResponse);
                        bidResponse.notifyWin();
                    } else {
                        bidResponse.notifyLoss();
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    loadWithoutBid();
                }

                @Override
                public void onSuccess(Object realData) {
                    String result = (String) realData;
                    onResult(result);
                }
            });
        } catch (Throwable e) {
            loadWithoutBid();
        }
    }

    @Override
    public void onBiddingResult(boolean biddingSuccess) {
        // The flag is cleared first, so load can run again whatever the outcome; when no bid is
        // held, this call does nothing more.
        biddingInProgress = false;
        if(pendingBid != null) {
            if(biddingSuccess) {
                loadFromBid(pendingBid);
                pendingBid.notifyWin();
            } else {
                pendingBid.notifyLoss();
            }
        }
    }

    public void loadFromBid(final FBAdBidResponse bidResponse) {
        ThreadHelper.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // The placement id comes from the bid response, not from affInfo.
                    interstitialAd = new InterstitialAd(UPAdsSdk.getContext(), bidResponse.getPlacementId());
                    interstitialAd.setAdListener(interstitialListener);
                    interstitialAd.loadAdFromBid(bidResponse.getPayload());

                } catch (Throwable throwable) {
                    if(callback != null) {
                        callback.onError(affInfo.getKey(), "FacebookInterstitialAdapter failed with throwable: " + throwable.getMessage());
                    }
                }

            }
        });
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public boolean isReady() {
        // The ad must report itself loaded and AdGate must allow Facebook; destroy nulls the ad,
        // which makes this false.
        return  interstitialAd != null && interstitialAd.isAdLoaded() && AdGate.isFacebookEnabled();
    }

    @Override
    public void show() {
        if(isReady()) {
            // The adapter is marked as shown before show is called; a false return from show is
            // reported as an ad error.
            markShown();
            boolean result = interstitialAd.show();
            if(!result && adListener != null) {
                adListener.onAdError("Facebook Interstitial show return false");
            }
        }
    }

    @Override
    public void destroy() {
        if(interstitialAd != null) {
            interstitialAd.setAdListener(null);
            // The listener is detached and the SDK ad destroyed before the reference is dropped.
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    /**
     * Shared by both load paths. Load results go to the LoadCallback, and display, dismissal and
     * clicks go to adListener; impression logging is ignored.
     */
    InterstitialAdListener interstitialListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            if(adListener != null) {
                adListener.onAdShown();
            }
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            if(adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            if(callback != null) {
                callback.onError(affInfo.getKey(), "FacebookInterstitialAdapter failed with message: " + adError.getErrorMessage());
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if(callback != null) {
                callback.onLoaded(affInfo.getKey());
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if(adListener != null) {
                adListener.onAdClicked();
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };
}
