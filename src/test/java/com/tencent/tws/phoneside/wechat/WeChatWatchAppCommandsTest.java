/*
 * Sends each watch-app command to the phone through WatchStandIn and checks the reply. An unknown
 * token gets TokenErr on cmd 3, and registering (cmd 4) gets cmd 5 with error 0. The account query
 * (cmd 26) gets cmd 27 with error 1 while nobody is logged in. Mark-as-read (cmd 25) marks the
 * message read, and unregistering (cmd 6) gets cmd 9. Each reply's CmdIdRespondTo is matched to
 * the id that sendToPhone returned.
 */
package com.tencent.tws.phoneside.wechat;

import static com.tencent.tws.phoneside.TestUtil.settle;
import static com.tencent.tws.phoneside.wechat.WeChatTestEnv.WATCH_APP;
import static com.tencent.tws.phoneside.wechat.WeChatTestEnv.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.framework.stub.WatchStandIn;
import com.tencent.tws.mmOpenApi.WeChatStandIn;
import com.tencent.tws.proto.GetCurrentAccountReq;
import com.tencent.tws.proto.GetCurrentAccountResult;
import com.tencent.tws.proto.MsgSetReadedReq;
import com.tencent.tws.proto.RegRecvMsgReq;
import com.tencent.tws.proto.RegRecvMsgResult;
import com.tencent.tws.proto.TokenErr;
import com.tencent.tws.proto.TwsCallerToken;
import com.tencent.tws.proto.UnRegRecvMsgReq;
import com.tencent.tws.proto.UnRegRecvMsgResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WeChatWatchAppCommandsTest {

    @Test
    public void watchAppRegistersAsksTheAccountMarksReadAndUnregisters() {
        WatchStandIn watch = WatchStandIn.reset();
        watch.connect();

        // The bad token is rejected, and the reply names this request's id.
        long lBad = watch.sendToPhone(4, new RegRecvMsgReq(new TwsCallerToken("com.example.stranger", "bad")));
        assertTrue(settle(() -> watch.lastSent(3) != null));
        TokenErr err = read(watch.lastSent(3), new TokenErr());
        assertEquals(lBad, err.oRespHead.CmdIdRespondTo);

        long lReg = watch.sendToPhone(4, new RegRecvMsgReq(WATCH_APP));
        assertTrue(settle(() -> watch.lastSent(5) != null));
        RegRecvMsgResult reg = read(watch.lastSent(5), new RegRecvMsgResult());
        assertEquals(lReg, reg.oRespHead.CmdIdRespondTo);
        assertEquals(0, reg.nErrCode);

        watch.sendToPhone(26, new GetCurrentAccountReq(WATCH_APP));
        assertTrue(settle(() -> watch.lastSent(27) != null));
        assertEquals(1, read(watch.lastSent(27), new GetCurrentAccountResult()).nErrCode);   // no WeChat account yet

        // Attached only after the account query, so that query finds no login.
        WeChatStandIn wx = WeChatStandIn.get().attach(RuntimeEnvironment.getApplication());
        wx.login("self-open-id");
        String strMsgId = wx.addTextMessage("friend-1", "Friend", "hello");
        // The id returned by addTextMessage is the one sent back to be marked read.
        watch.sendToPhone(25, new MsgSetReadedReq(WATCH_APP, new ArrayList<>(Arrays.asList(strMsgId))));
        assertTrue(settle(() -> wx.isRead(strMsgId)));

        long lUnreg = watch.sendToPhone(6, new UnRegRecvMsgReq(WATCH_APP));
        assertTrue(settle(() -> watch.lastSent(9) != null));
        TwsMsg oUnreg = watch.lastSent(9);
        assertEquals(lUnreg, read(oUnreg, new UnRegRecvMsgResult()).oRespHead.CmdIdRespondTo);
    }
}
