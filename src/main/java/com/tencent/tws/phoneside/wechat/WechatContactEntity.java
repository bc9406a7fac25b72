/*
 * Holds one WeChat contact record (row id, the user's and the contact's open ids, head icon and
 * blurred icon paths, nickname, creation time and message count) and makes it Parcelable so it can
 * be passed between Android components in a Parcel. writeToParcel and the Parcel constructor must
 * handle the fields in the same order and with the same types. Android's Parcelable machinery uses
 * the CREATOR field to rebuild instances.
 */
package com.tencent.tws.phoneside.wechat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ====== Desc:联系人数据库实体
 *
 */
public class WechatContactEntity implements Parcelable{

	public static final String OPEN_ID = "open_id";
	public static final String CREATE_TIME = "create_time";
	public static final String CONTACT_USER_ID = "contact_user_id";
	public static final String CONTACT_USER_NICK_NAME = "contact_user_nick_name";
	public static final String CONTACT_USER_HEAD_ICON_PATH = "contact_user_head_icon_path";
	public static final String CONTACT_MSG_COUNT = "contact_msg_count";
	public static final String COLUMN_STR_USER_BLUR_HEAD_ICON_PATH = "user_blur_head_icon_path";

	public static final String INTENT_KEY_CONTACT_ENTITY = "intent_key_contact_entity";

	// 列表id
	private int rowId;
	// 用户OpenId
	private String myOpenId;
	// 联系人openId
	private String contactOpenId;
	// 联系人头像地址
	private String contactHeadImg;
	// 联系人昵称
	private String contactNickName;
	// 联系人信息入库时间
	private  String contactCreateTime;

	private int contactMsgCount;
	private String contactBlurHeadImg;


	/**
	 * Returning 0 declares that the parcelled form contains no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes eight values in a fixed order: int, five strings, int, string. A Parcel stores no
	 * field names. Adding, removing or reordering a field here needs the same change in
	 * WechatContactEntity(Parcel), or every value after that point is read into the wrong field.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(rowId);
		dest.writeString(myOpenId);
		dest.writeString(contactOpenId);
		dest.writeString(contactHeadImg);
		dest.writeString(contactNickName);
		dest.writeString(contactCreateTime);
		dest.writeInt(contactMsgCount);
		dest.writeString(contactBlurHeadImg);
	}

	/**
	 * Android finds this creator by the field name CREATOR when unparcelling, so the field must
	 * stay public, static and final with this name.
	 */
	public static final Parcelable.Creator<WechatContactEntity> CREATOR = new Creator<WechatContactEntity>() {

		@Override
		public WechatContactEntity[] newArray(int size) {
			return new WechatContactEntity[size];
		}

		@Override
		public WechatContactEntity createFromParcel(Parcel source) {
			return new WechatContactEntity(source);
		}
	};

	/**
	 * 从Parcel中恢复，读取顺序务必与writeToParcel中的顺序一致
	 */
	public WechatContactEntity(Parcel source) {
		// A null string written by writeString comes back as null from readString, so unset fields
		// survive the round trip unchanged.
		rowId = source.readInt();
		myOpenId = source.readString();
		contactOpenId = source.readString();
		contactHeadImg = source.readString();
		contactNickName = source.readString();
		contactCreateTime = source.readString();
		contactMsgCount = source.readInt();
		contactBlurHeadImg = source.readString();
	}

	/**
	 * No-argument constructor for building an entity field by field through the setters; every
	 * field starts at 0 or null.
	 */
	public WechatContactEntity() {
	}

	public int getContactMsgCount() {
		return contactMsgCount;
	}

	public void setContactMsgCount(int contactMsgCount) {
		this.contactMsgCount = contactMsgCount;
	}

	public String getMyOpenId() {
		return myOpenId;
	}

	public void setMyOpenId(String myOpenId) {
		this.myOpenId = myOpenId;
	}

	public String getContactOpenId() {
		return contactOpenId;
	}

	public void setContactOpenId(String contactOpenId) {
		this.contactOpenId = contactOpenId;
	}

	public String getContactHeadImg() {
		return contactHeadImg;
	}

	public void setContactHeadImg(String contactHeadImg) {
		this.contactHeadImg = contactHeadImg;
	}

	public String getContactNickName() {
		return contactNickName;
	}

	public void setContactNickName(String contactNickName) {
		this.contactNickName = contactNickName;
	}


	public String getContactCreateTime() {
		return contactCreateTime;
	}

	public void setContactCreateTime(String contactCreateTime) {
		this.contactCreateTime = contactCreateTime;
	}

	public int getRowId() {
		return rowId;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public String getContactBlurHeadImg() {
		return contactBlurHeadImg;
	}

	public void setContactBlurHeadImg(String contactBlurHeadImg) {
		this.contactBlurHeadImg = contactBlurHeadImg;
	}
}
