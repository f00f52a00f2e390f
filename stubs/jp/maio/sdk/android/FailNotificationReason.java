package jp.maio.sdk.android;

/**
 * Stand-in for the maio SDK, which is not served here: why an ad failed.
 */
public enum FailNotificationReason {
    UNKNOWN_MEDIA_ID
}
