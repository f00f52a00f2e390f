package com.up.ads.config;

/**
 * One of ConfigLoader's ten string tables. Its data is not in this source tree: every part comes
 * back empty, and ConfigLoader.loadAll() reports the table empty.
 */
class SourceGamma {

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
