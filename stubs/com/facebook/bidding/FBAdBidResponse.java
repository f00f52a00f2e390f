package com.facebook.bidding;

/**
 * Stand-in for the Facebook bidding kit, which is not served here: a bid: it wins where the placement is known, at a price that the format sets.
 */
public class FBAdBidResponse {
    private final String placementId;
    private final FBAdBidFormat format;

    FBAdBidResponse(String placementId, FBAdBidFormat format) {
        this.placementId = placementId;
        this.format = format;
    }

    public Boolean isSuccess() {
        return placementId != null && placementId.length() > 0;
    }

    /**
     * In cents: a rewarded video is worth more than an interstitial.
     */
    public Double getPrice() {
        // Fixed prices here; the SDK returns the auction's price.
        return format == FBAdBidFormat.REWARDED_VIDEO ? 150.0 : 100.0;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPayload() {
        return "bid:" + placementId;
    }

    public void notifyWin() {
    }

    public void notifyLoss() {
    }
}
