/*
 * Parcelable voice message passed to sendVoiceMsg, holding the recipient open id, the full path of
 * a voice file on the device and an int voice type. Only the path travels in the parcel as a
 * string; the file's bytes are not written.
 */
package com.tencent.tws.api;

import android.os.Parcel;
import android.os.Parcelable;

/** A voice file for a WeChat friend (open id); voice type 0 is AMR. */
public class WeChatVoiceMsg implements Parcelable {
    private final String m_strToUserId;
    private final String m_strVoiceFileFullPath;
    private final int m_nVoiceType;

    public WeChatVoiceMsg(String strToUserId, String strVoiceFileFullPath, int nVoiceType) {
        m_strToUserId = strToUserId;
        // The path and type are stored as given; nothing here checks that the file exists or that
        // the type is known.
        m_strVoiceFileFullPath = strVoiceFileFullPath;
        m_nVoiceType = nVoiceType;
    }

    public String toUserId() {
        return m_strToUserId;
    }

    public String voiceFileFullPath() {
        return m_strVoiceFileFullPath;
    }

    public int voiceType() {
        return m_nVoiceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_strToUserId);
        dest.writeString(m_strVoiceFileFullPath);
        dest.writeInt(m_nVoiceType);
    }

    public static final Creator<WeChatVoiceMsg> CREATOR = new Creator<WeChatVoiceMsg>() {
        @Override
        public WeChatVoiceMsg createFromParcel(Parcel in) {
            // Reads in write order: two strings, then the type int.
            return new WeChatVoiceMsg(in.readString(), in.readString(), in.readInt());
        }

        @Override
        public WeChatVoiceMsg[] newArray(int size) {
            return new WeChatVoiceMsg[size];
        }
    };
}
