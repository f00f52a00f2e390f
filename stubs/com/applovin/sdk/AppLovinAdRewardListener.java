package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK, which is not served here: a listener type of the rewarded show.
 */
public interface AppLovinAdRewardListener {
}
