package com.my.target.common;

/**
 * Stand-in for the myTarget SDK, which is not served here: the user's consent.
 */
public class MyTargetPrivacy {
    /**
     * Read by nothing here; the SDK applies it to ad requests.
     */
    private static boolean userConsent;

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }
}
