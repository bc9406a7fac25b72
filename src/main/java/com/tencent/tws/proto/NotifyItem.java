/*
 * Carries one app's notification setting between phone and watch under tags 0 to 8: package,
 * label, switch status, signature, mapped phone package, two flags, platform type and sync command
 * type. writeTo skips any of the four strings that is null but always writes the ints and
 * booleans, and readFrom reads the same tags in the same order.
 */
package com.tencent.tws.proto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One app's notification setting as the watch sees it (NotifyApp's wire form).
 */
public final class NotifyItem extends JceStruct
{
  public String mPackageName = "";
  public String mLabel = "";
  public int mSwitchStatus = 0;
  public String mSignature = "";
  public String mMappingPhoneAppPackageName = "";
  public boolean mIsTwsWatchApp = false;
  public boolean hasTwsNotificationPermission = false;
  public int mAppPlatformType = 0;
  public int mSyncCommandType = 0;

  public NotifyItem()
  {
  }

  public NotifyItem(String mPackageName, String mLabel, int mSwitchStatus, String mSignature, String mMappingPhoneAppPackageName, boolean mIsTwsWatchApp, boolean hasTwsNotificationPermission, int mAppPlatformType, int mSyncCommandType)
  {
    this.mPackageName = mPackageName;
    this.mLabel = mLabel;
    this.mSwitchStatus = mSwitchStatus;
    this.mSignature = mSignature;
    this.mMappingPhoneAppPackageName = mMappingPhoneAppPackageName;
    this.mIsTwsWatchApp = mIsTwsWatchApp;
    this.hasTwsNotificationPermission = hasTwsNotificationPermission;
    this.mAppPlatformType = mAppPlatformType;
    this.mSyncCommandType = mSyncCommandType;
  }

  /**
   * The tags here must match readFrom one for one, so adding a field means adding the same new tag
   * on both sides.
   */
  public void writeTo(JceOutputStream _os)
  {
    if (this.mPackageName != null)
      _os.write(this.mPackageName, 0);
    if (this.mLabel != null)
      _os.write(this.mLabel, 1);
    // Primitive fields cannot be null, so each one is always put on the stream, including false
    // and 0.
    _os.write(this.mSwitchStatus, 2);
    if (this.mSignature != null)
      _os.write(this.mSignature, 3);
    if (this.mMappingPhoneAppPackageName != null)
      _os.write(this.mMappingPhoneAppPackageName, 4);
    _os.write(this.mIsTwsWatchApp, 5);
    _os.write(this.hasTwsNotificationPermission, 6);
    _os.write(this.mAppPlatformType, 7);
    _os.write(this.mSyncCommandType, 8);
  }

  public void readFrom(JceInputStream _is)
  {
    this.mPackageName = _is.readString(0, false);
    this.mLabel = _is.readString(1, false);
    // Each primitive read passes the field's current value, and that value is kept when the tag is
    // missing. A fresh NotifyItem therefore keeps 0 or false.
    this.mSwitchStatus = _is.read(this.mSwitchStatus, 2, false);
    this.mSignature = _is.readString(3, false);
    this.mMappingPhoneAppPackageName = _is.readString(4, false);
    this.mIsTwsWatchApp = _is.read(this.mIsTwsWatchApp, 5, false);
    this.hasTwsNotificationPermission = _is.read(this.hasTwsNotificationPermission, 6, false);
    this.mAppPlatformType = _is.read(this.mAppPlatformType, 7, false);
    this.mSyncCommandType = _is.read(this.mSyncCommandType, 8, false);
  }
}
