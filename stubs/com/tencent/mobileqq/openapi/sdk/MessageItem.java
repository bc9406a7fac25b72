// Stand-in for the QQ open-API SDK's message record (com.tencent.mobileqq.openapi.sdk), written from this project's callers.
package com.tencent.mobileqq.openapi.sdk;

/** One QQ message; a voice message (msgType 2) has its .slk file in mediaPath once QQ has it. */
public class MessageItem {
    public String uin;
    public int uinType;
    public String senderUin;
    public int msgType;
    public String msgId;
    public long time;
    public boolean isSendFromLocal;
    public String msgContent;
    public String mediaPath;
    public int mediaStatus;

    public MessageItem(String uin, int uinType, String senderUin, int msgType, String msgId, long time,
            boolean isSendFromLocal, String msgContent, String mediaPath, int mediaStatus) {
        this.uin = uin;
        this.uinType = uinType;
        this.senderUin = senderUin;
        this.msgType = msgType;
        this.msgId = msgId;
        this.time = time;
        this.isSendFromLocal = isSendFromLocal;
        this.msgContent = msgContent;
        this.mediaPath = mediaPath;
        this.mediaStatus = mediaStatus;
    }
}
