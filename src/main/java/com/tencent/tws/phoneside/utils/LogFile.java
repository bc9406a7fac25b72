/*
 * Both methods take a string and return at once without writing anything.
 */
package com.tencent.tws.phoneside.utils;

public class LogFile {
    public static void wirteCloseWXToFile(final String str) {
        return;
    }

    public static void wirtePermissonToFile(final String str) {
        return;
    }
}
