/*
 * Keeps a QQ block list in table QQ_BLOCK_LIST, one row per blocked uin paired with the owner uin
 * that blocked it, all through the DBHelper fetched in the constructor. Rows are added by
 * insertBlock, removed or tested by their exact (uin, owner) pair, and listed per owner either as
 * a list (getBlockList) or as an array (getBlockUins). updateUins rewrites uins and the owner in
 * bulk. insertBlock does not look for an existing pair, so the same pair can be stored more than
 * once.
 */
package com.tencent.tws.phoneside.qq;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import qrom.component.log.QRomLog;

/**
 *<p> 文件描述：黑名单
 */
public class BlockListDao {
    private static final String TAG = "QQ.PHONE_DM.BlockListDao";
    
    private DBHelper mDbHelper;
    private Context mContext;

    /**
     * DBHelper is obtained once here and reused by every query in this DAO.
     */
    public BlockListDao(Context context) {
        this.mContext = context;
        mDbHelper = DBHelper.getInstance(mContext);
    }

    /**
     * CREATE TABLE IF NOT EXISTS makes the statement harmless to run against an existing database.
     * Because _id is an INTEGER PRIMARY KEY, SQLite assigns it when it is omitted, as insertBlock
     * does.
     */
    public static class BlockListMetaData {
        public static final String TABLE_NAME = "QQ_BLOCK_LIST";

        // 自增long id
        public static final String COLUMNS_INT_ID = "_id";
        // QQ uin
        public static final String COLUMNS_STR_UIN = "uin";

        public static final String COLUMNS_STR_OWNER_UIN = "owner_uin";

        public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMNS_INT_ID
                + " INTEGER PRIMARY KEY , " + COLUMNS_STR_UIN + " TEXT ," + COLUMNS_STR_OWNER_UIN + " TEXT );";
    }

    /**
     * 添加一个黑名单好友
     * @param uin
     * @return
     */
    public long insertBlock(String uin, String owerUin) {
        ContentValues cv = new ContentValues();
        cv.put(BlockListMetaData.COLUMNS_STR_UIN, uin);
        cv.put(BlockListMetaData.COLUMNS_STR_OWNER_UIN, owerUin);

        // Returns the id that DBHelper.insert reports. No check for an existing pair is made
        // first, so two calls with the same arguments store two rows.
        long blockId = mDbHelper.insert(BlockListMetaData.TABLE_NAME, null, cv);
        QRomLog.d(TAG + ".insertBlock()", "id : " + blockId);
        return blockId;
    }

    /**
     * 删除黑名单中的一个
     * @param uin
     */
    public void deleteBlock(String uin, String ownuin) {
        // Both uin and owner must match, so the same uin blocked under a different owner stays in
        // place.
        String whereClause = BlockListMetaData.COLUMNS_STR_UIN + " = ? AND " + BlockListMetaData.COLUMNS_STR_OWNER_UIN
                + " = ?";
        String[] whereArgs = new String[] { uin, ownuin };
        mDbHelper.delete(BlockListMetaData.TABLE_NAME, whereClause, whereArgs);
    }

    /**
     * 根据旧的uins跟新新的uins
     * @param currentUins 旧的uins
     * @param newUins 更新后的uins
     * @param newOwnerUin 更新后的owner uin
     * @param oldOwnerUin the owner whose rows change
     */
    public void updateUins(String[] currentUins, String[] newUins, String newOwnerUin, String oldOwnerUin) {
        // Does nothing when either array is null or empty, or when their lengths differ; for
        // example, three old uins with two new ones change no rows.
        if (currentUins == null || currentUins.length <= 0 || newUins == null || currentUins.length <= 0
                || newUins.length != currentUins.length) {
            return;
        }
        for (int i = 0; i < currentUins.length; i++) {
            String currentUin = currentUins[i];
            String newUin = newUins[i];
            // Each pair also moves its matching rows to newOwnerUin; passing the same value for
            // both owners only renames uins.
            ContentValues cv = new ContentValues();
            cv.put(BlockListMetaData.COLUMNS_STR_UIN, newUin);
            cv.put(BlockListMetaData.COLUMNS_STR_OWNER_UIN, newOwnerUin);
            // Only the old owner's rows change. Pairs run in order: while the owner stays the same,
            // ["a","b"] to ["b","c"] turns a into b, then both b rows into c.
            String whereClause = BlockListMetaData.COLUMNS_STR_UIN + " = ? AND " + BlockListMetaData.COLUMNS_STR_OWNER_UIN
                    + " = ?";
            String[] whereArgs = new String[] { currentUin, oldOwnerUin };
            // rowCount is only logged, so a pair that matches no row passes silently.
            int rowCount = mDbHelper.update(BlockListMetaData.TABLE_NAME, cv, whereClause, whereArgs);
            QRomLog.d(TAG + ".updateUins", "rowCount:" + rowCount);
        }
    }

    /**
     * 是否存在于黑名单
     * @param uin
     * @return
     */
    public boolean hasBlockByUin(String uin, String ownerUin) {
        String whereClause = BlockListMetaData.COLUMNS_STR_UIN + " = ? AND " + BlockListMetaData.COLUMNS_STR_OWNER_UIN
                + " = ?";
        String[] selectionArgs = new String[] { uin, ownerUin };
        Cursor cursor = null;
        try {
            cursor = mDbHelper.query(BlockListMetaData.TABLE_NAME, null, whereClause, selectionArgs, null, null, null);
            // Only the first matching row is read, and an _id above 0 means found. The finally
            // block closes the cursor on every path, including this early return.
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(BlockListMetaData.COLUMNS_INT_ID));
                if (id > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            // A failed query is logged and falls through to false, which looks the same as "not
            // blocked" to the caller.
            QRomLog.e(TAG + ".hasBlockByUin()", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
    
    /*
     * 获得黑名单
     * */
    public ArrayList<String> getBlockList(String selfUin){
        ArrayList<String> uinList = new ArrayList<String>();
        
        String whereCase = BlockListMetaData.COLUMNS_STR_OWNER_UIN + " = ?";
        String[] selectionArgs = new String[] { selfUin};
        Cursor cursor = null;
        try {
            cursor = mDbHelper.query(BlockListMetaData.TABLE_NAME, null, whereCase, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String uin = cursor.getString(cursor.getColumnIndex(BlockListMetaData.COLUMNS_STR_UIN));
                                
                    uinList.add(uin);
                } while (cursor.moveToNext());
            }
            
            return uinList;
        } catch (Exception e) {
          return uinList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        } 
    }
    
    /**
     * 返回该用户黑名单中的uin数组
     * @return
     */
    public String[] getBlockUins(String ownerUin) {
        String[] currentUins = null;
        String whereClause = BlockListMetaData.COLUMNS_STR_OWNER_UIN + " = ?";
        String[] selectionArgs = new String[] { ownerUin };
        Cursor cursor = null;
        try {
            cursor = mDbHelper.query(BlockListMetaData.TABLE_NAME, null, whereClause, selectionArgs, null, null, null);
            if (cursor != null) {
                int size = cursor.getCount();
                currentUins = new String[size];
                int i = 0;
                if (cursor.moveToFirst()) {
                    do {
                        String currentUin = cursor.getString(cursor.getColumnIndex(BlockListMetaData.COLUMNS_STR_UIN));
                        currentUins[i++] = currentUin;
                    } while (cursor.moveToNext() && i < size);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return currentUins;
    }
}
