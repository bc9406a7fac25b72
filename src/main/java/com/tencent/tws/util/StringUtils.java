package com.tencent.tws.util;

public class StringUtils {
    /** True for null, empty, or whitespace only. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
