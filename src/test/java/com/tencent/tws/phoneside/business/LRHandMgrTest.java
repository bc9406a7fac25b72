/*
 * Checks the hand setting end to end. sendSetHandTypeReq(1) stores 1 and sends command 7600 with
 * handType 1. A 7601 reply with another msgId is logged as not equal, while the matching reply is
 * logged as success. A new watch connection is then sent the stored value again.
 */
package com.tencent.tws.phoneside.business;

import static com.tencent.tws.phoneside.TestUtil.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.framework.stub.WatchStandIn;
import com.tencent.tws.proto.SetHandTypeReq;
import com.tencent.tws.proto.SetHandTypeRsp;

@RunWith(RobolectricTestRunner.class)
public class LRHandMgrTest {
	@Test
	public void handTypeIsStoredSentMatchedAndResentOnConnect() {
		WatchStandIn watch = WatchStandIn.reset();
		watch.connect();
		settle();
		LRHandMgr.getInstance().sendSetHandTypeReq(1);
		assertTrue(settle(() -> watch.lastSent(7600) != null));
		TwsMsg oReq = watch.lastSent(7600);
		SetHandTypeReq req = new SetHandTypeReq();
		req.readFrom(oReq.getInputStreamUTF8());
		assertEquals(1, req.handType);
		assertEquals(1, LRHandMgr.getInstance().getLRH());

		// msgId + 100 cannot equal the request's id, so this reply only produces the mismatch log.
		watch.sendToPhone(7601, new SetHandTypeRsp(oReq.msgId() + 100, 0));
		assertTrue(settle(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("rspId is not equal"))));
		watch.sendToPhone(7601, new SetHandTypeRsp(oReq.msgId(), 0));
		assertTrue(settle(() -> ShadowLog.getLogs().stream()
				.anyMatch(l -> l.msg.equals("handleSetHandTypeResult, set left right hand success!"))));

		// an "ingenic" watch that connects again gets the stored value
		WatchStandIn watch2 = WatchStandIn.reset();
		watch2.connect();
		assertTrue(settle(() -> watch2.lastSent(7600) != null));
		SetHandTypeReq resent = new SetHandTypeReq();
		resent.readFrom(watch2.lastSent(7600).getInputStreamUTF8());
		assertEquals(1, resent.handType);
	}
}
