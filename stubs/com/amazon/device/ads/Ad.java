package com.amazon.device.ads;

/**
 * Stand-in for the Amazon Mobile Ads SDK, which is not served here: an ad.
 */
public interface Ad {
}
