package com.up.ads.screen;

import android.content.res.Resources;

/**
 * Turns the game's layout units (dp) into pixels of this screen.
 */
public class ScreenHelper {

    public static int scale(int value) {
        // Uses the system display density. For example, 50 dp at density 2.75 gives 137.5, which
        // rounds to 138 pixels.
        return Math.round(value * Resources.getSystem().getDisplayMetrics().density);
    }
}
