package com.adcolony.sdk;

/**
 * Stand-in for the AdColony SDK, which is not served here: ad options.
 */
public class AdColonyAdOptions {
    public AdColonyAdOptions enableConfirmationDialog(boolean enable) {
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enable) {
        return this;
    }
}
