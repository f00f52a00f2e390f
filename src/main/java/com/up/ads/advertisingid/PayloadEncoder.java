package com.up.ads.advertisingid;

import com.sm.up.decode.UpDecode;

public class PayloadEncoder {

    /**
     * Event and device payloads travel in the SDK's transport encoding.
     */
    public static class JsonCipher {

        /**
         * Callers pass the full JSON text; the encoded result is what travels.
         */
        public static String encrypt(String text) {
            return UpDecode.encodeTextForString(text, null);
        }
    }
}
