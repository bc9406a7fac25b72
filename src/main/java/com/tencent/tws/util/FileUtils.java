package com.tencent.tws.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers. Failures are answered with false, null or 0 instead of exceptions.
 */
public class FileUtils {

    /** The part of the path after the last '/'. */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean isFileExist(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    public static long getFileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }

    /** The whole file, or null when it can't be read. */
    public static byte[] getBytes(String path) {
        if (!isFileExist(path)) {
            return null;
        }
        try {
            return java.nio.file.Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    public static InputStream getInputStream(File file) {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the text to the file, replacing it. */
    public static boolean writeFile(String path, String content) {
        return writeFile(path, new ByteArrayInputStream(content.getBytes()), false);
    }

    /** Copies the stream into the file (appending or replacing), making its folder; closes the stream. */
    public static boolean writeFile(String path, InputStream in, boolean append) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (InputStream is = in; OutputStream out = new FileOutputStream(file, append)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Saves the bytes as dir + name (dir ends with '/'); the file, or null on failure. */
    public static File getFile(byte[] bytes, String dir, String name) {
        String path = dir + name;
        return bytes != null && writeFile(path, new ByteArrayInputStream(bytes), false) ? new File(path) : null;
    }
}
