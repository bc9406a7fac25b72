package com.tencent.tws.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What asyncRegApp answers at once: code 0 with the id of the request sent on (the 2101 answer
 * carries it back), or code 1 with id -1 when nothing was sent.
 */
public class TwsAuthApiResult implements Parcelable {
    private final int m_nRetCode;
    private final long m_lReqId;

    public TwsAuthApiResult(int nRetCode, long lReqId) {
        m_nRetCode = nRetCode;
        m_lReqId = lReqId;
    }

    public int retCode() {
        return m_nRetCode;
    }

    public long reqId() {
        return m_lReqId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(m_nRetCode);
        dest.writeLong(m_lReqId);
    }

    public static final Creator<TwsAuthApiResult> CREATOR = new Creator<TwsAuthApiResult>() {
        @Override
        public TwsAuthApiResult createFromParcel(Parcel in) {
            return new TwsAuthApiResult(in.readInt(), in.readLong());
        }

        @Override
        public TwsAuthApiResult[] newArray(int size) {
            return new TwsAuthApiResult[size];
        }
    };
}
