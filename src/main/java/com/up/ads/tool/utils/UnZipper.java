package com.up.ads.tool.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a zip archive into a directory.
 */
public class UnZipper {
    /**
     * unzip returns one of these three codes.
     */
    public static final int NO_ARCHIVE = 1;
    public static final int FAILED = 2;
    public static final int SUCCESS = 3;

    /**
     * Returns {@link #SUCCESS} when every entry is written.
     */
    public static int unzip(String zipPath, String destDir) {
        File zip = new File(zipPath);
        // A missing path or a directory gives NO_ARCHIVE before anything is opened.
        if (!zip.isFile()) {
            return NO_ARCHIVE;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zip);
            File dir = new File(destDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parents are made for each file because an archive need not list its directory
                // entries before their files.
                target.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                // An existing file at the target is overwritten.
                OutputStream out = new FileOutputStream(target);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.close();
                in.close();
            }
            // Files written before a failure stay on disk; FAILED undoes nothing.
            return SUCCESS;
        } catch (Exception e) {
            return FAILED;
        } finally {
            try {
                // A failed close is ignored so it cannot change the result already chosen.
                if (zipFile != null) zipFile.close();
            } catch (Exception ignore) {
            }
        }
    }
}
