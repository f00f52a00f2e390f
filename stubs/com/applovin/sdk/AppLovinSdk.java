package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK, which is not served here: the SDK instance of a key.
 */
public class AppLovinSdk {
    private final AppLovinAdService adService = new AppLovinAdService();

    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        return new AppLovinSdk();
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
