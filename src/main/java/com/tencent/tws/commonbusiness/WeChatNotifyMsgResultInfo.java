/*
 * Parcelable result the watch reports for one WeChat message notification, pairing the id of the
 * request it answers with an error code. The long is written before the int, and CREATOR reads
 * them back in that same order.
 */
package com.tencent.tws.commonbusiness;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手表对一条微信消息通知(cmd 8)的接收结果: 所回应的请求id, 错误码(0 成功, 1 保存媒体文件失败).
 */
public class WeChatNotifyMsgResultInfo implements Parcelable {
    private long mReqIdRespondsTo;
    private int mErrCode;

    /**
     * The fields are not final but have no setters, so a value changes only through construction
     * or unparcelling.
     */
    public WeChatNotifyMsgResultInfo(long reqIdRespondsTo, int errCode) {
        mReqIdRespondsTo = reqIdRespondsTo;
        mErrCode = errCode;
    }

    public long getReqIdRespondsTo() {
        return mReqIdRespondsTo;
    }

    public int getNofityMsgResultErrCode() {
        return mErrCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mReqIdRespondsTo);
        dest.writeInt(mErrCode);
    }

    public static final Creator<WeChatNotifyMsgResultInfo> CREATOR = new Creator<WeChatNotifyMsgResultInfo>() {
        @Override
        public WeChatNotifyMsgResultInfo createFromParcel(Parcel source) {
            return new WeChatNotifyMsgResultInfo(source.readLong(), source.readInt());
        }

        @Override
        public WeChatNotifyMsgResultInfo[] newArray(int size) {
            return new WeChatNotifyMsgResultInfo[size];
        }
    };
}
