/*
 * Stores QQ contacts in table QQ_Contact. Each row holds a contact uin, its type, nickname, face
 * path, face md5, the times the nickname and face were last set, and the owner uin. insertContact
 * files each new row under UinDao's current uin. updateContactInfo and the lookups by uin match on
 * uin alone, so they can reach rows of any owner. Every reader closes its cursor in finally, but
 * each reports failure in its own way: null, an empty result or false.
 */
package com.tencent.tws.phoneside.qq;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import qrom.component.log.QRomLog;

public class QQContactDao {

    private static final String TAG = "QQ.PHONE_DM.QQContactDao";
    
    private DBHelper mDbHelper;
    private Context mContext;

    /**
     * DBHelper is fetched once here and shared by all methods of this DAO.
     */
    public QQContactDao(Context context) {
        super();
        this.mContext = context;
        mDbHelper = DBHelper.getInstance(mContext);
    }

    /**
     * CREATE_TABLE_SQL already includes every column up to face_md5, so a new table needs no ALTER
     * statement. The ALTERs upgrade tables made by an older schema: V1 to V2 adds both time
     * columns, V2 to V3 adds owner_uin and V3 to V4 adds face_md5.
     */
    public class ContactMetaData {
        public static final String TABLE_NAME = "QQ_Contact";

        // 自增long id
        public static final String ID = "id";

        public static final String COLUMNS_STR_UIN = "uin";

        public static final String COLUMNS_INT_UIN_TYPE = "uin_type";

        public static final String COLUMNS_STR_NICKNAME = "nickname";

        public static final String COLUMNS_STR_FACE_PATH = "face_path";

        // 上一次拿到昵称时的系统时间
        public static final String COLUMN_LON_LAST_GET_NICKNAME_TIME = "last_get_nickname_time";
        // 上一次拿到头像时的系统时间
        public static final String COLUMN_LON_LAST_GET_FACE_TIME = "last_get_face_time";
        // 拥有者的uin
        public static final String COLUMNS_STR_OWNER_UIN = "owner_uin";
        // 头像校验值，版本4增加
        public static final String COLUMNS_STR_FACE_MD5 = "face_md5";

        public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + ID
                + " INTEGER PRIMARY KEY , " + COLUMNS_STR_UIN + " TEXT , " + COLUMNS_INT_UIN_TYPE + " INTEGER , "
                + COLUMNS_STR_NICKNAME + " TEXT , " + COLUMNS_STR_FACE_PATH + " TEXT ," + COLUMN_LON_LAST_GET_NICKNAME_TIME
                + " INTEGER , " + COLUMN_LON_LAST_GET_FACE_TIME + " INTEGER ," + COLUMNS_STR_OWNER_UIN + " TEXT ,"
                + COLUMNS_STR_FACE_MD5 + " TEXT );";

        public static final String ALTER_TABLE_V1_TO_V2_SQL = " ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                + COLUMN_LON_LAST_GET_NICKNAME_TIME + " INTEGER ";
        public static final String ALTER_TABLE_V1_TO_V2_SQL2 = " ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                + COLUMN_LON_LAST_GET_FACE_TIME + " INTEGER ";

        public static final String ALTER_TABLE_V2_TO_V3_SQL = " ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                + COLUMNS_STR_OWNER_UIN + " TEXT ";

        public static final String ALTER_TABLE_V3_TO_V4_SQL = " ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                + COLUMNS_STR_FACE_MD5 + " TEXT ";
    }
    
    /**
     * 返回uin等于给定值的联系人的uin数组
     * @return
     */
    public String[] getUins(String uin){
        String[] currentUins = null;
        String whereClause = ContactMetaData.COLUMNS_STR_UIN + " = ?" ;
        String[] selectionArgs = new String[]{uin};
        Cursor cursor = null;
        try {           
            cursor = mDbHelper.query(ContactMetaData.TABLE_NAME, null, whereClause, selectionArgs, null,null, null);
            if(cursor != null){
                int size = cursor.getCount();
                currentUins = new String[size];
                int i = 0;
                if (cursor.moveToFirst()) {
                    do {
                        String currentUin = cursor.getString(cursor.getColumnIndex(ContactMetaData.COLUMNS_STR_UIN));
                        currentUins[i++] = currentUin;
                    } while (cursor.moveToNext() && i < size);
                } 
            }
        } catch (Exception e) {  

        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return currentUins;
    }
    
    
    /**
     * 获取该用户的好友列表
    * @return
    */
    public ArrayList<QQContactModel> getContacts(String ownerUin){
    
        QRomLog.d(TAG + ".getContacts", "ownerUin:" + ownerUin);
        // A null or empty owner returns null before any query runs, while a query that finds no
        // rows returns an empty list. Callers must handle both results.
        if(ownerUin == null || ownerUin.equals("")) return null;
        ArrayList<QQContactModel> contact = null;
    
        String whereClause = ContactMetaData.COLUMNS_STR_OWNER_UIN + " = ?";
        String[] selectionArgs = new String[]{ownerUin};
        Cursor cursor = null;
        try {
    
        cursor = mDbHelper.query(ContactMetaData.TABLE_NAME, null, whereClause, selectionArgs, null,null, null);
        if (cursor != null) {
        // The list is created only after a cursor exists, so an exception thrown by the query
        // itself leaves the method returning null.
        if(contact == null){
                    contact = new ArrayList<QQContactModel>();
                }
                if (cursor.moveToFirst()) {
                do{
                     String uin = cursor.getString(cursor.getColumnIndex(ContactMetaData.COLUMNS_STR_UIN));
                     int uinType = cursor.getInt(cursor.getColumnIndex(ContactMetaData.COLUMNS_INT_UIN_TYPE));
                     String nickname = cursor.getString(cursor.getColumnIndex(ContactMetaData.COLUMNS_STR_NICKNAME));
                     String facePath = cursor.getString(cursor.getColumnIndex(ContactMetaData.COLUMNS_STR_FACE_PATH));
                     long lastGetNicknameTime = cursor.getLong(cursor.getColumnIndex(ContactMetaData.COLUMN_LON_LAST_GET_NICKNAME_TIME));
                     long lastGetFaceTime = cursor.getLong(cursor.getColumnIndex(ContactMetaData.COLUMN_LON_LAST_GET_FACE_TIME));
                     String faceMd5= cursor.getString(cursor.getColumnIndex(ContactMetaData.COLUMNS_STR_FACE_MD5));
                     QQContactModel Model = new QQContactModel();
                     Model.uin = uin;
                     Model.uinType = uinType;
                     Model.nickname = nickname;
                     Model.facePath = facePath;
                     Model.lastGetNicknameTime = lastGetNicknameTime;
                     Model.lastGetFaceTime = lastGetFaceTime;
                     // Taken from the argument rather than the row; the query matched rows on this
                     // value, so the two agree.
                     Model.ownerUin = ownerUin;
                     Model.faceMd5 = faceMd5;
                     contact.add(Model);
                }while(cursor.moveToNext());
                }
        }
        } catch (Exception e) {
        // Logs the exception and still returns whatever was built, which is null if the failure
        // happened before the list existed, or a partial list otherwise.
        QRomLog.d(TAG + ".getContacts", e.getMessage());
        }finally{
        if(cursor != null){
        cursor.close();
        }
        }
        return contact;
    }
    
    /**
     * 获得该用户好友的uin列表
     * @param ownerUin 
     * @return
     */
    public ArrayList<String> getUinList(String ownerUin) {
        // Returns an empty list, never null, both for no rows and for a query that throws; the
        // exception is swallowed without logging.
        ArrayList<String> uinList = new ArrayList<String>();
        String whereClause = ContactMetaData.COLUMNS_STR_OWNER_UIN + " = ?";
        String[] selectionArgs = new String[] { ownerUin };
        Cursor cursor = null;
        try {
            cursor = mDbHelper.query(ContactMetaData.TABLE_NAME, null, whereClause, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String uin = cursor.getString(cursor.getColumnIndex(ContactMetaData.COLUMNS_STR_UIN));
                    uinList.add(uin);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uinList;
    }
    
    /**
     * 根据Uin地址获取一个Contact
     * @param uin
     * @return
     */
    public QQContactModel getContactByUin(String uin) {
        // Matches on uin alone and uses the first row, whichever owner it belongs to. ownerUin is
        // left null on the result. Returns null when nothing matches or the query fails.
        QQContactModel contact = null;
        String whereClause = ContactMetaData.COLUMNS_STR_UIN + " = ?";
        String[] selectionArgs = new String[] { uin };
        Cursor cursor = null;
        try {
            cursor = mDbHelper.query(ContactMetaData.TABLE_NAME, null, whereClause, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                contact = new QQContactModel();
                int uinType = cursor.getInt(cursor.getColumnIndex(ContactMetaData.COLUMNS_INT_UIN_TYPE));
                String nickname = cursor.getString(cursor.getColumnIndex(ContactMetaData.COLUMNS_STR_NICKNAME));
                String facePath = cursor.getString(cursor.getColumnIndex(ContactMetaData.COLUMNS_STR_FACE_PATH));
                long lastGetFaceTime = cursor.getLong(cursor
                        .getColumnIndex(ContactMetaData.COLUMN_LON_LAST_GET_FACE_TIME));
                long lastGetNicknameTime = cursor.getLong(cursor
                        .getColumnIndex(ContactMetaData.COLUMN_LON_LAST_GET_NICKNAME_TIME));
                String faceMd5= cursor.getString(cursor.getColumnIndex(ContactMetaData.COLUMNS_STR_FACE_MD5));
                contact.uin = uin;
                contact.uinType = uinType;
                contact.nickname = nickname;
                contact.facePath = facePath;
                contact.lastGetFaceTime = lastGetFaceTime;
                contact.lastGetNicknameTime = lastGetNicknameTime;
                contact.faceMd5 = faceMd5;
            }
        } catch (Exception e) {
            QRomLog.e(TAG + ".getContactByUin()", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contact;
    }

    /**
     * 添加一个好友
     * @param uin
     * @return
     */
    public long insertContact(String uin, int uinType,String nickname,String facePath) {
        ContentValues cv = new ContentValues();
        cv.put(ContactMetaData.COLUMNS_STR_UIN, uin);
        cv.put(ContactMetaData.COLUMNS_INT_UIN_TYPE, uinType);
        // The owner is not a parameter: the row is filed under whichever uin UinDao reports as
        // current at insert time.
        cv.put(ContactMetaData.COLUMNS_STR_OWNER_UIN, UinDao.getInstance(mContext).getCurrentUin());
        // One timestamp serves both fields. A time column is written only with its value, so a
        // null or empty nickname leaves both the nickname and its time out of the new row.
        long time = System.currentTimeMillis();
        if(nickname != null && !"".equals(nickname)){
            cv.put(ContactMetaData.COLUMNS_STR_NICKNAME, nickname);
            cv.put(ContactMetaData.COLUMN_LON_LAST_GET_NICKNAME_TIME, time);
        }
        if(facePath != null && !"".equals(facePath)){
            cv.put(ContactMetaData.COLUMN_LON_LAST_GET_FACE_TIME, time);
            cv.put(ContactMetaData.COLUMNS_STR_FACE_PATH, facePath);
        }

        // No duplicate check is made here; hasDuplicateUin can be called first, though it looks
        // across all owners.
        return mDbHelper.insert(ContactMetaData.TABLE_NAME, null, cv);
    }

    /**
    * 根据旧的uins跟新新的uins
    * @param currentUins 旧的uins
    * @param newUins 更新后的uins
    * @param newOwnerUin 更新后的owner uin
    * @param oldOwnerUin the owner whose rows change
    */
    public  void updateContactUins(String[] currentUins, String[] newUins, String newOwnerUin, String oldOwnerUin) {
        // Does nothing when either array is null or empty or their lengths differ, so a mismatch
        // changes no rows at all rather than only some.
        if(currentUins == null || currentUins.length <= 0 || newUins == null || newUins.length <= 0 || newUins.length != currentUins.length){
            return;
        }
        for(int i = 0; i < currentUins.length; i++){
              String currentUin = currentUins[i];
              String newUin = newUins[i];
              ContentValues cv = new ContentValues();
              cv.put(ContactMetaData.COLUMNS_STR_UIN, newUin);
              cv.put(ContactMetaData.COLUMNS_STR_OWNER_UIN, newOwnerUin);
              // Matches the old owner's rows alone. Pairs apply in array order, so while the owner
              // stays the same, a to b followed by b to c leaves both rows at c.
              String whereClause = ContactMetaData.COLUMNS_STR_UIN + " = ? AND " + ContactMetaData.COLUMNS_STR_OWNER_UIN + " = ?";
              String[] whereArgs = new String[]{currentUin, oldOwnerUin};
              int rowCount = mDbHelper.update(ContactMetaData.TABLE_NAME, cv, whereClause, whereArgs);
              // rowCount is only logged, so a pair that matches nothing is skipped without notice.
              QRomLog.d(TAG + ".updateContactUins", "rowCount:" + rowCount);
        }
    }

    /**
     * 更新昵称、头像的路径和头像校验值
     * @param uin
     * @param nickname
     * @param facePath
     * @param md5
     * @return
     */
    public boolean updateContactInfo(String uin, String nickname,
            String facePath, String md5) {
        // Only non-empty arguments are written, so an empty string cannot clear a stored nickname,
        // face path or md5. A new face path or nickname also refreshes its own time column.
        ContentValues cv = new ContentValues();
        long time = System.currentTimeMillis();
        if(facePath != null && !"".equals(facePath)){
            cv.put(ContactMetaData.COLUMNS_STR_FACE_PATH, facePath);
            cv.put(ContactMetaData.COLUMN_LON_LAST_GET_FACE_TIME, time);
        }
        if(nickname != null && !"".equals(nickname)){
            cv.put(ContactMetaData.COLUMNS_STR_NICKNAME, nickname);
            cv.put(ContactMetaData.COLUMN_LON_LAST_GET_NICKNAME_TIME, time);
        }
        if(md5 != null && !"".equals(md5)){
            cv.put(ContactMetaData.COLUMNS_STR_FACE_MD5, md5);
        }
       
        // There is no owner condition, so every owner's row for this uin is updated together. The
        // method returns true when at least one row changed.
        String whereClause = ContactMetaData.COLUMNS_STR_UIN + " = ? ";
        String[] whereArgs = new String[] { uin };
        int rowCount = mDbHelper.update(ContactMetaData.TABLE_NAME, cv, whereClause, whereArgs);
        QRomLog.d(TAG + ".updateContactInfo()", "rowCount:" + rowCount);
        return rowCount > 0;
    }

    /**
     * uin是否已存在
     * @param uin
     * @return
     */
    public  boolean hasDuplicateUin(String uin) {
        String whereClaus = ContactMetaData.COLUMNS_STR_UIN + " = ?";
        String[] selectionArgs = new String[] { uin };
        Cursor cursor = null;
        try {
            cursor = mDbHelper.query(ContactMetaData.TABLE_NAME, null, whereClaus, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(ContactMetaData.ID));
                if (id > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
