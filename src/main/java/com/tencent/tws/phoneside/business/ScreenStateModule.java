/*
 * Tracks whether the screen has stayed off for about ten minutes and reports that to
 * ForegroundAndBackgroundMgr. init handles the current screen state, then registers one receiver
 * for screen on, screen off and a private alarm action. Screen off schedules a wakeup alarm
 * roughly ten minutes ahead. Screen on cancels it, clears the flag and, when the local mode type
 * is 1, sends mode 0 to the remote side. When the alarm fires the flag is set and mode 1 is sent
 * to the remote side.
 */
package com.tencent.tws.phoneside.business;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;

import com.tencent.tws.framework.common.ForegroundAndBackgroundMgr;
import com.tencent.tws.framework.global.GlobalObj;

import qrom.component.log.QRomLog;

public class ScreenStateModule {
    private final String TAG = "ScreenStateModule";
    private static volatile ScreenStateModule instance = null;
    private static Object lockObject = new Object();
    /**
     * Private action carried by mAlarmIntent; the receiver registered in init matches it to know
     * the alarm fired.
     */
    private static final String ACTION_SCREEN_OFF_10_MINUTES = "action_sceen_off_10_minutes";
    private static final int SAMPLE_INTERVAL_MS = 60 * 1000;// 1 minute
    private static final int SCREEN_OFF_10_MINUTES = SAMPLE_INTERVAL_MS * 10;// 10 minutes
    private PendingIntent mAlarmIntent;
    private AlarmManager mAlarmManager;
    
    public static ScreenStateModule getInstance(){
        if (instance == null) {
            synchronized (lockObject) { 
                if (instance == null) {
                    instance = new ScreenStateModule();
                }
            }
        }
        
        return instance; 
    }
    
    /**
     * mAlarmManager and mAlarmIntent are set before getScreenState because handleScreenOn and
     * handleScreenOff use them immediately.
     */
    public void init(){
        mAlarmManager = (AlarmManager) GlobalObj.g_appContext.getSystemService(Context.ALARM_SERVICE);
        // Same action and request code on every build, so cancel and each new schedule refer to
        // one PendingIntent.
        mAlarmIntent = PendingIntent.getBroadcast(GlobalObj.g_appContext, 0, new Intent(ACTION_SCREEN_OFF_10_MINUTES), 0);
        
        // Handles the state at startup, before any broadcast arrives; if the screen is already off
        // an alarm starts right away.
        getScreenState();
        IntentFilter oFilter = new IntentFilter();
        oFilter.addAction(ACTION_SCREEN_OFF_10_MINUTES);
        oFilter.addAction("android.intent.action.SCREEN_ON");
        oFilter.addAction("android.intent.action.SCREEN_OFF");
        GlobalObj.g_appContext.registerReceiver(screenStatusReceiver, oFilter);
    }
    
    private void getScreenState() {
        PowerManager powerManager = (PowerManager) GlobalObj.g_appContext
                .getSystemService(Context.POWER_SERVICE);
        if (powerManager.isScreenOn()) {
            QRomLog.d(TAG, "getScreenState, screen is on, handleScreenOn()");
            handleScreenOn();
        } else {
            QRomLog.d(TAG, "getScreenState, screen is off, handleScreenOff()");
            handleScreenOff();
        }
    }

    private BroadcastReceiver screenStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {// 亮屏
                handleScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {// 灭屏
                handleScreenOff();
            } else if (ACTION_SCREEN_OFF_10_MINUTES.equals(action)) {// 10min
                handleScreenOff10Minutes();
            }
        }
    };
    
    private void handleScreenOn() {
        QRomLog.d(TAG, "handleScreenOn, setScreenOff10Minutes(false) and cancel alarm");
        mAlarmManager.cancel(mAlarmIntent);
        ForegroundAndBackgroundMgr.getInstance().setScreenOff10Minutes(false);
        if (ForegroundAndBackgroundMgr.getInstance().getLocalModeType() == 1) {
            QRomLog.d(TAG, "handleScreenOn, last mode type is background, send foreground mode to remote " +
                    "and broadcastExitBackgroundModeBecauseLocal");
            ForegroundAndBackgroundMgr.getInstance().sendModeChangeToRemote(0);
            ForegroundAndBackgroundMgr.getInstance().broadcastExitBackgroundModeBecauseLocal();
        }
    }

    private void handleScreenOff() {
        QRomLog.d(TAG, "handleScreenOff, start alarm to wait 10 minutes");
        scheduleNextSample();
    }
    
    private void handleScreenOff10Minutes() {
        QRomLog.d(TAG, "handleScreenOff10Minutes, setScreenOff10Minutes(true), send mode change to remote");
        ForegroundAndBackgroundMgr.getInstance().setScreenOff10Minutes(true);
        ForegroundAndBackgroundMgr.getInstance().sendModeChangeToRemote(1);
        // This remote mode check only adds a log line; it does not change what is sent.
        if (ForegroundAndBackgroundMgr.getInstance().getRemoteModeType() == 1){
            QRomLog.d(TAG, "handleScreenOff10Minutes, watch screen off > 30minute, so enter background mode!!!");
        }
    }
    
    /**
     * Rounds the wall-clock time down to the whole minute, adds ten minutes, and turns that gap
     * into an elapsed-realtime deadline so wall-clock changes don't move the alarm. Example: at
     * now_ms 125000 the remainder is 5000, next is 120000 + 600000 = 720000, and the alarm fires
     * 595000 ms (9 min 55 s) later. The delay is always between nine and ten minutes. Setting an
     * alarm with the same PendingIntent replaces any pending one, so repeated screen-off events
     * don't stack.
     */
    @TargetApi(19)
    private void scheduleNextSample(){
        long now_ms = System.currentTimeMillis();
        long now_elapsed = SystemClock.elapsedRealtime();
        long next = (now_ms - (now_ms % SAMPLE_INTERVAL_MS)) + SCREEN_OFF_10_MINUTES;
        long alarm_ms = now_elapsed + (next - now_ms);
        // From API 19 a plain set may be deferred by the system, so setExact is used there to keep
        // the delay.
        if(Build.VERSION.SDK_INT >= 19)
            mAlarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm_ms, mAlarmIntent);
        else
            mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm_ms, mAlarmIntent);
    }
    
}
