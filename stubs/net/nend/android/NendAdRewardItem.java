package net.nend.android;

/**
 * Stand-in for the nend SDK, which is not served here: the reward of a video.
 */
public class NendAdRewardItem {
}
