package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK, which is not served here: a load error.
 */
public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
