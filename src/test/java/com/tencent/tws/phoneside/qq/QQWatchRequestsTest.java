/*
 * Sends each of the watch's QQ requests through the phone side and checks its effect. A reply
 * (101) must become the last message of QQ's conversation and be answered with 105, and later 110,
 * carrying the same message id. 104 must mark the incoming message read in QQ, and 106 must open
 * the chat and be answered with 113. A read done in QQ on the phone must be reported to the watch
 * with 107.
 */
package com.tencent.tws.phoneside.qq;

import static com.tencent.tws.phoneside.qq.QQTestEnv.read;
import static com.tencent.tws.phoneside.qq.QQTestEnv.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mobileqq.openapi.sdk.MessageItem;
import com.tencent.mobileqq.openapi.sdk.MobileQQApi;
import com.tencent.tws.framework.stub.WatchStandIn;
import com.tencent.tws.proto.QQMessageItem;
import com.tencent.tws.proto.QQOpenAioReq;
import com.tencent.tws.proto.QQOpenAioRsp;
import com.tencent.tws.proto.SendQQMessageRes;
import com.tencent.tws.proto.SetQQMsgReaded;
import com.tencent.tws.proto.SetQQMsgSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QQWatchRequestsTest {

    @Test
    public void watchRepliesReadsAndOpensChatsAndHearsOfPhoneReads() {
        WatchStandIn watch = WatchStandIn.reset();
        watch.connect();
        MobileQQApi qq = QQTestEnv.signedInWithQQSwitchOn();
        qq.addContact("20002", "Alice", null);
        qq.login("10001");
        run();
        String incoming = qq.addMessage("20002", 0, 0, "hi");
        run();

        // 101: the watch replies; QQ sends it (105) and later reports the result (110).
        QQMessageItem reply = new QQMessageItem();
        // Id 7 is the watch's own reference for the reply; the 105 answer must echo it.
        reply.id = 7;
        reply.uin = "20002";
        reply.msgContent = "ok";
        watch.sendToPhone(101, reply);
        run();
        List<MessageItem> conv = qq.messages("20002");
        assertEquals("ok", conv.get(conv.size() - 1).msgContent);
        SendQQMessageRes res = read(watch.lastSent(105), new SendQQMessageRes());
        assertEquals(7, res.id);
        assertEquals(0, res.result);
        // The msgId in 105 must be QQ's id for the sent message, taken from the conversation's
        // last item.
        assertEquals(conv.get(conv.size() - 1).msgId, res.msgId);
        SetQQMsgSender sent = read(watch.lastSent(110), new SetQQMsgSender());
        assertEquals(res.msgId, sent.msgId);
        assertEquals(0, sent.result);

        // 104: read on the watch.
        assertFalse(qq.isRead(incoming));
        watch.sendToPhone(104, new SetQQMsgReaded("20002", 0, incoming));
        run();
        assertTrue(qq.isRead(incoming));

        // 106: open the chat in QQ, answered with 113.
        watch.sendToPhone(106, new QQOpenAioReq("20002", 0));
        run();
        assertEquals("20002", qq.openedChat());
        assertEquals(0, read(watch.lastSent(113), new QQOpenAioRsp()).result);

        // Read in QQ on the phone: 107.
        qq.readOnPhone("20002", 0);
        run();
        // Naming the local read does not hide the read method, because Java keeps method and
        // variable names apart; read(...) still calls QQTestEnv.read.
        SetQQMsgReaded read = read(watch.lastSent(107), new SetQQMsgReaded());
        assertEquals("20002", read.uin);
    }
}
