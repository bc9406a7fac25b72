/*
 * Parcelable list of message ids sent with asyncMsgSetReaded; the list is the only field, so the
 * parcel holds just a string list.
 */
package com.tencent.tws.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** The WeChat message ids to mark as read. */
public class WeChatMsgSetReaded implements Parcelable {
    private final ArrayList<String> m_msgIds;

    public WeChatMsgSetReaded(ArrayList<String> msgIds) {
        // Keeps the caller's list itself, not a copy, and getMsgIds hands out that same list.
        m_msgIds = msgIds;
    }

    public ArrayList<String> getMsgIds() {
        return m_msgIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(m_msgIds);
    }

    public static final Creator<WeChatMsgSetReaded> CREATOR = new Creator<WeChatMsgSetReaded>() {
        @Override
        public WeChatMsgSetReaded createFromParcel(Parcel in) {
            // A null list written by writeStringList is read back as null.
            return new WeChatMsgSetReaded(in.createStringArrayList());
        }

        @Override
        public WeChatMsgSetReaded[] newArray(int size) {
            return new WeChatMsgSetReaded[size];
        }
    };
}
