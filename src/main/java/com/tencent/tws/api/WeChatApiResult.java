package com.tencent.tws.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What each IWeChatApiService call answers at once: error code 0 with the id of the request sent
 * on (its answer carries the id back), or a non-zero code with id -1.
 */
public class WeChatApiResult implements Parcelable {
    private final int m_nErrCode;
    private final long m_lMsgId;

    public WeChatApiResult(int nErrCode, long lMsgId) {
        m_nErrCode = nErrCode;
        m_lMsgId = lMsgId;
    }

    public int errCode() {
        return m_nErrCode;
    }

    public long msgId() {
        return m_lMsgId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(m_nErrCode);
        dest.writeLong(m_lMsgId);
    }

    public static final Creator<WeChatApiResult> CREATOR = new Creator<WeChatApiResult>() {
        @Override
        public WeChatApiResult createFromParcel(Parcel in) {
            return new WeChatApiResult(in.readInt(), in.readLong());
        }

        @Override
        public WeChatApiResult[] newArray(int size) {
            return new WeChatApiResult[size];
        }
    };
}
