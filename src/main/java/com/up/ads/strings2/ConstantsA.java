package com.up.ads.strings2;

/**
 * Has no fields, so nothing is cached. Every getter rebuilds its array and calls
 * EncodedTextDecoder.decode again on each call.
 */
class ConstantsA {

    static String getText1() {
        // The array is local, so a caller never gets or shares it. Only the String returned by
        // decode leaves the method.
        int[] s = {60176600, 72767707, 69635590, 17249945, 8051099, 49605505, 60759657, 52913300};
        // This second argument is paired with this array alone. Move or edit the two together.
        return EncodedTextDecoder.decode(s, 149);
    }

    static String getText2() {
        int[] s = {30162206, 85385505, 96093330, 92565500, 20964404, 47631114};
        return EncodedTextDecoder.decode(s, 546);
    }

    static String getText3() {
        int[] s = {40117679, 41206618, 63723303};
        return EncodedTextDecoder.decode(s, 115);
    }

    static String getText4() {
        int[] s = {27768928, 89945485, 14838824, 31313345};
        return EncodedTextDecoder.decode(s, 120);
    }

    static String getText5() {
        int[] s = {84794468, 52013345, 25254404, 53351114, 70714292, 11561110, 35381102, 13018888};
        return EncodedTextDecoder.decode(s, 445);
    }

    static String getText6() {
        int[] s = {34327665, 98979855, 87191101, 8402220, 40343297, 64238888, 76375500, 76295505, 38327665, 6387693,
                19904444, 8812220, 9226612};
        return EncodedTextDecoder.decode(s, 240);
    }

    static String getText7() {
        int[] s = {51484380, 47962190, 58796606, 72399990, 83315495, 22113333, 86826600, 63429909, 11693285, 34812216,
                12817707, 76984440};
        return EncodedTextDecoder.decode(s, 26);
    }

    static String getText8() {
        int[] s = {38376630, 32445545, 80195515};
        return EncodedTextDecoder.decode(s, 481);
    }

    static String getText9() {
        int[] s = {48363297, 61433330};
        return EncodedTextDecoder.decode(s, 488);
    }

    static String getText10() {
        int[] s = {94012202, 93025475, 68314420, 34003300};
        return EncodedTextDecoder.decode(s, 43);
    }
}
