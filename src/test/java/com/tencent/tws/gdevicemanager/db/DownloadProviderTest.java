/*
 * Checks the download provider only through a ContentResolver. Inserts get ids 1, 2, 3 in insert
 * order, and update and delete by selection each report one row. Creating the provider again
 * changes status 1 to 5 and leaves status 4 as it was.
 */
package com.tencent.tws.gdevicemanager.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download table through content://com.tencent.tws.gdevicemanager.db.DownloadProvider/download. */
@RunWith(RobolectricTestRunner.class)
public class DownloadProviderTest {
    private static final android.net.Uri URI = qrom.component.download.db.DownloadProvider.CONTENT_URI;

    /**
     * Renders each row as url=status, space separated, in ascending id order, so a whole table
     * state can be compared as one string; try-with-resources closes the cursor.
     */
    private String statuses(ContentResolver cr) {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = cr.query(URI, new String[] {"url", "status"}, null, null, "id ASC")) {
            while (c.moveToNext()) {
                sb.append(c.getString(0)).append('=').append(c.getInt(1)).append(' ');
            }
        }
        return sb.toString().trim();
    }

    @Test
    public void crudAndRunningRowsPausedAtStart() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        for (int i = 1; i <= 3; i++) {
            v.put("url", "u" + i);
            v.put("status", i);
            // The returned URI ends with the new row's id, so on an empty table the rows get ids
            // 1, 2 and 3 in insert order.
            assertEquals(String.valueOf(i), cr.insert(URI, v).getLastPathSegment());
        }
        // Cleared so the update carries only the status column and leaves url as it is.
        v.clear();
        v.put("status", 4);
        assertEquals(1, cr.update(URI, v, "url=?", new String[] {"u3"}));
        assertEquals(1, cr.delete(URI, "id=2", null));
        assertEquals("u1=1 u3=4", statuses(cr));

        // the provider's next start (a new process) marks the row left running as paused
        Robolectric.buildContentProvider(DownloadProvider.class).create();
        // u1 had status 1 and now reads 5; u3 with status 4 is unchanged, and deleted row 2 stays
        // gone.
        assertEquals("u1=5 u3=4", statuses(cr));
    }
}
