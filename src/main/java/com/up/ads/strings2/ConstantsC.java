package com.up.ads.strings2;

/**
 * Same shape as the sibling classes. Each static getter returns decode of a local array and its
 * own number, so repeated calls repeat the whole work.
 */
class ConstantsC {

    static String getText1() {
        int[] s = {78933342, 49247707, 33483345, 22063333, 63696702, 59248912, 14337693, 45704404, 75079585, 22229900,
                15754332, 36542200, 23268856};
        return EncodedTextDecoder.decode(s, 258);
    }

    static String getText2() {
        int[] s = {80731114, 96007707, 81724460, 57234188};
        return EncodedTextDecoder.decode(s, 392);
    }

    static String getText3() {
        int[] s = {74021099, 9748776, 95989891, 10003312, 78646606, 51568376};
        return EncodedTextDecoder.decode(s, 259);
    }

    static String getText4() {
        int[] s = {69085500, 69743333, 17144476, 12159990, 1722168, 89437707, 56322218, 9333336, 97076282};
        return EncodedTextDecoder.decode(s, 429);
    }

    static String getText5() {
        int[] s = {22533312, 43143348, 2705580, 40002224, 74023174, 31595235, 94246282};
        return EncodedTextDecoder.decode(s, 410);
    }

    static String getText6() {
        int[] s = {86925520, 97954464, 8572232, 83268896, 33617805, 49137406, 26654188, 13933141};
        return EncodedTextDecoder.decode(s, 124);
    }

    static String getText7() {
        int[] s = {39697700, 77323303, 78787840, 96677665, 59215485, 6457700, 85502198, 28639999, 32935540, 63196666,
                85358880, 97221121};
        return EncodedTextDecoder.decode(s, 374);
    }

    static String getText8() {
        int[] s = {32072200, 927707, 74092240, 43052190, 91031097, 69124448, 48223336, 73098864, 29507777, 52757826,
                5128840, 52832220};
        return EncodedTextDecoder.decode(s, 507);
    }

    static String getText9() {
        // Sixteen entries spread over two source lines. Dropping or reordering one while editing
        // changes what decode receives.
        int[] s = {9782200, 12555505, 20136720, 52881095, 28991102, 37998776, 4783297, 38516606, 39916588, 83637777,
                2614444, 1451107, 68545230, 62335530, 94172194, 12691114};
        return EncodedTextDecoder.decode(s, 133);
    }

    static String getText10() {
        // The longest array in this class, at 22 entries. Since nothing is cached, every call
        // rebuilds all of them.
        int[] s = {81556600, 85401101, 43956720, 23585475, 42886690, 88164468, 37908896, 78774448, 50659999, 23951114,
                94313348, 46284380, 14867721, 49312230, 62326666, 56271110, 92852100, 24358440, 8959414, 37664424,
                58328776, 29204456};
        return EncodedTextDecoder.decode(s, 310);
    }
}
