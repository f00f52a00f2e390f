package com.up.ads.config;

/**
 * What ConfigLoader's ten string tables share: their data is not in this source tree, so every
 * part comes back empty, and ConfigLoader.loadAll() reports the table empty.
 */
class EmptyStringTable {

    /**
     * Every part returns the same constant; nothing here varies with input or state.
     */
    static String getPart1() {
        return "";
    }

    static String getPart2() {
        return "";
    }

    static String getPart3() {
        return "";
    }

    static String getPart4() {
        return "";
    }

    static String getPart5() {
        return "";
    }

    static String getPart6() {
        return "";
    }

    static String getPart7() {
        return "";
    }

    static String getPart8() {
        return "";
    }

    static String getPart9() {
        return "";
    }

    static String getPart10() {
        return "";
    }
}
