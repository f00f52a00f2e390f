package com.up.ads.strings2;

/**
 * Same pattern as the sibling classes: no fields and one local array plus one number per getter.
 * Results are recomputed on every call.
 */
class ConstantsH {

    static String getText1() {
        int[] s = {36512190, 49005390, 35903207, 6064348, 61642190, 92544312, 25807588, 47676570, 77311070, 28955395,
                57935425, 75909702, 26321068, 52722190, 75615325, 44407476, 32527511, 20509612};
        // 18 entries, the longest array in this class. It is rebuilt on every call.
        return EncodedTextDecoder.decode(s, 447);
    }

    static String getText2() {
        int[] s = {51754380, 83133285, 2947693, 16126672, 90756570, 83423291, 37955500, 608760, 37571105, 53853300};
        // 324 is also the number used by ConstantsE.getText5. The arrays differ, so the results
        // are not shared.
        return EncodedTextDecoder.decode(s, 324);
    }

    static String getText3() {
        int[] s = {37784456, 65671101, 70783357, 98937679, 97384456, 96644400, 85679909, 87632200, 23606570, 56867812,
                67614484, 99936672, 13719909};
        return EncodedTextDecoder.decode(s, 162);
    }

    static String getText4() {
        int[] s = {63914380, 38106468, 7938552, 69902174, 47146570, 23346396, 8327574, 29496390, 75325475, 32056498,
                58796432, 6717553, 42829783};
        return EncodedTextDecoder.decode(s, 461);
    }

    static String getText5() {
        int[] s = {60607665, 42412156, 20171069, 23235435, 3424380, 81223198, 47641082, 24142130, 17458760, 99223201,
                45103228, 3174292, 19037469, 87841075};
        return EncodedTextDecoder.decode(s, 415);
    }

    static String getText6() {
        int[] s = {86797665, 86796468, 35053207, 79952174, 20457665, 70842166, 49693249, 27593204, 57497665, 1025340,
                914304, 96468544, 58365390, 48022158, 37809675};
        return EncodedTextDecoder.decode(s, 55);
    }

    static String getText7() {
        int[] s = {33439855, 54296468, 21523207, 85767609, 2032190, 88555415, 20261083, 93287476, 30084380, 93421068,
                78468608, 77901068, 97591079, 53915375};
        return EncodedTextDecoder.decode(s, 44);
    }

    static String getText8() {
        int[] s = {69346570, 74024312, 52565345, 41548696, 30398760, 88245415, 82637581, 47497476, 95665475, 27957476,
                1514304, 28438544};
        return EncodedTextDecoder.decode(s, 473);
    }

    static String getText9() {
        int[] s = {87009873, 61039900, 95412230, 96198656, 94115505, 5684460, 77322190};
        // Seven entries, tied with getText10 for the shortest array in this class.
        return EncodedTextDecoder.decode(s, 334);
    }

    static String getText10() {
        int[] s = {96167322, 25805610, 45769945, 79491112, 49482232, 48407763, 12795560};
        return EncodedTextDecoder.decode(s, 558);
    }
}
