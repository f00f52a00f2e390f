package com.up.ads.tool.utils;

import java.security.MessageDigest;

public class StringUtils {

    /**
     * MD5 of the UTF-8 text as lower-case hex; "" if the digest fails.
     */
    public static String getMd5Value(String text) {
        // A null text throws inside the try, so it also yields "".
        try {
            return Md5Utils.toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }
}
