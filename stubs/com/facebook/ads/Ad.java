package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK, which is not served here: an ad.
 */
public interface Ad {
}
