/*
 * Encodes one QQ message as fifteen JCE fields at tags 0 to 14, in field order. writeTo always
 * writes the numeric fields and skips any null string, while readFrom reads every tag as optional.
 * A message lacking some tags, for example 13 and 14, still decodes, and privacyStatus and
 * sampleRate stay 0 on a fresh object. The tag numbers form the contract between the two devices,
 * so renumbering or reusing one breaks decoding on the other side.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One QQ message between phone and watch; id is the watch's local id, time as QQ gives it.
 */
public final class QQMessageItem extends JceStruct
{
  /**
   * id at tag 0 and time at tag 9 go through the long writer, so values beyond the int range
   * survive the round trip.
   */
  public long id = 0L;
  public String uin = "";
  public int uinType = 0;
  public String msgId = "";
  public int msgType = 0;
  public int isSendFromLocal = 0;
  public String msgContent = "";
  public String mediaPath = "";
  public int mediaStatus = 0;
  public long time = 0L;
  public String nickname = "";
  public String facePath = "";
  public String ownerUin = "";
  public int privacyStatus = 0;
  public int sampleRate = 0;

  public QQMessageItem()
  {
  }

  /**
   * Stores every argument as given, including nulls; a null string here simply drops that tag when
   * writeTo runs.
   */
  public QQMessageItem(long id, String uin, int uinType, String msgId, int msgType, int isSendFromLocal, String msgContent, String mediaPath, int mediaStatus, long time, String nickname, String facePath, String ownerUin, int privacyStatus, int sampleRate)
  {
    this.id = id;
    this.uin = uin;
    this.uinType = uinType;
    this.msgId = msgId;
    this.msgType = msgType;
    this.isSendFromLocal = isSendFromLocal;
    this.msgContent = msgContent;
    this.mediaPath = mediaPath;
    this.mediaStatus = mediaStatus;
    this.time = time;
    this.nickname = nickname;
    this.facePath = facePath;
    this.ownerUin = ownerUin;
    this.privacyStatus = privacyStatus;
    this.sampleRate = sampleRate;
  }

  public void writeTo(JceOutputStream _os)
  {
    _os.write(this.id, 0);
    if (this.uin != null)
      _os.write(this.uin, 1);
    _os.write(this.uinType, 2);
    if (this.msgId != null)
      _os.write(this.msgId, 3);
    _os.write(this.msgType, 4);
    _os.write(this.isSendFromLocal, 5);
    if (this.msgContent != null)
      _os.write(this.msgContent, 6);
    if (this.mediaPath != null)
      _os.write(this.mediaPath, 7);
    _os.write(this.mediaStatus, 8);
    _os.write(this.time, 9);
    if (this.nickname != null)
      _os.write(this.nickname, 10);
    if (this.facePath != null)
      _os.write(this.facePath, 11);
    if (this.ownerUin != null)
      _os.write(this.ownerUin, 12);
    _os.write(this.privacyStatus, 13);
    _os.write(this.sampleRate, 14);
  }

  public void readFrom(JceInputStream _is)
  {
    // Each numeric read passes the field's current value as the fallback, so reading into a reused
    // object keeps its old values for missing tags instead of resetting them.
    this.id = _is.read(this.id, 0, false);
    this.uin = _is.readString(1, false);
    this.uinType = _is.read(this.uinType, 2, false);
    this.msgId = _is.readString(3, false);
    this.msgType = _is.read(this.msgType, 4, false);
    this.isSendFromLocal = _is.read(this.isSendFromLocal, 5, false);
    this.msgContent = _is.readString(6, false);
    this.mediaPath = _is.readString(7, false);
    this.mediaStatus = _is.read(this.mediaStatus, 8, false);
    this.time = _is.read(this.time, 9, false);
    this.nickname = _is.readString(10, false);
    this.facePath = _is.readString(11, false);
    this.ownerUin = _is.readString(12, false);
    this.privacyStatus = _is.read(this.privacyStatus, 13, false);
    this.sampleRate = _is.read(this.sampleRate, 14, false);
  }
}
