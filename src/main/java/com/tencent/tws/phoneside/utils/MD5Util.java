/*
 * Hashes a byte array or a file's bytes with MessageDigest and formats the 16-byte MD5 digest as
 * 32 hex characters.
 */
package com.tencent.tws.phoneside.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex strings; null when there is nothing to digest.
 */
public class MD5Util {

    public static String getMD5String(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMd5ByFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // The file is read in 8 KB blocks, so a large file never sits wholly in memory.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

    private static String toHex(byte[] digest) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Masking with 0xff keeps negative bytes positive, e.g. byte -1 becomes 255 and prints
            // as ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
