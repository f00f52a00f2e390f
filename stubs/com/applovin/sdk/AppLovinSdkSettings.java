package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK, which is not served here: SDK settings.
 */
public class AppLovinSdkSettings {
}
