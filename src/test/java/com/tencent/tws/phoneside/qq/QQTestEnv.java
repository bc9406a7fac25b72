package com.tencent.tws.phoneside.qq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.qq.taf.jce.JceStruct;
import com.tencent.mobileqq.openapi.sdk.MobileQQApi;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.phoneside.notifications.NotifyApp;
import com.tencent.tws.phoneside.storage.NotifyDatabaseUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * For the QQ tests: a signed-in account with QQ notifications on (the state AppListDB checks), the
 * QQ stand-in, and the QQ intents run through QQMsgService.
 */
public class QQTestEnv {
    static MobileQQApi signedInWithQQSwitchOn() {
        Application app = RuntimeEnvironment.getApplication();
        // AccountManager's store: a QQ account (type 0) is signed in.
        app.getSharedPreferences("sp_account", 0).edit().putInt("sp_key_account_type", 0)
                .putString("sp_key_account_id", "900001").commit();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/.NotificationListener");
        for (String pkg : new String[] {"notification_switch", "notification_switch_when_using_phone",
                "com.tencent.mobileqq"}) {
            NotifyDatabaseUtil.insert(NotifyApp.createDefaulApp(pkg, null));
        }
        MobileQQApi qq = MobileQQApi.getInstance(app);
        qq.reset();
        return qq;
    }

    /** Runs the main looper and every service start (QQ's and the watch handler's) until all is quiet. */
    public static void run() {
        Application app = RuntimeEnvironment.getApplication();
        for (int quiet = 0; quiet < 2; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                quiet++;
            } else {
                quiet = 0;
                if (intent.getComponent() != null
                        && !intent.getComponent().getClassName().equals(QQMsgService.class.getName())) {
                    continue;
                }
                Robolectric.buildService(QQMsgService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    static <T extends JceStruct> T read(TwsMsg msg, T struct) {
        struct.readFrom(msg.getInputStreamUTF8());
        return struct;
    }
}
