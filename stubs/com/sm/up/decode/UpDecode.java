package com.sm.up.decode;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Stand-in for the maker's transport encoding library, which is not served: a reversible encoding
 * of its own, Base64 of the UTF-8 text both ways. The server stand-in uses the same.
 */
public class UpDecode {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static void initWithContext(Context context) {
    }

    public static String encodeTextForString(String text, String key) {
        if (text == null) return "";
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    /**
     * "" where the text is not of this encoding.
     */
    public static String decodeTextForString(String text, String key) {
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP), UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
