/*
 * Opens a password-protected database through the kingkong SQLite helper classes, and its onCreate
 * builds one table of per-package records. Each row is keyed by package name and also holds a
 * signature column and an integer API-permission column. The column and type names are public so
 * that other code can build matching queries. onUpgrade is empty, so changing the version passed
 * to the constructor leaves the schema as it is.
 */
package com.tencent.tws.phoneside.framework;

import android.content.Context;

import com.tencent.kingkong.DatabaseErrorHandler;
import com.tencent.kingkong.database.SQLiteDatabase;
import com.tencent.kingkong.database.SQLiteOpenHelper;

public class TwsAuthDbHelper extends SQLiteOpenHelper  {
    //公用的属性
    public static final String TWSAUTH_TABLE = "TwsAuthTable";
    public static final String PKGNAME_FIELD = "PkgName";
    public static final String SIGMD5_FIELD = "SigMd5";
    public static final String APIPERM_FIELD = "ApiPerm";
    /**
     * Each type string starts with a space so it can be appended directly after a column name.
     */
    public static final String PKGNAME_DATA_TYPE = " NVARCHAR(30)";
    public static final String SIG_DATA_TYPE = " NVARCHAR(32)";
    public static final String INTEGER_DATA_TYPE = " INTEGER";
    
    //私有属性
    private static final String PRIMARY_KEY = " PRIMARY KEY";
    private final String CREATE_TABLE="CREATE TABLE ";
    

    public TwsAuthDbHelper(Context context, String name, String password,SQLiteDatabase.CursorFactory factory, int version,DatabaseErrorHandler errorHandler) {
        super(context, name, password, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAuthTable(db);   
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    
    private void createAuthTable(SQLiteDatabase db){
        // Resulting SQL: CREATE TABLE TwsAuthTable(PkgName NVARCHAR(30) PRIMARY KEY,SigMd5
        // NVARCHAR(32),ApiPerm INTEGER), so a second row with the same package name is rejected as
        // a primary-key conflict.
        String strSqlCreateTwsAuthTable = CREATE_TABLE + TwsAuthDbHelper.TWSAUTH_TABLE + "("
                +TwsAuthDbHelper.PKGNAME_FIELD+ TwsAuthDbHelper.PKGNAME_DATA_TYPE+PRIMARY_KEY+","
                +TwsAuthDbHelper.SIGMD5_FIELD+TwsAuthDbHelper.SIG_DATA_TYPE+","
                +TwsAuthDbHelper.APIPERM_FIELD+TwsAuthDbHelper.INTEGER_DATA_TYPE
                +")";
        db.execSQL(strSqlCreateTwsAuthTable);

    }
}
