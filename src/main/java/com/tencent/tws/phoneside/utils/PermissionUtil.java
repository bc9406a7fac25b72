/*
 * Checks notification-listener access and ordinary permissions, and keeps a first-visit flag for a
 * notification screen in shared preferences. isEnabledListenerPackage parses the secure setting
 * that lists enabled listener components and looks for one whose package is this app. The
 * first-visit flag reads true until setNotFirstComeInNotifyActivity stores false, and
 * resetFirstComeInNotifyActivity sets it back to true. All three flag methods use the same
 * preferences file and key.
 */
package com.tencent.tws.phoneside.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.tencent.tws.sharelib.util.HostProxy;

public class PermissionUtil {
    public static final String TAG = "PermissionUtil";
    /**
     * 已启用的通知监听服务在Settings.Secure中的键
     */
    private static final String SETTING_ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";

    private static final String SP_NOTIFICATION_LISTENERS = "sp_notification_listeners";
    private static final String KEY_FIRST_COME_IN_THIS_ACTIVITY = "key_first_come_in_this_activity";



    public static boolean isEnabledListenerPackage(Context context) {
        String enabledNotificationListeners = Settings.Secure.getString(context.getContentResolver(),
                SETTING_ENABLED_NOTIFICATION_LISTENERS);
        String needEnablePackageName = context.getPackageName();
        Log.v(TAG, "enabledNotificationListeners ::::::::::: "+enabledNotificationListeners);
        Log.v(TAG, "localpacakgeName is  ::::::::::: "+context.getPackageName());

        if (enabledNotificationListeners != null) {
            // The setting holds flattened component names joined by colons, e.g.
            // "com.a/.Listener:com.b/.Other"; entries that do not parse are skipped, and a match
            // on package name alone is enough.
            for (String component : enabledNotificationListeners.split(":")) {
                ComponentName componentName = ComponentName.unflattenFromString(component);
                if(componentName != null){
                    if(needEnablePackageName.equals(componentName.getPackageName())){
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }
    
    
    public static boolean getFirstComeInNotifyActivity(){
        SharedPreferences sp = HostProxy.getApplication().getSharedPreferences(SP_NOTIFICATION_LISTENERS, Context.MODE_PRIVATE);
        // Defaults to true when nothing has been stored yet.
        return sp.getBoolean(KEY_FIRST_COME_IN_THIS_ACTIVITY, true);
    }
    
    
    public static void setNotFirstComeInNotifyActivity(){
        SharedPreferences sp = HostProxy.getApplication().getSharedPreferences(SP_NOTIFICATION_LISTENERS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_FIRST_COME_IN_THIS_ACTIVITY, false);
        // commit writes synchronously, so a read right after this call sees false.
        editor.commit();
    }

    
    
    public static void resetFirstComeInNotifyActivity(){
        SharedPreferences sp = HostProxy.getApplication().getSharedPreferences(SP_NOTIFICATION_LISTENERS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_FIRST_COME_IN_THIS_ACTIVITY, true);
        editor.commit();
    }
    
    
    public static boolean checkPermission(Context context, String permission){
        // A null context counts as not granted.
        if(context==null){
            return false;
        }
        // checkCallingOrSelfPermission reports granted if either the current IPC caller or this
        // app holds the permission.
        int res = context.checkCallingOrSelfPermission(permission);
        Log.e(TAG,"Permission "+permission+" is "+((res==PackageManager.PERMISSION_GRANTED)?"enable":"disable"));
        if(res == PackageManager.PERMISSION_GRANTED){
            return true;
        }else{
            return false;
        }
    }

}
