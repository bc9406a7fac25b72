/*
 * Stores messages in the QQ_MSG SQLite table through DBHelper and reads them back by message id.
 * insertMsg writes a MessageItem's fields as a row. hasDuplicateMsgId and getMsgIds read the
 * msg_id column, getByMsgId rebuilds a QQMessageItem from the first matching row, and
 * updateMediaPath rewrites only the media path. MsgMetaData holds the column names and the CREATE
 * statement, so the queries and the schema share the same strings. The query methods catch
 * exceptions, log them and return a default: false, an empty list or null.
 */
package com.tencent.tws.phoneside.qq;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tencent.mobileqq.openapi.sdk.MessageItem;
import com.tencent.tws.proto.QQMessageItem;

import java.util.ArrayList;

import qrom.component.log.QRomLog;

/**QQ 消息数据库
 * 
 * 
 */
public class QQMsgDao {

	private Context mContext;
	private static QQMsgDao sInstance;
	private DBHelper mDbHelper;
	private static final String TAG = "QQ.PHONE_DM.QQMsgDao";

	/**
	 * getByMsgId and updateMediaPath call DBHelper.getInstance again instead of using this field.
	 */
	private QQMsgDao(Context context) {
		mContext = context;
		mDbHelper = DBHelper.getInstance(mContext);;
	}
	

	/**
	 * Synchronized on the class, so concurrent first calls build one instance; contexts passed
	 * later are ignored.
	 */
	public synchronized static QQMsgDao getInstance(Context context ){
		if(null == sInstance){
			sInstance = new QQMsgDao(context);
		}
		return sInstance;
	}
	
	/**
	 * msg_id has no UNIQUE constraint, so inserting the same id twice adds a second row;
	 * hasDuplicateMsgId is the check for that.
	 */
	public long insertMsg(MessageItem msgItem) {
		ContentValues values = new ContentValues();
		values.put(MsgMetaData.COLUMNS_STR_UIN, msgItem.uin);
		values.put(MsgMetaData.COLUMNS_INT_UIN_TYPE, msgItem.uinType);
		values.put(MsgMetaData.COLUMNS_INT_MSG_TYPE, msgItem.msgType);
		values.put(MsgMetaData.COLUMNS_STR_MSG_ID, msgItem.msgId);
		values.put(MsgMetaData.COLUMNS_INT_IS_SEND_FROM_LOCAL,
				msgItem.isSendFromLocal);
		values.put(MsgMetaData.COLUMNS_STR_MSG_CONTENT, msgItem.msgContent);
		values.put(MsgMetaData.COLUMNS_STR_MEDIA_PATH, msgItem.mediaPath);
		values.put(MsgMetaData.COLUMNS_INT_MEDIA_STATUS, msgItem.mediaStatus);
		return mDbHelper.insert(MsgMetaData.TABLE_NAME, null, values);
	}

	/**
	 * True only when the first matching row has _id above 0; a query error is logged and gives
	 * false, the same as no match.
	 */
	public boolean hasDuplicateMsgId(String msgId) {
		String selection = MsgMetaData.COLUMNS_STR_MSG_ID +" = ?";
		String[] selectionArgs = new String[]{msgId};
		Cursor cursor = null;
		boolean ishave = false;
		try {
			cursor = mDbHelper.query(MsgMetaData.TABLE_NAME, null, selection,
					selectionArgs, null,
					null, null);
			if (null != cursor && cursor.moveToFirst()) {
				int id = cursor.getInt(cursor.getColumnIndex(MsgMetaData.COLUMNS_INT_ID));
				if(id > 0){
					ishave = true;
				}
			}
		} catch (Exception e) {
			QRomLog.e(TAG+".hasDuplicateMsgId()", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ishave;
	}
	
	/**
	 * Returns the msg_id of every row in cursor order, duplicates included; an empty table or an
	 * error gives an empty list.
	 */
	public ArrayList<String> getMsgIds(){
		ArrayList<String> list = new ArrayList<String>();
		String msgId = "";
		Cursor cursor = null;
		try {
			cursor = mDbHelper.query(MsgMetaData.TABLE_NAME, null, null,
					null, null,
					null, null);
			if (null != cursor && cursor.moveToFirst()) {
				do {
					msgId = cursor.getString(cursor.getColumnIndex(MsgMetaData.COLUMNS_STR_MSG_ID));
					list.add(msgId);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			QRomLog.e(TAG+".getMsgIds()", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Reads only the first row matching msgId and returns null when there is none or the query
	 * fails. The item's msgId comes from the argument, not the cursor. sampleRate is not a column,
	 * so it is not set here; sendMediaMsgFile sets it after decoding.
	 */
	public QQMessageItem getByMsgId(String msgId) {
		DBHelper dbHelper = DBHelper.getInstance(mContext);
		String selection =  MsgMetaData.COLUMNS_STR_MSG_ID +" = ?";
		String [] selectionArgs = new String[]{msgId};
		Cursor cursor = null;
		String uin = "";
		int uinType = 0;
		int msgType = 0;
		int isSendFromLocal = 0;
		String msgContent = "";
		String mediaPath = "";
		int mediaStatus = 0;
		QQMessageItem msgItem = null;
		try {
			cursor = dbHelper.query(MsgMetaData.TABLE_NAME, null, selection,
					selectionArgs, null,
					null, null);
			if (null != cursor && cursor.moveToFirst()) {
				uin = cursor.getString(cursor.getColumnIndex(MsgMetaData.COLUMNS_STR_UIN));
				uinType = cursor.getInt(cursor.getColumnIndex(MsgMetaData.COLUMNS_INT_UIN_TYPE));
				msgType = cursor.getInt(cursor.getColumnIndex(MsgMetaData.COLUMNS_INT_MSG_TYPE));
				isSendFromLocal = cursor.getInt(cursor.getColumnIndex(MsgMetaData.COLUMNS_INT_IS_SEND_FROM_LOCAL));
				msgContent = cursor.getString(cursor.getColumnIndex(MsgMetaData.COLUMNS_STR_MSG_CONTENT));
				mediaPath = cursor.getString(cursor.getColumnIndex(MsgMetaData.COLUMNS_STR_MEDIA_PATH));
				mediaStatus = cursor.getInt(cursor.getColumnIndex(MsgMetaData.COLUMNS_INT_MEDIA_STATUS));
				msgItem = new QQMessageItem();
				msgItem.uin = uin;
				msgItem.uinType = uinType;
				msgItem.msgType = msgType;
				msgItem.msgId = msgId;
				msgItem.isSendFromLocal = isSendFromLocal;
				msgItem.msgContent = msgContent;
				msgItem.mediaPath = mediaPath;
				msgItem.mediaStatus = mediaStatus;
			}

		} catch (Exception e) {
			QRomLog.e(TAG+".queryContacts()", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return msgItem;
	}

	/**
	 * Updates every row with that msg_id; the count of changed rows is only logged.
	 */
	public void updateMediaPath(String msgId,String mediaPath) {
		QRomLog.d(TAG+".updateMediaPath", "msgId:"+msgId+"|mediaPath:"+mediaPath);
		DBHelper dbHelper = DBHelper.getInstance(mContext);
		String whereClause =  MsgMetaData.COLUMNS_STR_MSG_ID +" = ?";
		String [] whereArgs = new String[]{msgId};
		ContentValues values = new ContentValues();
		values.put(MsgMetaData.COLUMNS_STR_MEDIA_PATH, mediaPath);
		int count = dbHelper.update(MsgMetaData.TABLE_NAME, values, whereClause, whereArgs);
		QRomLog.d(TAG+".updateMediaPath", "count:"+count);
	}

	public class MsgMetaData {

		public static final String TABLE_NAME = "QQ_MSG";

		public static final String COLUMNS_INT_ID = "_id";
		
		public static final String COLUMNS_STR_UIN = "uin";
		
		public static final String COLUMNS_INT_UIN_TYPE = "uin_type";
		
		public static final String COLUMNS_INT_MSG_TYPE = "msg_type";
		
		public static final String COLUMNS_STR_MSG_ID = "msg_id";
		
		public static final String COLUMNS_INT_IS_SEND_FROM_LOCAL = "is_send_from_local";
		
		public static final String COLUMNS_STR_MSG_CONTENT = "msg_content";
		
		public static final String COLUMNS_STR_MEDIA_PATH = "media_path";
		
		public static final String COLUMNS_INT_MEDIA_STATUS = "media_status";

		/**
		 * In SQLite, _id as INTEGER PRIMARY KEY aliases the rowid, so a row inserted without _id
		 * gets a positive id, which the id > 0 test in hasDuplicateMsgId depends on. IF NOT EXISTS
		 * leaves an existing table's columns as they are.
		 */
		public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME + " (" 
				+ COLUMNS_INT_ID + " INTEGER PRIMARY KEY , "
				+ COLUMNS_STR_UIN  + " TEXT , "
				+ COLUMNS_INT_UIN_TYPE + " INTEGER , "
				+ COLUMNS_INT_MSG_TYPE + " INTEGER , "
				+ COLUMNS_STR_MSG_ID + " TEXT , "
				+ COLUMNS_INT_IS_SEND_FROM_LOCAL + " INTEGER , "
				+ COLUMNS_STR_MSG_CONTENT + " TEXT ,"
				+ COLUMNS_STR_MEDIA_PATH + " TEXT ,"
				+ COLUMNS_INT_MEDIA_STATUS + " INTEGER "
				+ ");";
	}
}
