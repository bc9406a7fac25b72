/*
 * Parcelable request for head icons, holding the open ids to fetch, the caller's own open id and
 * three icon dimensions. writeToParcel and CREATOR must keep the same order (list, self id, size,
 * height, width), because the parcel carries no field names.
 */
package com.tencent.tws.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** Asks for the head icons of the open ids; selfOpenId is the caller's own account. */
public class WeChatHeadIconReq implements Parcelable {
    private final ArrayList<String> m_vecOpenIds;
    private final String m_strSelfOpenId;
    private final int m_nIconSize;
    private final int m_nIconHeight;
    private final int m_nIconWidth;

    public WeChatHeadIconReq(ArrayList<String> vecOpenIds, String strSelfOpenId, int nIconSize, int nIconHeight,
            int nIconWidth) {
        // Stores the list reference as given, so a caller that later changes its list changes this
        // request too.
        m_vecOpenIds = vecOpenIds;
        m_strSelfOpenId = strSelfOpenId;
        m_nIconSize = nIconSize;
        m_nIconHeight = nIconHeight;
        m_nIconWidth = nIconWidth;
    }

    public ArrayList<String> getVecOpenIds() {
        return m_vecOpenIds;
    }

    public String getStrSelfOpenId() {
        return m_strSelfOpenId;
    }

    public int getnIconSize() {
        return m_nIconSize;
    }

    public int getnIconHeight() {
        return m_nIconHeight;
    }

    public int getnIconWidth() {
        return m_nIconWidth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList writes a length followed by each string, and a null list comes back as
        // null from createStringArrayList.
        dest.writeStringList(m_vecOpenIds);
        dest.writeString(m_strSelfOpenId);
        dest.writeInt(m_nIconSize);
        dest.writeInt(m_nIconHeight);
        dest.writeInt(m_nIconWidth);
    }

    public static final Creator<WeChatHeadIconReq> CREATOR = new Creator<WeChatHeadIconReq>() {
        @Override
        public WeChatHeadIconReq createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three readInt calls fill size, height
            // and width in the order they were written.
            return new WeChatHeadIconReq(in.createStringArrayList(), in.readString(), in.readInt(), in.readInt(),
                    in.readInt());
        }

        @Override
        public WeChatHeadIconReq[] newArray(int size) {
            return new WeChatHeadIconReq[size];
        }
    };
}
