package com.up.ads.strings2;

/**
 * These getters hold the shortest arrays in the package. Like the others, they keep no state and
 * recompute on each call.
 */
class ConstantsI {

    static String getText1() {
        int[] s = {14526570, 11601095, 21236402, 66893204, 60423234, 83318760, 49983219, 10129693, 77074284, 51241050};
        return EncodedTextDecoder.decode(s, 77);
    }

    static String getText2() {
        int[] s = {7501112, 35537679, 64601105, 30698800};
        return EncodedTextDecoder.decode(s, 495);
    }

    static String getText3() {
        int[] s = {44142204, 32656606, 65783303, 28589900};
        return EncodedTextDecoder.decode(s, 140);
    }

    static String getText4() {
        int[] s = {48627714, 12874456, 73581101, 44868808};
        return EncodedTextDecoder.decode(s, 483);
    }

    static String getText5() {
        int[] s = {49224408, 28006570};
        // Only two entries, tied with getText6 here and ConstantsA.getText9 as the fewest of any
        // getter.
        return EncodedTextDecoder.decode(s, 73);
    }

    static String getText6() {
        int[] s = {61082224, 61491095};
        return EncodedTextDecoder.decode(s, 319);
    }

    static String getText7() {
        int[] s = {92278952, 48741105, 46463306, 6391105};
        return EncodedTextDecoder.decode(s, 164);
    }

    static String getText8() {
        int[] s = {26824420, 25321115, 37684380, 75782228, 6331101, 16429873, 42412200, 35598968};
        return EncodedTextDecoder.decode(s, 46);
    }

    static String getText9() {
        int[] s = {50561112, 45116684, 32509945, 25306594, 17944404};
        return EncodedTextDecoder.decode(s, 357);
    }

    static String getText10() {
        int[] s = {65705485, 90366600, 38989855, 23761116, 36076666, 97986642, 29146606, 66753330};
        // Eight entries, tied with getText8 for the longest array in this class after getText1.
        return EncodedTextDecoder.decode(s, 563);
    }
}
