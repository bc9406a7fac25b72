package com.tencent.tws.util;

import android.os.Environment;

import com.tencent.tws.phoneside.FilePathConstant;

import java.io.File;

/** Storage folders on external storage; each ends with a separator, so callers append a file name. */
public class Const {
	private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + FilePathConstant.TWS_DEVICE_MANAGER_FOLDER + File.separator;
	public static final String WECHAT_HEAD_ICON_LOCATION_ROOT = ROOT + "wechatHeadIcon" + File.separator;
	public static final String ACCOUNT_HEAD_IMG_DIR = ROOT + "accountHeadImg" + File.separator;
}
