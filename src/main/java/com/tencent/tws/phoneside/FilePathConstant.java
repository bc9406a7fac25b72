/*
 * Builds three absolute directory paths under external storage once, when the class is first
 * loaded, and logs each one. Every path is the storage root, the shared device-manager folder, a
 * per-kind folder, then a .nomedia folder, and it ends in a separator so callers can append a file
 * name directly.
 */
package com.tencent.tws.phoneside;

import android.os.Environment;

import java.io.File;

import qrom.component.log.QRomLog;

public final class FilePathConstant
{
  private static final String TAG = "FilePathConstant";
  public static final String TWS_DEVICE_MANAGER_FOLDER = "twsDeviceManager";
  private static final String MY_WATCHFACE_ICON_FOLDER = "myWatchfaceIcon";
  private static final String MY_APP_ICON_FOLDER = "myAppIcon";
  private static final String NOTIFICATION_MANAGER_ICON_FOLDER = "notification";
  public static final String PRIVATE_STORAGE_DIRECTORY_WATCHFACE;
  public static final String PRIVATE_STORAGE_DIRECTORY_APP;
  public static final String NOTIFICATION_MANAGER_ICON_PATH;

  static
  {
    // Read only once in the static initializer, so the constants keep this root even if the
    // storage root changes later.
    String mStoreageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
    // Example: with a root of /sdcard and '/' as separator this gives
    // /sdcard/twsDeviceManager/myWatchfaceIcon/.nomedia/ with the trailing slash.
    PRIVATE_STORAGE_DIRECTORY_WATCHFACE = mStoreageDirectory + File.separator + TWS_DEVICE_MANAGER_FOLDER + File.separator + MY_WATCHFACE_ICON_FOLDER + File.separator+ ".nomedia" +File.separator;
    QRomLog.i(TAG, "PRIVATE_STORAGE_DIRECTORY_WATCHFACE = " + PRIVATE_STORAGE_DIRECTORY_WATCHFACE);

    PRIVATE_STORAGE_DIRECTORY_APP = mStoreageDirectory + File.separator + TWS_DEVICE_MANAGER_FOLDER + File.separator + MY_APP_ICON_FOLDER + File.separator+ ".nomedia" +File.separator;
    QRomLog.i(TAG, "PRIVATE_STORAGE_DIRECTORY_APP = " + PRIVATE_STORAGE_DIRECTORY_APP);

    NOTIFICATION_MANAGER_ICON_PATH = mStoreageDirectory + File.separator + TWS_DEVICE_MANAGER_FOLDER + File.separator + NOTIFICATION_MANAGER_ICON_FOLDER + File.separator+ ".nomedia" +File.separator;
    QRomLog.i(TAG, "NOTIFICATION_MANAGER_ICON_PATH = " + NOTIFICATION_MANAGER_ICON_PATH);
  }
}
