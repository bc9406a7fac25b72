/*
 * Describes the watch as a JCE struct of sixteen fields at tags 0 to 15, in declaration order.
 * Fifteen of them are references (fourteen strings and the nested account info) that writeTo omits
 * when null; nWatchModelId is the only primitive and is always sent. readFrom walks the same tags
 * in the same order. A string whose tag is missing becomes null instead of keeping its empty
 * default, and a missing account becomes null. Getters cover only the first thirteen strings; the
 * account info, model id and TOS model are read through the public fields.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The watch's description of itself, sent when it connects.
 */
public final class WatchDeviceInfo extends JceStruct
{
  public String strQua = "";
  public String strAndroidOsVer = "";
  public String strWatchDeviceId = "";
  public String strTosVer = "";
  public String strBuildNo = "";
  public String strCHID = "";
  public String strLC = "";
  public String strLCID = "";
  public String strVendorName = "";
  public String strProductName = "";
  public String strSn = "";
  public String strTosBuildType = "";
  public String strWatchModel = "";
  /**
   * This nested struct is encoded at tag 13; it is null until it is set or decoded.
   */
  public AccountInfoProto oAccountInfo = null;
  /**
   * This is the only primitive field, written at tag 14 on every encode.
   */
  public int nWatchModelId = 0;
  /**
   * This is the highest tag, 15, and is added after the model id.
   */
  public String strTosModel = "";

  public String getStrQua()
  {
    return strQua;
  }

  public String getStrAndroidOsVer()
  {
    return strAndroidOsVer;
  }

  public String getStrWatchDeviceId()
  {
    return strWatchDeviceId;
  }

  public String getStrTosVer()
  {
    return strTosVer;
  }

  public String getStrBuildNo()
  {
    return strBuildNo;
  }

  public String getStrCHID()
  {
    return strCHID;
  }

  public String getStrLC()
  {
    return strLC;
  }

  public String getStrLCID()
  {
    return strLCID;
  }

  public String getStrVendorName()
  {
    return strVendorName;
  }

  public String getStrProductName()
  {
    return strProductName;
  }

  public String getStrSn()
  {
    return strSn;
  }

  public String getStrTosBuildType()
  {
    return strTosBuildType;
  }

  public String getStrWatchModel()
  {
    return strWatchModel;
  }

  public WatchDeviceInfo()
  {
  }

  /**
   * The parameter order matches tag order 0 to 15. References are stored as given, so a null
   * argument is simply skipped on write.
   */
  public WatchDeviceInfo(String strQua, String strAndroidOsVer, String strWatchDeviceId, String strTosVer, String strBuildNo, String strCHID, String strLC, String strLCID, String strVendorName, String strProductName, String strSn, String strTosBuildType, String strWatchModel, AccountInfoProto oAccountInfo, int nWatchModelId, String strTosModel)
  {
    this.strQua = strQua;
    this.strAndroidOsVer = strAndroidOsVer;
    this.strWatchDeviceId = strWatchDeviceId;
    this.strTosVer = strTosVer;
    this.strBuildNo = strBuildNo;
    this.strCHID = strCHID;
    this.strLC = strLC;
    this.strLCID = strLCID;
    this.strVendorName = strVendorName;
    this.strProductName = strProductName;
    this.strSn = strSn;
    this.strTosBuildType = strTosBuildType;
    this.strWatchModel = strWatchModel;
    this.oAccountInfo = oAccountInfo;
    this.nWatchModelId = nWatchModelId;
    this.strTosModel = strTosModel;
  }

  /**
   * Tags must stay fixed, because the peer decodes each value by its number; reusing or
   * renumbering a tag would mismatch fields.
   */
  public void writeTo(JceOutputStream _os)
  {
    if (this.strQua != null)
      _os.write(this.strQua, 0);
    if (this.strAndroidOsVer != null)
      _os.write(this.strAndroidOsVer, 1);
    if (this.strWatchDeviceId != null)
      _os.write(this.strWatchDeviceId, 2);
    if (this.strTosVer != null)
      _os.write(this.strTosVer, 3);
    if (this.strBuildNo != null)
      _os.write(this.strBuildNo, 4);
    if (this.strCHID != null)
      _os.write(this.strCHID, 5);
    if (this.strLC != null)
      _os.write(this.strLC, 6);
    if (this.strLCID != null)
      _os.write(this.strLCID, 7);
    if (this.strVendorName != null)
      _os.write(this.strVendorName, 8);
    if (this.strProductName != null)
      _os.write(this.strProductName, 9);
    if (this.strSn != null)
      _os.write(this.strSn, 10);
    if (this.strTosBuildType != null)
      _os.write(this.strTosBuildType, 11);
    if (this.strWatchModel != null)
      _os.write(this.strWatchModel, 12);
    if (this.oAccountInfo != null)
      _os.write(this.oAccountInfo, 13);
    // The model id has no null check because it is an int, so the receiver always gets tag 14.
    _os.write(this.nWatchModelId, 14);
    if (this.strTosModel != null)
      _os.write(this.strTosModel, 15);
  }

  /**
   * This static prototype tells the reader the type of tag 13 and is shared by every instance.
   */
  static AccountInfoProto cache_oAccountInfo = new AccountInfoProto();

  /**
   * Reads in ascending tag order to mirror writeTo. A missing tag yields null for references and
   * leaves the current value for the int.
   */
  public void readFrom(JceInputStream _is)
  {
    this.strQua = _is.readString(0, false);
    this.strAndroidOsVer = _is.readString(1, false);
    this.strWatchDeviceId = _is.readString(2, false);
    this.strTosVer = _is.readString(3, false);
    this.strBuildNo = _is.readString(4, false);
    this.strCHID = _is.readString(5, false);
    this.strLC = _is.readString(6, false);
    this.strLCID = _is.readString(7, false);
    this.strVendorName = _is.readString(8, false);
    this.strProductName = _is.readString(9, false);
    this.strSn = _is.readString(10, false);
    this.strTosBuildType = _is.readString(11, false);
    this.strWatchModel = _is.readString(12, false);
    this.oAccountInfo = (AccountInfoProto) _is.read(cache_oAccountInfo, 13, false);
    // Passing the current nWatchModelId as the default means an absent tag keeps it, which is 0 on
    // a fresh instance.
    this.nWatchModelId = _is.read(this.nWatchModelId, 14, false);
    this.strTosModel = _is.readString(15, false);
  }
}
