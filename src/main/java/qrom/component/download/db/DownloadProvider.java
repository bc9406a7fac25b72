/*
 * Exposes the download table through one content URI ending in the table name. Query, insert,
 * delete and update each match the URI, run the corresponding SQLite call on the helper's
 * database, and the write paths notify observers of CONTENT_URI. On creation the provider builds
 * the helper and then rewrites rows with status 0, 1 or 2 to status 5.
 */
package qrom.component.download.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.net.Uri;

import tws.component.log.TwsLog;

public abstract class DownloadProvider extends ContentProvider {

    public final static String TAG = "DownloadProvider";
    /**
     * This is computed once at class load from getPackageName. The matcher and CONTENT_URI capture
     * it then, so reassigning AUTHORITY later changes neither of them.
     */
    public static String AUTHORITY = getPackageName() + ".db.DownloadProvider";
    private final static Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
    public final static Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI,
            DownloadDBHelper.TABLE_DOWNLOAD);

    private static final int DOWNLOAD_URI = 1;
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // Only the bare table path matches. A URI with an appended id, such as CONTENT_URI/7,
        // gives NO_MATCH, and every operation then throws UnsupportedOperationException.
        URI_MATCHER.addURI(AUTHORITY, DownloadDBHelper.TABLE_DOWNLOAD, DOWNLOAD_URI);
    }

    private DownloadDBHelper mDBHelper = null;

    @Override
    public boolean onCreate() {
        mDBHelper = new DownloadDBHelper(getContext());
        // This must follow the helper assignment because update reads mDBHelper. It also opens the
        // database writable during provider creation.
        resetDownloadItemSAbnormalStatus();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        int code = URI_MATCHER.match(uri);
        Cursor result = null;
        // Reads also open the writable database, which creates the file and runs onCreate if
        // needed.
        SQLiteDatabase db = mDBHelper.getWritableDatabase();

        switch (code) {
            case DOWNLOAD_URI:
                result = db.query(DownloadDBHelper.TABLE_DOWNLOAD, projection,
                        selection, selectionArgs, null, null, sortOrder);
                break;

            default:
                throw new UnsupportedOperationException("Unknown URI "
                        + uri.toString());
        }
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = URI_MATCHER.match(uri);
        long id = 0;
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        switch (code) {
            case DOWNLOAD_URI:
                // If insert fails it returns -1, and the returned URI then ends in /-1 while the
                // notification still fires.
                id = db.insert(DownloadDBHelper.TABLE_DOWNLOAD, null, values);
                // Observers are always notified on CONTENT_URI, not on the URI the caller passed.
                getContext().getContentResolver().notifyChange(CONTENT_URI,
                        null);
                return ContentUris.withAppendedId(uri, id);

            default:
                throw new UnsupportedOperationException("Unknown URI "
                        + uri.toString());
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = URI_MATCHER.match(uri);
        int count = 0;
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        switch (code) {
            case DOWNLOAD_URI:
                count = db.delete(DownloadDBHelper.TABLE_DOWNLOAD, selection,
                        selectionArgs);
                getContext().getContentResolver().notifyChange(CONTENT_URI,
                        null);
                break;

            default:
                throw new UnsupportedOperationException("Unknown URI "
                        + uri.toString());
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int code = URI_MATCHER.match(uri);
        int count = 0;
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        switch (code) {
            case DOWNLOAD_URI:
                // Only the read-only case is caught. Then count stays 0 and no notification is
                // sent; other exceptions still reach the caller.
                try {
                    count = db.update(DownloadDBHelper.TABLE_DOWNLOAD, values,
                            selection, selectionArgs);
                    getContext().getContentResolver().notifyChange(CONTENT_URI,
                            null);
                } catch (SQLiteReadOnlyDatabaseException sqe) {
                    sqe.printStackTrace();
                    TwsLog.e(TAG, "SQLiteReadOnlyDatabaseException throwed , may the " +
                            "download task is ongoing , but app force stoped !");
                }
                break;

            default:
                throw new UnsupportedOperationException("Unknown URI "
                        + uri.toString());
        }
        return count;
    }

    // Resets tasks left with status 0, 1 or 2 to status 5
    public void resetDownloadItemSAbnormalStatus() {
        ContentValues cv = new ContentValues();
        // The byte cast selects the Byte overload of ContentValues.put, and the value is stored as
        // the integer 5.
        cv.put(DownloadDBHelper.DownloadColumns.STATUS, (byte) 5);
        // The statuses are written inline, so the call passes no selection arguments.
        String selection = "status=0 OR status=1 OR status=2";

        // Going through update applies its notification and read-only handling, and the returned
        // row count is discarded.
        update(CONTENT_URI, cv, selection, null);
    }

    /**
     * This is static because it is called during class initialisation to build AUTHORITY. It
     * returns a fixed string, not the Context's package.
     */
    public static String getPackageName() {
        return "com.tencent.tws.gdevicemanager";
    }

}
