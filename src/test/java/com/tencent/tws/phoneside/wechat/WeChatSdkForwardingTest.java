/*
 * Covers the SDK path end to end, with WeChatStandIn as the messaging app and WatchStandIn as the
 * watch. Messages added before this app registers are not pushed. After a login the main looper is
 * run 13 s forward, so the delayed registration happens and cmd 18 announces the account. The next
 * push then fetches all unread messages. deliver reads and answers the cmd 8 batches one by one,
 * so the test can check how texts and voice clips are grouped, and an account change is expected
 * to post a re-login notification.
 */
package com.tencent.tws.phoneside.wechat;

import static com.tencent.tws.phoneside.TestUtil.settle;
import static com.tencent.tws.phoneside.wechat.WeChatTestEnv.WATCH_APP;
import static com.tencent.tws.phoneside.wechat.WeChatTestEnv.count;
import static com.tencent.tws.phoneside.wechat.WeChatTestEnv.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.framework.stub.WatchStandIn;
import com.tencent.tws.mmOpenApi.WeChatStandIn;
import com.tencent.tws.phoneside.business.WeChatResultHandler;
import com.tencent.tws.proto.GetCurrentAccountReq;
import com.tencent.tws.proto.GetCurrentAccountResult;
import com.tencent.tws.proto.NotifyWeChatAccountChanged;
import com.tencent.tws.proto.RespondHead;
import com.tencent.tws.proto.WeChatMsgInfo;
import com.tencent.tws.proto.WeChatMsgRecvNotify;
import com.tencent.tws.proto.WeChatNotifyMsgResult;
import com.tencent.tws.sharelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeChatSdkForwardingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WatchStandIn watch;

    /** WeChat asks apps to register again on login; the program does so 12 s later and tells the watch the account. */
    private void waitForRegistration(String strOpenId) {
        // 13 s covers the 12 s delay with a second to spare, and idling the looper avoids waiting
        // in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        // Matches the open id, so an earlier cmd 18 for another account does not end the wait.
        assertTrue(settle(() -> watch.lastSent(18) != null
                && strOpenId.equals(read(watch.lastSent(18), new NotifyWeChatAccountChanged()).strOpenId)));
    }

    /** Reads each cmd 8 the phone sends, answering it as delivered (cmd 9120), until n more have come. */
    private List<WeChatMsgRecvNotify> deliver(int n) {
        // Counting from the current total makes n relative, so earlier cmd 8 messages are not read
        // again.
        long lBase = count(watch, 8);
        List<WeChatMsgRecvNotify> out = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            long lWant = lBase + i;
            // Each batch is answered before the next is awaited, so lastSent(8) is the batch just
            // counted.
            assertTrue(settle(() -> count(watch, 8) >= lWant));
            TwsMsg oMsg = watch.lastSent(8);
            out.add(read(oMsg, new WeChatMsgRecvNotify()));
            watch.sendToPhone(WeChatResultHandler.CMD_WECHAT_NOTIFY_MSG_RESULT,
                    new WeChatNotifyMsgResult(new RespondHead(oMsg.msgId(), ""), 0));
        }
        return out;
    }

    @Test
    public void registeredWithWeChatPushesAreForwardedInBatchesAndAnAccountChangeIsNoticed() {
        WeChatTestEnv.wechatNotificationsOn();
        watch = WatchStandIn.reset();
        watch.connect();
        WeChatStandIn wx = WeChatStandIn.get().attach(app);

        // Lets the start-up registration attempt finish while no account is logged in.
        settle();   // the start's registration attempt (WeChat not logged in yet)
        wx.login("self-1");
        // Unread while this app is not yet registered with WeChat: no push; the next one fetches them all.
        byte[] amr = "#!AMR\n-amr-frames-".getBytes();
        // 64000 zero bytes form the second clip, which is expected back as voice type 2 with a
        // 16000 Hz rate, while the AMR-headed clip is type 1.
        byte[] pcm = new byte[64000];
        wx.addTextMessage("friend-1", "Friend", "one");
        wx.addTextMessage("friend-1", "Friend", "two");
        wx.addVoiceMessage("friend-1", "Friend", amr);
        wx.addVoiceMessage("friend-1", "Friend", pcm);
        wx.addTextMessage("friend-1", "Friend", "three");
        waitForRegistration("self-1");
        // cmd 26 asks for the current account; the cmd 27 answer must name self-1.
        watch.sendToPhone(26, new GetCurrentAccountReq(WATCH_APP));
        assertTrue(settle(() -> watch.lastSent(27) != null));
        assertEquals("self-1", read(watch.lastSent(27), new GetCurrentAccountResult()).strOpenId);

        WeChatTestEnv.watchAppRegisters(watch);
        // This new message sets off the push that fetches everything unread, arriving in four
        // batches: the two texts, the AMR clip, the PCM clip, then a batch of two texts.
        wx.addTextMessage("friend-1", "Friend", "four");
        List<WeChatMsgRecvNotify> batches = deliver(4);
        assertEquals("one", batches.get(0).vecMsgs.get(0).strContent);
        assertEquals("two", batches.get(0).vecMsgs.get(1).strContent);
        WeChatMsgInfo oAmr = batches.get(1).vecMsgs.get(0);
        assertEquals(1, oAmr.nVoiceType);
        assertArrayEquals(amr, oAmr.vecContentBytes);
        WeChatMsgInfo oPcm = batches.get(2).vecMsgs.get(0);
        assertEquals(2, oPcm.nVoiceType);
        assertArrayEquals(pcm, oPcm.vecContentBytes);
        assertEquals(16000, oPcm.oPcmVoiceData.nSampleRateInHz);
        assertEquals(2, batches.get(3).vecMsgs.size());
        assertEquals("self-1", batches.get(3).vecMsgs.get(1).strSelfOpenId);
        // The last batch names the registered watch app's package first.
        assertEquals(WATCH_APP.strPkgName, batches.get(3).vecPkgNames.get(0));

        // Still unread in WeChat: the next push sends only the new message.
        wx.addTextMessage("friend-1", "Friend", "five");
        WeChatMsgRecvNotify last = deliver(1).get(0);
        assertEquals(1, last.vecMsgs.size());
        assertEquals("five", last.vecMsgs.get(0).strContent);

        // A second login re-registers, sends cmd 18 with self-2 and posts a notification whose
        // text is the re-login tip.
        wx.login("self-2");
        waitForRegistration("self-2");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String strTip = app.getString(R.string.wx_account_changed_need_relogin_to_recv_msg);
        assertTrue(settle(() -> shadowOf(nm).getAllNotifications().stream().anyMatch(
                n -> strTip.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))))));
    }
}
