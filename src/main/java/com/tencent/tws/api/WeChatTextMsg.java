/*
 * Parcelable text message passed to sendTextMsg, holding the recipient open id and the text,
 * written and read as two strings in that order.
 */
package com.tencent.tws.api;

import android.os.Parcel;
import android.os.Parcelable;

/** A text for a WeChat friend (open id). */
public class WeChatTextMsg implements Parcelable {
    private final String m_strToUser;
    private final String m_strText;

    public WeChatTextMsg(String strToUser, String strText) {
        m_strToUser = strToUser;
        m_strText = strText;
    }

    public String toUser() {
        return m_strToUser;
    }

    public String text() {
        return m_strText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_strToUser);
        dest.writeString(m_strText);
    }

    public static final Creator<WeChatTextMsg> CREATOR = new Creator<WeChatTextMsg>() {
        @Override
        public WeChatTextMsg createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readString fills the recipient
            // and the second fills the text, matching writeToParcel.
            return new WeChatTextMsg(in.readString(), in.readString());
        }

        @Override
        public WeChatTextMsg[] newArray(int size) {
            return new WeChatTextMsg[size];
        }
    };
}
