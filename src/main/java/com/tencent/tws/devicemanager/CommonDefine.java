package com.tencent.tws.devicemanager;

import android.os.Environment;

import com.tencent.tws.phoneside.FilePathConstant;

import java.io.File;

public class CommonDefine {
	/** Folder of the downloaded watch images; ends with a separator, so a file name is appended directly. */
	public static final String DEVICE_IMG_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + FilePathConstant.TWS_DEVICE_MANAGER_FOLDER + File.separator + "deviceImg" + File.separator;
}
