package com.facebook.bidding;

import android.content.Context;

/**
 * Stand-in for the Facebook bidding kit, which is not served here: a bid request, answered at once.
 */
public class FBAdBidRequest {
    private final String placementId;
    private final FBAdBidFormat format;

    public interface BidResponseCallback {
        void handleBidResponse(FBAdBidResponse response);
    }

    public FBAdBidRequest(Context context, String appId, String placementId, FBAdBidFormat format) {
        this.placementId = placementId;
        this.format = format;
    }

    public FBAdBidRequest withPlatformId(String platformId) {
        return this;
    }

    public void getFBBid(BidResponseCallback callback) {
        // Called back synchronously here; the real bid arrives later.
        callback.handleBidResponse(new FBAdBidResponse(placementId, format));
    }
}
