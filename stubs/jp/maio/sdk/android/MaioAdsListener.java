package jp.maio.sdk.android;

/**
 * Stand-in for the maio SDK, which is not served here: the listener, all no-ops to override.
 */
public class MaioAdsListener {
    public void onInitialized() {
    }

    public void onChangedCanShow(String zoneId, boolean newValue) {
    }

    public void onOpenAd(String zoneId) {
    }

    public void onStartedAd(String zoneId) {
    }

    public void onFinishedAd(int playTime, boolean skipped, int duration, String zoneId) {
    }

    public void onClosedAd(String zoneId) {
    }

    public void onClickedAd(String zoneId) {
    }

    public void onFailed(FailNotificationReason reason, String zoneId) {
    }
}
