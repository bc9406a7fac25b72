/*
 * Reports whether a monkey_config.ini properties file in the external storage root sets the key
 * monkey to 1. Every failure returns false and is logged or printed, whether the file is absent,
 * unreadable or the key is empty.
 */
package com.tencent.tws.phoneside.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.tws.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import qrom.component.log.QRomLog;

public class MonkeyUtil {
    private static final String TAG = "MonkeyUtil";

    /**
     * The path is built once, when the class loads, from the external storage directory at that
     * moment.
     */
    private static final String MONKEY_CONFIG_FILE =  Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "monkey_config.ini";

    public static boolean isMonkey() {
        if (!FileUtils.isFileExist(MONKEY_CONFIG_FILE)) {
            QRomLog.e(TAG, "isMonkey, monkey_config.ini not exist");
            return false;
        }
        Properties prop = new Properties();
        File file = new File(MONKEY_CONFIG_FILE);
        if (!file.exists()) {
            QRomLog.e(TAG, "isMonkey, monkeyConfigFile not exist");
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            prop.load(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed whether loading succeeded or not, and a close error does not
            // change the result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String value = (String) prop.get("monkey");
        if (TextUtils.isEmpty(value)) {
            QRomLog.e(TAG, "isMonkey, monkeyValue is empty");
            return false;
        }
        QRomLog.i(TAG, "isMonkey, monkeyValue = " + value);
        // Only the exact string "1" counts; values such as "true" or "01" return false.
        if (value.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

}
