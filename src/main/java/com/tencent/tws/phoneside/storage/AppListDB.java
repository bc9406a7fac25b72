/*
 * Decides whether a notification from a given package may pass, and seeds the per-account rows
 * that this decision reads. init writes default rows through seedDefault, but only while an
 * account is logged in and only where no row exists yet. isOpenNotify then checks, in order, the
 * own-package exemption, the account, the global switch and the package's stored row. Storage goes
 * through NotifyDatabaseUtil, keyed by package name, and the two global switches are stored as
 * rows under pseudo package names.
 */
package com.tencent.tws.phoneside.storage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.gdevicemanager.R;
import com.tencent.tws.phoneside.notification.management.utils.NotificationAccountUtils;
import com.tencent.tws.phoneside.notification.management.utils.NotificationUtils;
import com.tencent.tws.phoneside.notifications.NotifyApp;

import qrom.component.log.QRomLog;

public class AppListDB {

    private static final String TAG = "AppListDB";
    private static AppListDB mDatabase;
    private Context mContext;

    /**
     * Creates one shared instance lazily on the first call and keeps that caller's Context; the
     * argument of every later call is ignored. The public constructor still lets other code build
     * separate instances.
     */
    public static AppListDB getInstance(Context context) {
        if (mDatabase == null) {
            mDatabase = new AppListDB(context);
        }
        return mDatabase;
    }

    public AppListDB(Context context) {
        this.mContext = context;
    }

    /**
     * Gives the logged-in account the rows isOpenNotify reads when it has none yet: the master and
     * using-phone switches from their R.bool defaults, QQ and WeChat from the white list. An
     * installed app's row is labelled with the app's label, else with its package name.
     */
    public void init() {
        seedDefault("notification_switch", mContext.getString(R.string.notification_switch_label),
                NotificationUtils.getDefaultMasterNotificationSwitch());
        seedDefault("notification_switch_when_using_phone",
                mContext.getString(R.string.notification_switch_when_using_phone_label),
                NotificationUtils.getDefaultNotificationSwitchWhenUsingPhone());
        PackageManager pm = mContext.getPackageManager();
        for (String pkg : new String[] {"com.tencent.mobileqq", "com.tencent.mm"}) {
            // If the package is not installed, the row is still seeded, labelled with the package
            // name. Because seedDefault never overwrites a row, that label remains until other
            // code changes it.
            String label = pkg;
            try {
                label = NotificationUtils.getApplicationLabel(pm, pm.getApplicationInfo(pkg, 0));
            } catch (PackageManager.NameNotFoundException e) {
                QRomLog.v(TAG, "init [ " + pkg + " ] not installed");
            }
            seedDefault(pkg, label, NotificationUtils.statusToBoolean(NotificationUtils.getDefaultSwitchStatusValue(pkg)));
        }
    }

    private void seedDefault(String pkg, String label, boolean allow) {
        // Without an account uin nothing is written, so rows appear only if init runs while an
        // account is logged in. An existing row is left untouched, which keeps a stored choice
        // across repeated init calls.
        if (TextUtils.isEmpty(NotificationAccountUtils.getAccountUin()) || NotifyDatabaseUtil.query(pkg) != null) {
            return;
        }
        NotifyApp app = new NotifyApp(pkg);
        app.mLabel = label;
        app.mSwitchStatus = NotificationUtils.booleanToStatus(allow);
        NotifyDatabaseUtil.insert(app);
    }

    public boolean isOpenNotify(String fromPackageName) {
        return isOpenNotify(fromPackageName, false);
    }
    
    public boolean isOpenNotifyIgnoreUsingPhoneSwitch(String fromPackageName) {
        return isOpenNotify(fromPackageName, true);
    }
    private boolean isOpenNotify(String fromPackageName, boolean isIgnoreUsingPhone)
    {
        // Notifications from this app itself pass before any account or switch check, so they go
        // through even when no one is logged in.
        if (GlobalObj.g_appContext.getPackageName().equals(fromPackageName)) {
            QRomLog.v(TAG, "isOpenNotify [ " + fromPackageName + " ] return true");
            return true;
        }

        if (TextUtils.isEmpty(NotificationAccountUtils.getAccountUin())) {
            QRomLog.i(TAG, "isOpenNotify [ " + fromPackageName + " ] return false, getAccountUin is EMPTY!");
            return false;
        }
        
        // isOpenNotifyIgnoreUsingPhoneSwitch reaches this branch with true. Which global check
        // runs is the only difference between the two public methods.
        if (isIgnoreUsingPhone) {
            if (!NotificationUtils.isCanNotificationIgnoreUsingPhoneSwitch(mContext)) {
                QRomLog.i(TAG, "isOpenNotify ignoreUsingPhone [ " + fromPackageName + " ] return false");
                return false;
            }
        } else {
            if (!NotificationUtils.isCanNotification(mContext)) {
                QRomLog.i(TAG, "isOpenNotify [ " + fromPackageName + " ] return false");
                return false;
            }
        }

        NotifyApp app = NotifyDatabaseUtil.query(fromPackageName);
        // A missing row means deny, so a package that was never seeded or added is blocked by
        // default.
        if(app == null){
            QRomLog.w(TAG, "isOpenNotify [ " + fromPackageName + " ] app is NULL, return false");
            return false;
        }
        
        boolean isAllow = app.isAllowPush();
        QRomLog.v(TAG, "isOpenNotify [ " + fromPackageName + " ] allow = " + isAllow);
        return isAllow; 
    }
}
