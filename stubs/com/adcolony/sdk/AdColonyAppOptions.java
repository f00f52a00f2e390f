package com.adcolony.sdk;

/**
 * Stand-in for the AdColony SDK, which is not served here: app options.
 */
public class AdColonyAppOptions {
    public AdColonyAppOptions setGDPRConsentString(String consent) {
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        return this;
    }
}
