/*
 * Defines the SQLite schema for a single download table and creates it the first time the database
 * is opened. The nested column-name constants are the names the CREATE statement uses, so callers
 * that build selections or ContentValues with them stay in step with the schema.
 */
package qrom.component.download.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "download_database.db";
    /**
     * Raising this makes the framework call onUpgrade on existing databases, and the table is only
     * created in onCreate, so a schema change must be handled in both places.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_DOWNLOAD = "download";

    /**
     * IF NOT EXISTS keeps the statement harmless if the table is already there. ID is an INTEGER
     * PRIMARY KEY with autoincrement, so it aliases the rowid and ids are not reused after
     * deletes. LONG is not a SQLite type name and gets NUMERIC affinity, which still stores whole
     * byte counts as integers. ISPATCH, NETWORKRULE and PAUSEREASON fall back to 0 when an insert
     * omits them.
     */
    private static final String SQL_CREATE_DOWNLOAD_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_DOWNLOAD + " ("
            + DownloadColumns.ID + " INTEGER PRIMARY KEY autoincrement, "
            + DownloadColumns.URL + " TEXT, "
            + DownloadColumns.TITLE + " TEXT, "
            + DownloadColumns.FILENAME + " TEXT, "
            + DownloadColumns.FILEFOLDER + " TEXT, "
            + DownloadColumns.TOTALSIZE + " LONG, "
            + DownloadColumns.DOWNLOADEDSIZE + " LONG, "
            + DownloadColumns.CREATETIME + " INTEGER, "
            + DownloadColumns.LASTMODIFYTIME + " INTEGER, "
            + DownloadColumns.STATUS + " INTEGER, "
            + DownloadColumns.TASKTYPE + " INTEGER, "
            + DownloadColumns.ISPATCH + " INTEGER DEFAULT 0, "
            + DownloadColumns.MD5 + " TEXT, "
            + DownloadColumns.EXTRASTR + " TEXT, "
            + DownloadColumns.PROCESSNAME + " TEXT,"
            + DownloadColumns.NETWORKRULE + " INTEGER DEFAULT 0,"
            + DownloadColumns.PAUSEREASON + " INTEGER DEFAULT 0);";

    public static final class DownloadColumns {
        public static final String ID = "id";
        public static final String URL = "url";
        public static final String TITLE = "title";
        public static final String FILENAME = "filename";
        public static final String FILEFOLDER = "filefolderpath";
        public static final String TOTALSIZE = "totalsize";
        public static final String DOWNLOADEDSIZE = "downloadedsize";
        public static final String CREATETIME = "createtime";
        public static final String LASTMODIFYTIME = "lastmodifytime";
        public static final String STATUS = "status";
        public static final String TASKTYPE = "tasktype";
        public static final String ISPATCH = "ispatch";
        public static final String MD5 = "md5";
        public static final String EXTRASTR = "extrastr";
        public static final String PROCESSNAME = "processname";
        public static final String NETWORKRULE = "networkrule";
        public static final String PAUSEREASON = "pausereason";
    }

    /**
     * The null factory selects the default cursor factory, and the file is opened or created
     * lazily on the first getWritableDatabase call.
     */
    public DownloadDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_DOWNLOAD_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
            int newVersion) {
        //dowgrade 参与 onDowngrade()
    }

    /**
     * The lint suppression covers a method that overrides SQLiteOpenHelper.onDowngrade only on
     * newer API levels. Because it is empty, opening a file whose stored version is above 1
     * continues without the framework's default downgrade failure.
     */
    @SuppressLint("Override")
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //当前并不支持降级。现在版本从1开始，1之前没有。
    }
}
