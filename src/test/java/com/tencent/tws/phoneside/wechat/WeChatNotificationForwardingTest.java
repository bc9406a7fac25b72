/*
 * Drives the notification-bar path. It stores an account, enables the listener and notifications,
 * and registers the watch app. Turning the SDK source off then goes to the watch as cmd 9020 and
 * is kept as pending in preferences until the watch answers. Notifications posted to
 * WechatNotificationListenerService are parsed into WeChatMsgInfo and sent as cmd 8. The first
 * message from a sender carries an icon, and after the watch reports that icon synced, the next
 * message from that sender carries none.
 */
package com.tencent.tws.phoneside.wechat;

import static com.tencent.tws.phoneside.TestUtil.settle;
import static com.tencent.tws.phoneside.wechat.WeChatTestEnv.count;
import static com.tencent.tws.phoneside.wechat.WeChatTestEnv.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.framework.stub.WatchStandIn;
import com.tencent.tws.phoneside.business.WeChatResultHandler;
import com.tencent.tws.proto.RespondHead;
import com.tencent.tws.proto.WeChatMsgInfo;
import com.tencent.tws.proto.WeChatMsgRecvNotify;
import com.tencent.tws.proto.WeChatNotifyMsgResult;
import com.tencent.tws.proto.WechatIconSyncResult;
import com.tencent.tws.proto.WechatSwitcherData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeChatNotificationForwardingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @SuppressWarnings("deprecation")
    private StatusBarNotification wechatNotification(String strTitle, String strText) {
        Notification n = new Notification.Builder(app).setContentTitle(strTitle).setContentText(strText)
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setLargeIcon(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)).build();
        return new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1, null, 0, 0, 0, n,
                Process.myUserHandle(), System.currentTimeMillis());
    }

    private WeChatMsgInfo nextForwarded(WatchStandIn watch, long lCount) {
        // Waits until exactly lCount cmd 8 messages have gone out, answers the newest with result
        // 0 as the watch would, and returns that message's first entry.
        assertTrue(settle(() -> count(watch, 8) == lCount));
        TwsMsg oMsg = watch.lastSent(8);
        watch.sendToPhone(WeChatResultHandler.CMD_WECHAT_NOTIFY_MSG_RESULT,
                new WeChatNotifyMsgResult(new RespondHead(oMsg.msgId(), ""), 0));
        return read(oMsg, new WeChatMsgRecvNotify()).vecMsgs.get(0);
    }

    @Test
    public void sdkSwitchOffIsSyncedAndNotificationBarMessagesReachTheWatchWithTheIconOnce() {
        WeChatTestEnv.wechatNotificationsOn();
        WatchStandIn watch = WatchStandIn.reset();
        watch.connect();
        WeChatTestEnv.watchAppRegisters(watch);

        // Switching off sends cmd 9020 with nValue 1 and stores 1 under key_wechat_sync_value; the
        // key drops to 0 only after the watch's sync result answers that message's id.
        WechatSDKSwitcherRetriever.getInstance().setWechatSDKEnable(false);
        assertTrue(settle(() -> watch.lastSent(9020) != null
                && read(watch.lastSent(9020), new WechatSwitcherData()).nValue == 1));
        SharedPreferences sp = app.getSharedPreferences("wechat_switcher", 0);
        assertEquals(1, sp.getInt("key_wechat_sync_value", -1));
        watch.sendToPhone(WeChatResultHandler.CMD_WECHAT_SWITCHER_SYNC_RESULT, new RespondHead(watch.lastSent(9020).msgId(), ""));
        assertTrue(settle(() -> sp.getInt("key_wechat_sync_value", -1) == 0));

        WechatNotificationListenerService service = Robolectric.setupService(WechatNotificationListenerService.class);
        // "[2条]Alice:hello" becomes nickname Alice and content hello: both the count prefix and
        // the sender prefix are stripped from the text.
        service.onNotificationPosted(wechatNotification("Alice", "[2条]Alice:hello"));
        WeChatMsgInfo first = nextForwarded(watch, 1);
        assertEquals("Alice", first.strFromUserNickName);
        assertEquals("hello", first.strContent);
        assertEquals(1, first.nMsgFromType);
        assertEquals(WechatConst.WECHAT_MSG_SENDER_TYPE_PERSON, first.nMsgSenderType);
        // First contact with Alice, so the icon bytes are included.
        assertTrue(first.nMsgSenderIconBytes.length > 0);

        // The icon sync result for Alice with value 1 marks her contact row as synced, so her next
        // message goes out with null icon bytes.
        watch.sendToPhone(WeChatResultHandler.CMD_WECHAT_ICON_SYNC_RESULT, new WechatIconSyncResult("Alice", 1));
        assertTrue(settle(() -> WechatNotificationContactBiz.queryEntityByName(app, "Alice").isIconSynced()));
        service.onNotificationPosted(wechatNotification("Alice", "[3条]Alice:again"));
        WeChatMsgInfo second = nextForwarded(watch, 2);
        assertEquals("again", second.strContent);
        assertNull(second.nMsgSenderIconBytes);
    }
}
