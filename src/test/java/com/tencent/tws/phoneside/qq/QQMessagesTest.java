package com.tencent.tws.phoneside.qq;

import static com.tencent.tws.phoneside.qq.QQTestEnv.read;
import static com.tencent.tws.phoneside.qq.QQTestEnv.run;
import static org.junit.Assert.assertEquals;

import com.tencent.mobileqq.openapi.sdk.MobileQQApi;
import com.tencent.tws.framework.stub.WatchStandIn;
import com.tencent.tws.phoneside.storage.NotifyDatabaseUtil;
import com.tencent.tws.proto.QQBlockReq;
import com.tencent.tws.proto.QQMessageItem;
import com.tencent.tws.proto.QQMessageItemReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QQMessagesTest {
    private WatchStandIn watch;

    private long pushes() {
        return watch.sent().stream().filter(m -> m.cmd() == 100).count();
    }

    private QQMessageItemReq lastPush() {
        return read(watch.lastSent(100), new QQMessageItemReq());
    }

    @Test
    public void newMessagesReachTheWatchOnceUnlessBlockedOrSwitchedOff() {
        watch = WatchStandIn.reset();
        watch.connect();
        MobileQQApi qq = QQTestEnv.signedInWithQQSwitchOn();
        qq.addContact("20002", "Alice", null);
        qq.login("10001");
        run();

        String first = qq.addMessage("20002", 0, 0, "hi");
        run();
        QQMessageItem item = lastPush().messages.get(0);
        assertEquals(first, item.msgId);
        assertEquals("hi", item.msgContent);
        assertEquals("Alice", item.nickname);
        assertEquals("10001", item.ownerUin);

        // QQ hands over both unread messages; the first was sent already.
        String second = qq.addMessage("20002", 0, 0, "there");
        run();
        assertEquals(1, lastPush().messages.size());
        assertEquals(second, lastPush().messages.get(0).msgId);

        watch.sendToPhone(108, new QQBlockReq("20002", 1));
        run();
        qq.addMessage("20002", 0, 0, "blocked");
        run();
        assertEquals(2, pushes());

        watch.sendToPhone(108, new QQBlockReq("20002", 0));
        run();
        String fourth = qq.addMessage("20002", 0, 0, "unblocked");
        run();
        assertEquals(3, pushes());
        QQMessageItemReq req = lastPush();
        assertEquals(fourth, req.messages.get(req.messages.size() - 1).msgId);

        NotifyDatabaseUtil.updateSwitch("com.tencent.mobileqq", false);
        qq.addMessage("20002", 0, 0, "switched off");
        run();
        assertEquals(3, pushes());
    }
}
