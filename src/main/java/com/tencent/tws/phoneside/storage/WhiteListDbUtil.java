/*
 * Keeps a white list of package names in the provider at NotificationProvider.WHITE_LIST_URI.
 * insert adds a pkg row and isExist reports whether any row holds that pkg. Callers supply the
 * ContentResolver.
 */
package com.tencent.tws.phoneside.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

public class WhiteListDbUtil {

    public static void insert(String pkg, ContentResolver contentResolver) {
        ContentValues cv = new ContentValues();
        cv.put("pkg", pkg);
        // Does not check for an existing row, so calling isExist first avoids duplicates.
        contentResolver.insert(NotificationProvider.WHITE_LIST_URI, cv);
    }

    public static boolean isExist(String pkg, ContentResolver contentResolver) {
        String ws = "pkg=?";
        String[] wsv = new String[]{pkg};
        Cursor cursor = contentResolver.query(NotificationProvider.WHITE_LIST_URI, null, ws, wsv, null);
        try {
            // Returns false only for a null cursor or no matching row. An exception while reading
            // returns true.
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return true;
    }
}
