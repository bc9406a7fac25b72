/*
 * Tracks whether the app's activities are visible and reports foreground and background
 * transitions. As a lifecycle callback it counts started minus stopped activities; when the count
 * reaches 1 or 0 outside a configuration change, it posts a message to its own worker thread. That
 * thread updates the static foreground flag, records a statistic on foreground entry, and notifies
 * a copy of the registered observers, so observers are called on the worker thread, not the main
 * thread.
 */
package com.tencent.tws.phoneside.business;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.HashSet;
import java.util.Iterator;

import qrom.component.log.QRomLog;
import qrom.component.statistic.QStatExecutor;

public class DmActivityLifecycle implements Application.ActivityLifecycleCallbacks{

    private final String TAG = "DmActivityLifecycle";

    private static final int        MSG_ENTER_BACKGROUND = 1;
    private static final int        MSG_ENTER_FOREGROUND = 2;

    /**
     * Each instance starts its own thread in the constructor, and all transition messages are
     * handled there.
     */
    private HandlerThread mHandlerThread = new HandlerThread(TAG);
    private Handler  mHandler;

    /**
     * Example: on rotation, stop drops the count to 0 with this flag true, so no background
     * message is sent; the restart lifts the count to 1, sees the flag, sends no foreground
     * message, then clears it.
     */
    private boolean isChangingConfiguration;
    private int foregroundActivities;

    /**
     * Static so isDmInForeground works without a reference to the instance; set true in the
     * constructor and otherwise written only on the worker thread.
     */
    private static boolean mIsInForeground;

    public static boolean isDmInForeground(){
        return mIsInForeground;
    }

    /**
     * Guarded by this; notifications iterate a copy taken under the lock, so an observer may add
     * or remove itself during its callback.
     */
    private HashSet<IDmActivityStatus> mDmActivityStatusObservers;

    public interface IDmActivityStatus{

        void onDmEnterForeground();
        void onDmEnterBackground();
    }
    
    public DmActivityLifecycle(){

        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper(), new WorkCallback());
        mDmActivityStatusObservers = new HashSet<IDmActivityStatus>();
        mIsInForeground = true;
    }

    public void addDmActivityStatusObserver(IDmActivityStatus iDmActivityStatus){
       synchronized (this){
           mDmActivityStatusObservers.add(iDmActivityStatus);

       }
    }

    public void removeDmActivityStatusObserver(IDmActivityStatus iDmActivityStatus){
        synchronized (this){
            mDmActivityStatusObservers.remove(iDmActivityStatus);
        }

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Lifecycle callbacks arrive on the main thread, which keeps the increments and decrements
        // of this counter in order.
        foregroundActivities++;
        if (foregroundActivities == 1 && !isChangingConfiguration){
            applicationDidEnterForeground(activity);
        }
        isChangingConfiguration = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {
        foregroundActivities--;
        // Recorded before the count check, and also used by the next onActivityStarted.
        isChangingConfiguration = activity.isChangingConfigurations();
        if (foregroundActivities == 0 && !isChangingConfiguration){
            applicationDidEnterBackground(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    private void applicationDidEnterForeground(Activity activity) {
        QRomLog.d(TAG,"applicationDidEnterForeground");
        mHandler.sendEmptyMessage(MSG_ENTER_FOREGROUND);
    }

    private void applicationDidEnterBackground(Activity activity) {
        QRomLog.d(TAG,"applicationDidEnterBackground");
        mHandler.sendEmptyMessage(MSG_ENTER_BACKGROUND);
    }

    private class WorkCallback implements Handler.Callback{

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what){
                case MSG_ENTER_BACKGROUND:{
                    QRomLog.d(TAG,"dm enter background!");

                    mIsInForeground = false;

                    notifyObserversDmBackground();
                    break;
                }
                case MSG_ENTER_FOREGROUND:{
                    QRomLog.d(TAG,"dm enter foreground! triggerUserActionCntByWifi : StatKeyCode.TWS_DM_WIFI_COUNT_34");

                    QStatExecutor.triggerUserActionCntByWifi("TWS_DM_WIFI_COUNT_34");

                    mIsInForeground = true;

                    notifyObserversDmForeground();

                    break;
                }
                default:{
                    break;
                }
            }

            return true;
        }
    }

    private void notifyObserversDmBackground(){

        HashSet<IDmActivityStatus> observers;
        synchronized (this){
            // Copied under the lock and iterated outside it, so a slow observer does not block add
            // or remove calls.
            observers = new HashSet<IDmActivityStatus>(mDmActivityStatusObservers);
        }
        Iterator<IDmActivityStatus> iterator = observers.iterator();
        while (iterator.hasNext()){
            IDmActivityStatus iDmActivityStatus = iterator.next();
            iDmActivityStatus.onDmEnterBackground();
        }
    }

    private void notifyObserversDmForeground(){

        HashSet<IDmActivityStatus> observers;
        synchronized (this){
            observers = new HashSet<IDmActivityStatus>(mDmActivityStatusObservers);
        }
        Iterator<IDmActivityStatus> iterator = observers.iterator();
        while (iterator.hasNext()){
            IDmActivityStatus iDmActivityStatus = iterator.next();
            iDmActivityStatus.onDmEnterForeground();
        }

    }
}
