package net.nend.android;

/**
 * Stand-in for the nend SDK, which is not served here: a video ad.
 */
public class NendAdVideo {
}
