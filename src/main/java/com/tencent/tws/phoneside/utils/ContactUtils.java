/*
 * Looks up contacts by phone address through the contacts provider and loads their photos. Both
 * ContactInfo builders query PhoneLookup for the first match and read its id, photo id and display
 * name. They then add either the raw contact version or the photo file id, and fall back to a
 * ContactInfo holding the address itself with -1 ids when nothing matches. The photo methods open
 * a thumbnail or the full display photo by contact id and decode it to a Bitmap.
 */
package com.tencent.tws.phoneside.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tws.phoneside.notifications.db.ContactInfo;

import java.io.IOException;
import java.io.InputStream;

import qrom.component.log.QRomLog;

public class ContactUtils {
	public static final String TAG = "ContactUtils";

	/**
	 * Restricts getContactName's query to the display name column.
	 */
	private static final String[] NAMES_PROJECTION = new String[] {
		ContactsContract.PhoneLookup.DISPLAY_NAME
	};

	/**
	 * 根据address查询联系人，返回一个新的ContactInfo对象
	 */
	public static ContactInfo getContactInfoWithVersion(Context context, String address) {
		ContactInfo info = null;
		// A null address becomes empty, which skips the lookup and makes the fallback ContactInfo
		// carry an empty name rather than null.
		if (null == address) {
			address = "";
		}
		if (!TextUtils.isEmpty(address)) {
			try {
				ContentResolver cr = context.getContentResolver();
				Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, address);
				Cursor cur = cr.query(uri, null, null, null, null);
				if (cur != null) {
					if (cur.moveToFirst()) {
						Long contactId = cur.getLong(cur.getColumnIndex(BaseColumns._ID));
						Long photoId = cur.getLong(cur.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_ID));
						String strName = cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
						int contactVersion = 0;
						// The version comes from the first raw contact row linked to this contact;
						// with no such row it stays 0, while the no-match fallback uses -1.
						Cursor rawCursor = context.getContentResolver().query(RawContacts.CONTENT_URI, null, RawContacts.CONTACT_ID + " =  ?", new String[] { String.valueOf(contactId) }, null);
						if (rawCursor != null) {
							if (rawCursor.moveToFirst()) {
								contactVersion = rawCursor.getInt(rawCursor.getColumnIndex(RawContacts.VERSION));
							}
							rawCursor.close();
						}
						QRomLog.v(TAG, "name ============ " + strName + "  , contactId ========== " + contactId + " , photoId ============= " + photoId + " , verison ========== " + contactVersion);
						info = new ContactInfo(strName, contactId, photoId, contactVersion);
					}
					cur.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (info == null) {
			// Example: an unknown number "12345" yields name "12345", with contact id, photo id
			// and version all -1.
			info = new ContactInfo(address, -1L, -1L, -1);
		}

		return info;
	}

	/**
	 * Same lookup as getContactInfoWithVersion, but the fourth ContactInfo field carries the photo file id
	 * instead of the raw contact version.
	 */
	public static ContactInfo getContactInfoWithPhotoFileId(Context context, String address) {
		ContactInfo info = null;
		if (null == address) {
			address = "";
		}
		if (!TextUtils.isEmpty(address)) {
			try {

				ContentResolver cr = context.getContentResolver();
				Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, address);
				Cursor cur = cr.query(uri, null, null, null, null);
				if (cur != null) {
					if (cur.moveToFirst()) {
						Long contactId = cur.getLong(cur.getColumnIndex(BaseColumns._ID));
						Long photoId = cur.getLong(cur.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_ID));
						String strName = cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
						// Here the fourth field is -1 when the contact has no photo row.
						int photoFileId = getContactPhotoFileId(cr, contactId);
						Log.e(TAG, "name ============ " + strName + "  , contactId ========== " + contactId + " , photoId ============= " + photoId + " , photoFileId ========== " + photoFileId);
						info = new ContactInfo(strName, contactId, photoId, photoFileId);
					}
					cur.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (info == null) {
			info = new ContactInfo(address, -1L, -1L, -1);
		}

		return info;
	}

	/**
	 * Queries the contact's photo subdirectory (Contacts/<id>/photo) for PHOTO_FILE_ID and returns
	 * the first row's value, or -1 when the cursor is null or empty; the finally block closes the
	 * cursor once the query has returned.
	 */
	private static int getContactPhotoFileId(ContentResolver resolver, long contactId) {
		Uri baseuri = Contacts.CONTENT_URI;
		baseuri = ContentUris.withAppendedId(baseuri, contactId);
		baseuri = Uri.withAppendedPath(baseuri, Contacts.Photo.CONTENT_DIRECTORY);
		if (baseuri == null) {
			return -1;
		}
		Cursor cursor = resolver.query(baseuri, new String[] {
			ContactsContract.CommonDataKinds.Photo.PHOTO_FILE_ID
		}, null, null, null);
		try {
			if (cursor != null && cursor.moveToNext()) {
				int fileid = cursor.getInt(0);
				Log.e(TAG, "get photo file id : " + fileid);
				return fileid;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return -1;
	}

	public static Bitmap getContactPhoto(Context context, long contactId) {
		Bitmap bm = null;
		ContentResolver cr = context.getContentResolver();
		// The single-argument openContactPhotoInputStream yields the thumbnail-sized photo, unlike
		// getDisplayContactPhoto, which reads the full-size display photo.
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
		bm = BitmapFactory.decodeStream(input);
		return bm;
	}

	public static Bitmap getDisplayContactPhoto(Context context, long contactId) {
		Bitmap bm = null;
		InputStream input = openDisplayPhoto(contactId, context);
		// With no display photo there is no stream, so null is returned without decoding.
		if (input == null) {
			return null;
		}
		try {
			bm = BitmapFactory.decodeStream(input);
		} finally {
			// The stream is closed even if decoding throws; a close failure is only printed.
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bm;
	}

	/**
	 * 打开联系人的大头照
	 */
	public static InputStream openDisplayPhoto(long contactId, Context c) {
		try {
			Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
			Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
			// A missing photo or a provider error surfaces as an exception here, and the catch
			// below maps it to null; the caller owns the returned stream and must close it.
			AssetFileDescriptor fd = c.getContentResolver().openAssetFileDescriptor(photoUri, "r");
			if (fd == null) {
				return null;
			}
			return fd.createInputStream();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 根据address查询联系人名称，查不到时返回null
	 */
    public static String getContactName(Context context, String address){
        String name = null;
        
        // Returns the first match's display name, or null when the query yields no cursor or no
        // row.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, address);
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, NAMES_PROJECTION, null, null, null);
        if(cursor != null){
            if(cursor.moveToFirst()){
                int nameImdex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                name= cursor.getString(nameImdex);
            }
            cursor.close();
        }
        return name;
    }
}
