package com.up.ads.tool;

import android.content.Context;

import com.up.ads.config.ConfigLoader;
import com.up.ads.identity.PrefsHelper;

/**
 * The user's answer on access to private information, stored as the enum's ordinal, and whether
 * the SDK may use such information or must still ask.
 */
public class AccessPrivacyInfoManager {

    /**
     * Stored by ordinal: the order of the constants must not change.
     */
    public enum UPAccessPrivacyInfoStatusEnum {
        UPAccessPrivacyInfoStatusUnkown,
        UPAccessPrivacyInfoStatusAccepted,
        UPAccessPrivacyInfoStatusDefined;

        /**
         * Any stored value other than 1 or 2 reads as Unkown.
         */
        public static UPAccessPrivacyInfoStatusEnum valueOf(int ordinal) {
            for (UPAccessPrivacyInfoStatusEnum status : values()) {
                if (status.ordinal() == ordinal) {
                    return status;
                }
            }
            return UPAccessPrivacyInfoStatusUnkown;
        }
    }

    /**
     * Records the current status as the last local one, which the GDPR config compares with the
     * server's.
     */
    public static void init(Context context) {
        // Stores the ordinal, so unanswered is written as 0 and an accepted answer as 1.
        PrefsHelper.putInt(context, ConfigLoader.localStatusKey, getStatus(context).ordinal());
    }

    /**
     * Accepted by the user, or not yet answered where the GDPR config does not ask for consent.
     */
    public static boolean isPrivacyInfoAccepted(Context context) {
        UPAccessPrivacyInfoStatusEnum status = getStatus(context);
        // Defined never counts as accepted, whatever the GDPR config says.
        return status == UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted
                || (status == UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown && !isConsentRequired(context));
    }

    /**
     * Not yet answered where the GDPR config asks for consent.
     */
    public static boolean isPrivacyInfoNeedAsk(Context context) {
        return getStatus(context) == UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown && isConsentRequired(context);
    }

    private static UPAccessPrivacyInfoStatusEnum getStatus(Context context) {
        // A missing key reads as 0, so a user who never answered is Unkown.
        return UPAccessPrivacyInfoStatusEnum.valueOf(PrefsHelper.getIntOrZero(context, ConfigLoader.accessPrivacyKey));
    }

    private static boolean isConsentRequired(Context context) {
        // A missing flag reads as not required, so an unanswered user then counts as accepted.
        return PrefsHelper.getBooleanOrFalse(context, ConfigLoader.needValidatedKey);
    }
}
