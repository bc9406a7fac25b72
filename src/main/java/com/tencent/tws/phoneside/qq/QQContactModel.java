/*
 * Plain record of one QQ_Contact row, filled field by field by QQContactDao; getContactByUin
 * leaves ownerUin null.
 */
package com.tencent.tws.phoneside.qq;

public class QQContactModel {
    public String uin;
    public int uinType;
    public String nickname;
    public String facePath;
    public long lastGetNicknameTime;
    public long lastGetFaceTime;
    public String ownerUin;
    public String faceMd5;
}
