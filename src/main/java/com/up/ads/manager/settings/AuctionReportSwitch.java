package com.up.ads.manager.settings;

import com.up.ads.UPAdsSdk;
import com.up.ads.tool.AccessPrivacyInfoManager;

/**
 * The global switch of the ad-object report to the auction service: it carries the user id, so
 * it runs only where the user's private information may be used.
 */
public class AuctionReportSwitch {

    /**
     * Checked on every call rather than kept here, so a change to the privacy choice applies from
     * the next report.
     */
    public static boolean isEnabled() {
        return AccessPrivacyInfoManager.isPrivacyInfoAccepted(UPAdsSdk.getContext());
    }
}
