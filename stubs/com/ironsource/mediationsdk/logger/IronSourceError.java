package com.ironsource.mediationsdk.logger;

/**
 * Stand-in for the ironSource SDK (demand-only API), which is not served here: an error.
 */
public class IronSourceError {
    /**
     * Message only; the SDK's error also has a code.
     */
    private final String message;

    public IronSourceError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
