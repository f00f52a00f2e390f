package com.amazon.device.ads;

/**
 * Stand-in for the Amazon Mobile Ads SDK, which is not served here: the properties of a loaded ad.
 */
public class AdProperties {
}
