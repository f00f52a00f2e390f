package com.up.ads.strings2;

/**
 * Holds static getters only and no fields. Each result is recomputed from scratch on every call.
 */
class ConstantsE {

    static String getText1() {
        int[] s = {33688800, 8386606, 86878960, 15823285, 12565585, 3609990, 44939945, 21428928, 67937847, 20496582,
                65765500, 71461115};
        return EncodedTextDecoder.decode(s, 559);
    }

    static String getText2() {
        int[] s = {3003300, 19515505, 84412240, 93527665, 23101118, 72675585, 97097770, 55086618, 25457756, 33812202};
        return EncodedTextDecoder.decode(s, 224);
    }

    static String getText3() {
        // Fourteen entries, tied with getText5 for the longest array in this class.
        int[] s = {33668800, 19112202, 7376720, 65102190, 73473297, 54134416, 27212194, 65394456, 5514464, 6827686,
                80828888, 77602222, 30378920, 59751116};
        return EncodedTextDecoder.decode(s, 511);
    }

    static String getText4() {
        int[] s = {31031100, 32558808, 36352240, 2985475, 19272224, 24642216, 92327679, 40572242, 58826582, 6519882,
                29619972, 45471101};
        return EncodedTextDecoder.decode(s, 427);
    }

    static String getText5() {
        int[] s = {39794400, 81635505, 13514480, 8468760, 51698840, 44872228, 92487777, 69512220, 2026690, 59659999,
                97237819, 57657798, 29078792, 77831101};
        return EncodedTextDecoder.decode(s, 324);
    }

    static String getText6() {
        int[] s = {42913300, 53578808, 26605600, 32834380, 13426708, 7364428};
        return EncodedTextDecoder.decode(s, 7);
    }

    static String getText7() {
        int[] s = {55591100, 62113303, 2304480, 76019855, 80057763, 21156582, 36952210, 81384444};
        return EncodedTextDecoder.decode(s, 337);
    }

    static String getText8() {
        int[] s = {74163300, 23945505, 62138960, 97041095, 5644440, 3766606, 49931110, 29622200};
        return EncodedTextDecoder.decode(s, 278);
    }

    static String getText9() {
        int[] s = {87571100, 63223303, 88923360, 19722190, 18889873, 84022218, 88051097, 72102244, 77675555, 30559990};
        return EncodedTextDecoder.decode(s, 572);
    }

    static String getText10() {
        int[] s = {35635500, 28412202, 58057840, 43749855, 40752230, 13227735, 32807721, 48689981, 66975555, 1735490};
        // The small numbers here and in getText6 follow the same rule as the larger ones. Each
        // belongs to its own array.
        return EncodedTextDecoder.decode(s, 10);
    }
}
