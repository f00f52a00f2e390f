package com.up.ads.strings2;

/**
 * The getters share no state. Calling one never affects another, so the order of calls does not
 * matter.
 */
class ConstantsD {

    static String getText1() {
        int[] s = {75405500, 64294404, 97981120, 34858760, 83447763, 4116630, 18442220, 76925580, 75024404, 13716618,
                95923342, 26931097, 24497756};
        return EncodedTextDecoder.decode(s, 585);
    }

    static String getText2() {
        int[] s = {5551100, 41174404, 4568960, 60547665, 59875555, 32275550, 22889909, 24245595, 80956582, 93302242};
        return EncodedTextDecoder.decode(s, 564);
    }

    static String getText3() {
        int[] s = {89664400, 10382202, 2515600, 54045475, 29089927, 95918800, 18665580};
        return EncodedTextDecoder.decode(s, 403);
    }

    static String getText4() {
        int[] s = {4603300, 37342202, 1507840, 83527665, 67461098, 25698776, 75281105, 38041100, 68912234, 45568872,
                31699999, 87493294};
        return EncodedTextDecoder.decode(s, 358);
    }

    static String getText5() {
        int[] s = {47252218, 20819945, 51203330, 23782232, 45493303, 58133309, 76562228, 52847679, 19517756};
        return EncodedTextDecoder.decode(s, 207);
    }

    static String getText6() {
        int[] s = {62406666, 94049990, 39447707, 82223357, 56206582, 47611121};
        return EncodedTextDecoder.decode(s, 444);
    }

    static String getText7() {
        int[] s = {63673348, 17471111, 42426702, 99902232, 46798840, 80953291, 20797777};
        return EncodedTextDecoder.decode(s, 515);
    }

    static String getText8() {
        int[] s = {60191116, 9785555, 69712234, 51884464, 43881105, 79764388, 64914444, 76717665, 93284472, 80127735,
                69973300, 65562202, 75234444};
        return EncodedTextDecoder.decode(s, 197);
    }

    static String getText9() {
        // Only three entries. Array length varies per getter here, up to 13 in getText1 and
        // getText8.
        int[] s = {89715515, 70915500, 20873348};
        return EncodedTextDecoder.decode(s, 302);
    }

    static String getText10() {
        int[] s = {44996690, 89744420, 25529927, 47401109, 30404444, 40103294};
        return EncodedTextDecoder.decode(s, 385);
    }
}
