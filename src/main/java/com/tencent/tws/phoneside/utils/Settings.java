/*
 * Keeps app settings in one private SharedPreferences file named by SETTINGS, reached through a
 * lazily created singleton. Its setters commit synchronously, and its getters return "", false or
 * 0 for keys that were never set. The do-not-disturb window is stored as four string keys, and
 * getStartTime, getEndTime and checkSetTime seed 22:00 and 06:00 when an hour is missing. isNotify
 * drops a push while the phone is in use unless always-push is set. It then drops it inside the
 * window if offline mode is on, and otherwise follows the stored flag for the given key.
 */
package com.tencent.tws.phoneside.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;

import java.util.Calendar;

import tws.component.log.TwsLog;

/**
 * 综合管理设置项，书签把各种相关设置项都统一收拢管理起来
 *
 */
public class Settings {
	
	private final String TAG = getClass().getSimpleName();
	
	private Context mContext;
	
	public static String SETTINGS = "settings";
	
	//===================不打扰原因始===========================
	/** 不打扰原因后使用手机也推送 */
	public static String KEY_ALWAYS_PUSH = "key_always_push";
	/** 不打扰原因打开离线时间 */
	public static String KEY_OPEN_OFFLINE = "key_open_offline";
	/**
	 * isOfflineTime concatenates hour and minute strings into one number, so minutes are expected
	 * as two digits, such as "00".
	 */
	public static String KEY_START_TIME_HOUR = "key_start_time_hour";
	public static String KEY_START_TIME_MINUTE = "key_start_time_minute";
	public static String KEY_END_TIME_HOUR = "key_end_time_hour";
	public static String KEY_END_TIME_MINUTE = "key_end_time_minute";
	//===================不打扰原因尾===========================
	
	
	//===================打开通知栏目始===========================
	public static String KEY_CALL_NOTIFY = "key_call_notify";
	public static String KEY_MSG_NOTIFY = "key_msg_notify";
	public static String KEY_CALENDAR_SYNC = "key_calendar_sync";
	public static String KEY_CALENDAR_NOTIFY = "key_calendar_notify";
	public static String KEY_APP_NOTIFY = "key_app_notify";
	public static String KEY_LEAVE_NOTIFY = "key_leave_notify";
	public static String KEY_WECHAT_NOTIFY = "key_wechat_notify";
	public static String KEY_QQ_NOTIFY = "key_qq_notify";
	public static String KEY_USER_SET_CITY = "key_user_set_city";
	//===================打开通知栏目尾===========================
	
	/** 下次来电是否直接拒绝 */
	public static String KEY_ACTIVE_HANG_UP = "key_active_hang_up";
	
	public static String KEY_IS_LOGIN = "key_is_login";
	
	private static volatile Settings g_instance = null;
	private static Object g_lock = new Object();
	/**
	 * Double-checked locking on the volatile field creates a single instance. The Context from the
	 * first call is kept, and contexts passed on later calls are ignored.
	 */
	public static Settings getInstance(Context context){
		if (g_instance == null){
			synchronized (g_lock) {
				if (g_instance == null){
					g_instance = new Settings(context);
				}
			}
		}
		return g_instance;
	}
	
	private Settings(Context context){
		mContext = context;
	}
	
	/**
	 * Each setter reopens the file and commits before returning, so a getter called right after
	 * sees the new value; the result of commit is ignored.
	 */
	public void setValue(String key, String value){
		SharedPreferences sharedpreferences = mContext.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public void setValue(String key, boolean value){
		SharedPreferences sharedpreferences = mContext.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public void setValue(String key, int value){
		SharedPreferences sharedpreferences = mContext.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public String getValueString(String key){
		SharedPreferences sharedpreferences = mContext.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		return sharedpreferences.getString(key, "");
	}
	
	public void setValueBoolean(String key, boolean value){
		SharedPreferences sharedpreferences = mContext.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public boolean getValueBoolean(String key){
		SharedPreferences sharedpreferences = mContext.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		return sharedpreferences.getBoolean(key, false);
	}
	
	public int getValueInt(String key){
		SharedPreferences sharedpreferences = mContext.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		return sharedpreferences.getInt(key, 0);
	}
	
	/**
	 * 应用通知是否打开 
	 */
	public boolean isAppNotifiyOpen(Context context){
		if(!PermissionUtil.isEnabledListenerPackage(context)){
			return false;
		}
		return getValueBoolean(KEY_APP_NOTIFY);
	}
	
	public String getStartTime(){
		// Only the hour key decides whether defaults are written, and then both hour and minute
		// are seeded so that later reads find values.
		if(android.text.TextUtils.isEmpty(getValueString(KEY_START_TIME_HOUR))){
			setValue(KEY_START_TIME_HOUR, "22");
			setValue(KEY_START_TIME_MINUTE, "00");
			return "22:00";
		}
		return getValueString(KEY_START_TIME_HOUR) + ":" + getValueString(KEY_START_TIME_MINUTE);
	}
	
	public String getEndTime(){
		if(android.text.TextUtils.isEmpty(getValueString(KEY_END_TIME_HOUR))){
			setValue(KEY_END_TIME_HOUR, "06");
			setValue(KEY_END_TIME_MINUTE, "00");
			return "06:00";
		}
		return getValueString(KEY_END_TIME_HOUR) + ":" + getValueString(KEY_END_TIME_MINUTE);
	}
	
	/**
	 * The checks run in this order. Active phone use suppresses the push unless KEY_ALWAYS_PUSH is
	 * true. An enabled offline window suppresses it next. Only then is the per-category flag for
	 * key returned, which is false if it was never set.
	 */
	public boolean isNotify(String key){
		
		if(!getValueBoolean(Settings.KEY_ALWAYS_PUSH) && isUsingPhone()){
			return false;
		}
		
		TwsLog.d(TAG, "isNotify, getValueBoolean(KEY_OPEN_OFFLINE) is : " + getValueBoolean(KEY_OPEN_OFFLINE));
		TwsLog.d(TAG, "isNotify, isOfflineTime is : " + isOfflineTime());
		
		if(getValueBoolean(KEY_OPEN_OFFLINE) && isOfflineTime()){
			return false;
		}
		
		boolean isNotify = getValueBoolean(key);
		TwsLog.v(TAG, key + " isNotify ::::::::::: " + isNotify);
		
		return isNotify;
	}
	
	/** 當前是否有在解鎖狀態使用手機**/
	public boolean isUsingPhone(){
		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if(!isScreenOn){
        	return false;
        }
        KeyguardManager km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        boolean isKeyGuardLocked = km.inKeyguardRestrictedInputMode();
        if(isKeyGuardLocked){
        	return false;
        }
		return true;
	}
	
	public boolean isOfflineTime(){
		// Seeds the defaults first, so the parses below never receive an empty string from an
		// unset key.
		checkSetTime();
		// Times become HHMM integers: "22"+"00" is 2200 and "06"+"00" is 600. Non-numeric stored
		// text makes Integer.valueOf throw NumberFormatException.
		int startTime = Integer.valueOf(getValueString(KEY_START_TIME_HOUR) + getValueString(KEY_START_TIME_MINUTE));
		int endTime = Integer.valueOf(getValueString(KEY_END_TIME_HOUR) + getValueString(KEY_END_TIME_MINUTE));
		
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// The hour is unpadded and the minute padded, so 7:05 gives "705", which is 705 on the
		// same scale as the stored times.
		int currentTime = Integer.valueOf(String.valueOf(hour) + (minute < 10?("0" + minute):minute));
		
		TwsLog.v(TAG, "startTime == " + startTime + " , endTime == " + endTime + " , currentTime == " + currentTime);
		
		// Same-day window with inclusive bounds, for example 09:00 to 17:00 covers 900 through
		// 1700.
		if(startTime < endTime){
			if(currentTime >=startTime && currentTime <= endTime){
				return true;
			}
			return false;
		}else if(startTime > endTime){
			if((currentTime >=startTime && currentTime <= 2359) || (currentTime >= 0 && currentTime <= endTime)){
				return true;
			}
			return false;
		}else if(startTime == endTime){
			if(startTime == currentTime){
				return true;
			}
			return false;
		}
		
		return false;
		
	}
	
	private void checkSetTime(){
		if(android.text.TextUtils.isEmpty(getValueString(KEY_START_TIME_HOUR))){
			setValue(KEY_START_TIME_HOUR, "22");
			setValue(KEY_START_TIME_MINUTE, "00");
		}
		if(android.text.TextUtils.isEmpty(getValueString(KEY_END_TIME_HOUR))){
			setValue(KEY_END_TIME_HOUR, "06");
			setValue(KEY_END_TIME_MINUTE, "00");
		}
	}

}
