/*
 * Shared setup and reading helpers for the chat tests. wechatNotificationsOn stores an account,
 * enables the listener and inserts the switch rows. watchAppRegisters performs the cmd 4 and cmd 5
 * handshake with WATCH_APP. count and read inspect what the phone has sent to WatchStandIn.
 */
package com.tencent.tws.phoneside.wechat;

import static com.tencent.tws.phoneside.TestUtil.settle;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.qq.taf.jce.JceStruct;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.framework.stub.WatchStandIn;
import com.tencent.tws.phoneside.business.AccountManager;
import com.tencent.tws.phoneside.notifications.NotifyApp;
import com.tencent.tws.phoneside.storage.NotifyDatabaseUtil;
import com.tencent.tws.proto.RegRecvMsgReq;
import com.tencent.tws.proto.TwsCallerToken;

import org.robolectric.RuntimeEnvironment;

/** For the WeChat tests: the watch app's caller token (built into AuthenticateCenter), the state AppListDB checks. */
class WeChatTestEnv {
    /**
     * Requests carrying this token are answered; another token gets TokenErr on cmd 3, as the
     * watch-app command test checks.
     */
    static final TwsCallerToken WATCH_APP = new TwsCallerToken("com.tencent.tws.watchside", "54be22c232e03c9ebe886667e6857c71");

    /** Signed in, this app's notification listener enabled, WeChat notifications on. */
    static void wechatNotificationsOn() {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.getInstance().saveAccount(AccountManager.ACCOUNT_WX, "uin-wx", "token");
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + WechatNotificationListenerService.class.getName());
        // One default row each for the two global switches and the chat app's package, which are
        // the rows the switch checks look up.
        for (String pkg : new String[] {"notification_switch", "notification_switch_when_using_phone", "com.tencent.mm"}) {
            NotifyDatabaseUtil.insert(NotifyApp.createDefaulApp(pkg, null));
        }
    }

    /** The watch app registers for WeChat messages (cmd 4) and gets its result (cmd 5). */
    static void watchAppRegisters(WatchStandIn watch) {
        watch.sendToPhone(4, new RegRecvMsgReq(WATCH_APP));
        // Waits for cmd 5, so later steps run only after registration is answered.
        assertTrue(settle(() -> watch.lastSent(5) != null));
    }

    static long count(WatchStandIn watch, int cmd) {
        // Counts every message of that cmd sent so far; tests compare it with a total or with a
        // base taken earlier.
        return watch.sent().stream().filter(m -> m.cmd() == cmd).count();
    }

    static <T extends JceStruct> T read(TwsMsg msg, T struct) {
        // Decodes the message body into the given struct and returns the same object, so each call
        // needs a fresh instance.
        struct.readFrom(msg.getInputStreamUTF8());
        return struct;
    }
}
