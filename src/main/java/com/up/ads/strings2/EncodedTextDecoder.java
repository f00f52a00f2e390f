package com.up.ads.strings2;

/**
 * The decoder of the ConstantsA..I tables. Their strings are not decoded in this source tree:
 * decode returns "" for every table, so ParamKeys.isTableValid() reports the tables empty.
 */
class EncodedTextDecoder {

    /**
     * Neither data nor key is read, so every table gives the same result.
     */
    static String decode(int[] data, int key) {
        return "";
    }
}
