package com.up.ads.strings2;

/**
 * Each array in this class has 20 to 30 entries, more than most getters in the package. Nothing is
 * cached, so every call pays again for building and decoding the whole array.
 */
class ConstantsG {

    static String getText1() {
        int[] s = {72468912, 41424404, 78708872, 88342222, 39464472, 86244404, 22049594, 62442194, 44268880, 45967770,
                60812202, 65806684, 21923120, 29504164, 98278256, 13882204, 2014388, 73073315, 55094432, 14387308,
                16943096, 11563291, 13474464, 96714232};
        // 24 entries spread over four source lines. The line breaks are layout only, and the entry
        // order is what decode receives.
        return EncodedTextDecoder.decode(s, 60);
    }

    static String getText2() {
        int[] s = {51613342, 41201101, 59291109, 77773333, 56354472, 98763303, 9798528, 92042194, 2468880, 60489990,
                58101101, 52324456, 92715200, 47816246, 15657224, 65605575, 96767819, 82104396, 7469891, 91871101,
                5582230, 56558920, 58608352, 98024128, 29068776, 846696, 40075290};
        return EncodedTextDecoder.decode(s, 303);
    }

    static String getText3() {
        // 30 entries, the most of any getter in these classes. An entry lost or swapped across the
        // line breaks changes the input silently, with no compile error.
        int[] s = {75369594, 98254388, 97912220, 28024440, 67391101, 85303342, 19773096, 57732130, 64796600, 50984128,
                86723333, 699990, 40601066, 20569873, 37125550, 4691110, 5026606, 52193342, 77241067, 74102216,
                84894420, 40603297, 83863321, 86982080, 24727287, 77455220, 6996192, 71437679, 92313348, 20222116};
        return EncodedTextDecoder.decode(s, 168);
    }

    static String getText4() {
        int[] s = {50762168, 35719999, 45257784, 76379594, 95375485, 71922220, 51452220, 17779909, 82232228, 76427224,
                17882210, 37952230, 32949288, 27084420, 24569990, 66852236, 54751105, 16461115, 57472210, 9945490,
                85969972, 90947707};
        return EncodedTextDecoder.decode(s, 369);
    }

    static String getText5() {
        int[] s = {49939594, 70457777, 17817812, 97813348, 65019999, 78233327, 19877462, 62579873, 69284440, 56416660,
                12224404, 20157798, 31224128, 73435525, 66526690, 8975160, 27562210, 58631110, 91471118, 20342210,
                37077805, 10252210, 17809882, 30806648, 68528808};
        // 25 entries. Like every array here, it is allocated again each time getText5 runs.
        return EncodedTextDecoder.decode(s, 91);
    }

    static String getText6() {
        int[] s = {76094420, 20828880, 25532232, 85897707, 61167798, 95646690, 73018928, 86735525, 33546696, 1915525,
                67362194, 70903324, 68888760, 43477833, 86141105, 77053324, 15286648, 13803345, 3237728, 35061111,
                12727833};
        return EncodedTextDecoder.decode(s, 513);
    }

    static String getText7() {
        int[] s = {60765525, 70869990, 16967812, 31785505, 55493342, 57622230, 8104464, 48663315, 88538928, 85433315,
                66671097, 44619972, 82281095, 61099900, 12884420, 84004400, 7067805, 24459936, 58239999, 97394476};
        // 20 entries, the fewest in this class.
        return EncodedTextDecoder.decode(s, 284);
    }

    static String getText8() {
        int[] s = {30109945, 75904440, 19613348, 52696606, 46965570, 18164460, 14872232, 57059945, 23747812, 30893315,
                54559873, 35463324, 41397665, 946600, 72723315, 44302200, 52727693, 27359972, 32617777, 8303345,
                57441101};
        return EncodedTextDecoder.decode(s, 227);
    }

    static String getText9() {
        int[] s = {21848840, 54342220, 93548928, 4315505, 28456684, 297805, 4848928, 26605525, 23436696, 84547735,
                5319873, 50542216, 48464380, 61416600, 6772210, 8183300, 8207693, 93509972, 69293315, 52658792,
                66618856};
        return EncodedTextDecoder.decode(s, 116);
    }

    static String getText10() {
        int[] s = {93693315, 83672220, 82935580, 81533303, 65666684, 14743345, 195580, 6093315, 33872232, 68172210,
                7613291, 82269972, 75563285, 47208800, 28625525, 72658800, 93885540, 20877777, 92205485, 5495500,
                30109918, 63513291, 70789945, 88265540};
        return EncodedTextDecoder.decode(s, 100);
    }
}
