/*
 * Checks when new QQ messages are pushed to the watch with command 100. Each message is pushed
 * once, with its text, sender nickname and owner uin. A contact blocked with 108 gets no push
 * until unblocked, and turning the QQ package switch off stops pushes. A block also survives a
 * session change, while a block stored for another account stays separate. The helpers count
 * command-100 sends, decode the latest one, and count table rows for a uin.
 */
package com.tencent.tws.phoneside.qq;

import static com.tencent.tws.phoneside.qq.QQTestEnv.read;
import static com.tencent.tws.phoneside.qq.QQTestEnv.run;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.tencent.mobileqq.openapi.sdk.MobileQQApi;
import com.tencent.tws.framework.stub.WatchStandIn;
import com.tencent.tws.phoneside.storage.NotifyDatabaseUtil;
import com.tencent.tws.proto.QQBlockReq;
import com.tencent.tws.proto.QQMessageItem;
import com.tencent.tws.proto.QQMessageItemReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QQMessagesTest {
    /**
     * Set at the start of each test, before pushes() or lastPush() read it.
     */
    private WatchStandIn watch;

    private long pushes() {
        // Counts every command-100 message the watch has received since reset. Counts therefore
        // accumulate across steps, and assertions compare running totals: 2 after two messages and
        // one blocked message.
        return watch.sent().stream().filter(m -> m.cmd() == 100).count();
    }

    private QQMessageItemReq lastPush() {
        return read(watch.lastSent(100), new QQMessageItemReq());
    }

    /**
     * Counts the rows of the given table whose uin column equals uin, for example
     * rows("QQ_BLOCK_LIST", "30003"). The cursor is closed by try-with-resources.
     */
    private static int rows(String table, String uin) {
        try (Cursor c = DBHelper.getInstance(RuntimeEnvironment.getApplication())
                .query(table, null, "uin = ?", new String[] {uin}, null, null, null)) {
            return c.getCount();
        }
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
        // A size of 1 rules out resending the first message, and the id check confirms which
        // message was kept.
        assertEquals(1, lastPush().messages.size());
        assertEquals(second, lastPush().messages.get(0).msgId);

        watch.sendToPhone(108, new QQBlockReq("20002", 1));
        run();
        qq.addMessage("20002", 0, 0, "blocked");
        run();
        // Still 2: the blocked contact's message added no push.
        assertEquals(2, pushes());

        watch.sendToPhone(108, new QQBlockReq("20002", 0));
        run();
        String fourth = qq.addMessage("20002", 0, 0, "unblocked");
        run();
        // The count rises to 3. The fourth message is read from the last item of that push rather
        // than the first.
        assertEquals(3, pushes());
        QQMessageItemReq req = lastPush();
        assertEquals(fourth, req.messages.get(req.messages.size() - 1).msgId);

        NotifyDatabaseUtil.updateSwitch("com.tencent.mobileqq", false);
        qq.addMessage("20002", 0, 0, "switched off");
        run();
        // Still 3 after the QQ package switch was turned off.
        assertEquals(3, pushes());
    }

    @Test
    public void blockedContactStaysBlockedAcrossASessionChange() {
        watch = WatchStandIn.reset();
        watch.connect();
        MobileQQApi qq = QQTestEnv.signedInWithQQSwitchOn();
        qq.addContact("30003", "Bob", null);
        qq.login("10001");
        run();
        qq.addMessage("30003", 0, 0, "hi");
        run();
        watch.sendToPhone(108, new QQBlockReq("30003", 1));
        run();
        // Another account on this phone blocked the same uin; its row is not this session's.
        new BlockListDao(RuntimeEnvironment.getApplication()).insertBlock("30003", "10002");

        qq.expireSession();
        qq.login("10001");
        run();
        qq.addMessage("30003", 0, 0, "blocked");
        run();
        // One push in total, the first "hi": the block made in the first session still holds after
        // the session change.
        assertEquals(1, pushes());
        // Exactly one block row remains under the old uin 30003 after the session change.
        assertEquals(1, rows("QQ_BLOCK_LIST", "30003"));

        // The unblock names the contact by its new-session uin from uinOf, and it must leave no
        // block row under that uin.
        watch.sendToPhone(108, new QQBlockReq(qq.uinOf("30003"), 0));
        run();
        assertEquals(0, rows("QQ_BLOCK_LIST", qq.uinOf("30003")));
        qq.addMessage("30003", 0, 0, "unblocked");
        run();
        assertEquals(2, pushes());
        // Exactly one contact row exists under the new uin, so the session change must not leave a
        // duplicate.
        assertEquals(1, rows("QQ_Contact", qq.uinOf("30003")));
    }
}
