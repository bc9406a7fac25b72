/*
 * Holds one WeChat message taken from a notification. The nickname, text, icon bytes and receive
 * time are set by the constructor, and the sender type and wrap type are filled in later by
 * whatever code classifies the message. Every field except the receive time has a setter, so the
 * object can be completed step by step.
 */
package com.tencent.tws.phoneside.wechat;

/**
 * 通知栏中的一条微信消息: 昵称(通知标题), 内容, 头像, 收到的时间.
 * mMsgSenderType 取 WechatConst 的发送者类型; mWrappMsgType: 0 等待SDK, 1 SDK已有此消息, 2 作为通知栏消息发送.
 */
public class WechatNotificationMsg {
    private String mNickName;
    private String mContent;
    private byte[] mIconBytes;
    /**
     * This field has no setter, so the receive time stays as the constructor set it.
     */
    private long mRecievTime;
    /**
     * Both type fields stay 0 until their setters run.
     */
    private int mMsgSenderType;
    private int mWrappMsgType;

    public WechatNotificationMsg(String nickName, String content, byte[] iconBytes, long recievTime) {
        mNickName = nickName;
        mContent = content;
        mIconBytes = iconBytes;
        mRecievTime = recievTime;
    }

    public String getmNickName() {
        return mNickName;
    }

    public void setmNickName(String nickName) {
        mNickName = nickName;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String content) {
        mContent = content;
    }

    public byte[] getmIconBytes() {
        return mIconBytes;
    }

    public void setmIconBytes(byte[] iconBytes) {
        mIconBytes = iconBytes;
    }

    public long getmRecievTime() {
        return mRecievTime;
    }

    public int getmMsgSenderType() {
        return mMsgSenderType;
    }

    public void setmMsgSenderType(int msgSenderType) {
        mMsgSenderType = msgSenderType;
    }

    public int getmWrappMsgType() {
        return mWrappMsgType;
    }

    public void setmWrappMsgType(int wrappMsgType) {
        mWrappMsgType = wrappMsgType;
    }

    @Override
    public String toString() {
        // Only the icon's byte count is logged, and it shows 0 when there are no bytes. For
        // example, a 2048-byte icon appears as icon=2048.
        return "WechatNotificationMsg{nickName=" + mNickName + ", content=" + mContent + ", senderType=" + mMsgSenderType
                + ", wrappType=" + mWrappMsgType + ", recvTime=" + mRecievTime
                + ", icon=" + (mIconBytes == null ? 0 : mIconBytes.length) + "}";
    }
}
