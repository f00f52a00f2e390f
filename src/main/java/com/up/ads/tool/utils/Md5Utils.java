package com.up.ads.tool.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of files and streams, as lower-case hex.
 */
public class Md5Utils {

    /**
     * The stream is read to its end; with closeStream false the caller still owns it, even after a
     * failure.
     */
    public static String fileMd5(InputStream in, boolean closeStream) throws Exception {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } finally {
            if (closeStream) {
                in.close();
            }
        }
    }

    /**
     * The file stream is always closed here.
     */
    public static String fileMd5(File file) throws Exception {
        return fileMd5(new FileInputStream(file), true);
    }

    public static String fileMd5(String path) throws Exception {
        return fileMd5(new File(path));
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // "%02x" keeps the leading zero and gives an unsigned value: 0x0a is "0a" and -1 is
            // "ff", so an MD5 is always 32 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
