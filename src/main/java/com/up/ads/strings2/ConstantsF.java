package com.up.ads.strings2;

/**
 * Static, package-private getters with no state. Every call allocates its array anew before
 * passing it to decode.
 */
class ConstantsF {

    static String getText1() {
        int[] s = {17727854, 61042222, 50949990, 92846606, 33771095, 10372210, 30968800};
        return EncodedTextDecoder.decode(s, 500);
    }

    static String getText2() {
        int[] s = {98096684, 85693303, 29357833, 51667679, 15152228, 53233300, 45555475, 8189945, 35999900};
        return EncodedTextDecoder.decode(s, 372);
    }

    static String getText3() {
        int[] s = {69208896, 51313324, 64141097, 68915495, 64403303, 1309981, 83006606, 53849990, 43191116, 98278760,
                75889945, 35288800};
        return EncodedTextDecoder.decode(s, 99);
    }

    static String getText4() {
        int[] s = {49964472, 8758936, 39207770, 50026618, 67233324, 4052202, 51124380, 86652210, 57246600, 28496690};
        return EncodedTextDecoder.decode(s, 479);
    }

    static String getText5() {
        int[] s = {77394388, 74643336, 14024448, 10909855, 18787805, 5182210, 31331103, 55079990};
        return EncodedTextDecoder.decode(s, 485);
    }

    static String getText6() {
        int[] s = {2563291, 55014408, 54296612, 79656570, 53797812, 82428928, 13982216};
        return EncodedTextDecoder.decode(s, 238);
    }

    static String getText7() {
        int[] s = {2987679, 64553336, 79811105, 35621095, 75263321, 8485505, 21705605};
        return EncodedTextDecoder.decode(s, 596);
    }

    static String getText8() {
        // The number 385 also appears in ConstantsD.getText10. The arrays differ, so the two
        // getters are not interchangeable.
        int[] s = {30646690, 15355560, 35828888, 23154464, 32589855, 15604420, 78177700};
        return EncodedTextDecoder.decode(s, 385);
    }

    static String getText9() {
        int[] s = {68132218, 53385505, 16482200, 34868840, 85748776, 77871095, 50273315, 50665500};
        // The second argument is 19 here. The numbers in this class range from 19 to 596 and are
        // not ordered by getter.
        return EncodedTextDecoder.decode(s, 19);
    }

    static String getText10() {
        int[] s = {75755560, 26534468, 39791098, 89881108, 23394420, 55804460, 97813312, 55318808, 69545570, 88871095,
                13773315, 41746600};
        return EncodedTextDecoder.decode(s, 505);
    }
}
