/*
 * Static entry points to a placement's ShowRule. With no rule, canShow always allows the show and
 * recordShow does nothing.
 */
package com.up.ads.loading.trigger;

import com.up.ads.loading.item.AdPlacement;

public class TriggerChecker {
    public static boolean canShow(AdPlacement configItem) {
        ShowRule triggerParam = configItem.getTrigger();
        if (triggerParam == null) {
            return true;
        }

        return triggerParam.canShow();
    }

    public static void recordShow(AdPlacement configItem) {
        ShowRule triggerParam = configItem.getTrigger();
        if (triggerParam != null) {
            triggerParam.recordShow();
        }
    }
}
