package com.up.ads.strings2;

/**
 * Package-private, so only classes in com.up.ads.strings2 can reach these getters. They keep no
 * state, and each call allocates a fresh array.
 */
class ConstantsB {

    static String getText1() {
        // Every literal in these classes is positive and below 100,000,000. That is well inside
        // int range, so no value wraps.
        int[] s = {56265485, 35854400, 72023297, 58311111, 44732216, 85204444, 95243330, 77193363, 72475475, 26605525,
                24026600, 29184460};
        return EncodedTextDecoder.decode(s, 445);
    }

    static String getText2() {
        int[] s = {54821115, 74036600, 69026642, 18274380, 29711107, 85273303, 8168968};
        return EncodedTextDecoder.decode(s, 412);
    }

    static String getText3() {
        int[] s = {62891099, 25203324, 97309945, 30402202, 33057770, 52617812, 77956570, 62596630, 20058800};
        return EncodedTextDecoder.decode(s, 589);
    }

    static String getText4() {
        int[] s = {52584460, 69003336, 51047679, 60471099, 93954404, 11203285, 22203315, 4378800};
        return EncodedTextDecoder.decode(s, 501);
    }

    static String getText5() {
        int[] s = {30304432, 33259999, 12792198, 30768776, 1598928, 79522210, 81425555, 83531110};
        return EncodedTextDecoder.decode(s, 583);
    }

    static String getText6() {
        int[] s = {40264460, 12381108, 5447777, 7624464, 1856570, 9272210, 72204400};
        // The second argument is 1 here, the smallest in this class. Like the others, it belongs
        // to this array and must move with it.
        return EncodedTextDecoder.decode(s, 1);
    }

    static String getText7() {
        int[] s = {3227819, 16161110, 81001105, 21895580, 60087665, 30413315, 57881100};
        return EncodedTextDecoder.decode(s, 458);
    }

    static String getText8() {
        int[] s = {8894444, 73731112, 16437707, 56672220, 73999855, 18085525, 56082190, 15091098};
        return EncodedTextDecoder.decode(s, 220);
    }

    static String getText9() {
        int[] s = {94355525, 90547770, 2696630, 13554464, 57314380, 14998864, 18599909, 95142236, 14085505, 99829972};
        return EncodedTextDecoder.decode(s, 125);
    }

    static String getText10() {
        int[] s = {16749909, 50555600, 59281099, 13734432, 31172234, 22515500, 44843303, 15412190, 85178840, 88888800};
        return EncodedTextDecoder.decode(s, 220);
    }
}
