/*
 * Checks that a WeChat head-icon request is answered according to who asked. For a cmd 21 from the
 * watch, the avatar PNG is pushed to the watch as a file, and the cmd 22 answer holds the
 * watch-side path. For the same request sent to LocalDevice, the answer holds the path of the file
 * saved on the phone. Both halves use the avatar stored in WeChatStandIn, and the local half
 * compares against the file the watch half saved.
 */
package com.tencent.tws.phoneside.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.tencent.tws.framework.common.LocalDevice;
import com.tencent.tws.framework.common.MsgDispatcher;
import com.tencent.tws.framework.common.MsgSender;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.framework.stub.WatchStandIn;
import com.tencent.tws.mmOpenApi.WeChatStandIn;
import com.tencent.tws.phoneside.TestUtil;
import com.tencent.tws.proto.GetHeadIconReq;
import com.tencent.tws.proto.GetHeadIconResult;
import com.tencent.tws.proto.TwsCallerToken;
import com.tencent.tws.util.Const;

@RunWith(RobolectricTestRunner.class)
public class WeChatHeadIconTest {
	private static final TwsCallerToken WATCH_APP = new TwsCallerToken("com.tencent.tws.launcher",
			"8ddb342f2da5408402d7568af21e29f9");

	/**
	 * Decodes a cmd 22 payload from the message's UTF-8 stream into a new result object.
	 */
	private static GetHeadIconResult read(TwsMsg oMsg) {
		GetHeadIconResult r = new GetHeadIconResult();
		r.readFrom(oMsg.getInputStreamUTF8());
		return r;
	}

	@Test
	public void avatarsGoToTheWatchAsFilesAndToLocalAppsAsPaths() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4x4 bitmap compressed to PNG gives real image bytes for wx_a; wx_b gets no avatar,
		// which gives the empty-path case.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		WeChatStandIn.get().login("wx_me");
		WeChatStandIn.get().addAvatar("wx_a", png.toByteArray());
		ArrayList<String> ids = new ArrayList<>(Arrays.asList("wx_a", "wx_b"));
		WatchStandIn watch = WatchStandIn.reset();
		watch.connect();

		// the watch asks: the avatar goes over as a file, the answer names where the watch keeps it
		watch.sendToPhone(21, new GetHeadIconReq(WATCH_APP, ids, "wx_me", 0, 0, 0));
		assertTrue(TestUtil.settle(() -> watch.lastSent(22) != null, 8000));
		GetHeadIconResult r = read(watch.lastSent(22));
		assertEquals("wx_me", r.strSelfOpenId);
		// Entries follow request order: index 0 is wx_a, placed under /watch/wechatHeadIcons/, and
		// index 1 is wx_b, which has no avatar and gets an empty path.
		assertEquals("/watch/wechatHeadIcons/wx_a.png", r.vecHeadIconInfo.get(0).strHeadIconPath);
		assertEquals("", r.vecHeadIconInfo.get(1).strHeadIconPath);
		File saved = new File(Const.WECHAT_HEAD_ICON_LOCATION_ROOT, "wx_a.png");
		// The bytes the watch received must equal the file saved under
		// WECHAT_HEAD_ICON_LOCATION_ROOT, which ties the watch path to the phone's copy.
		assertArrayEquals(Files.readAllBytes(saved.toPath()), watch.file("/watch/wechatHeadIcons/wx_a.png"));

		// an app on the phone gets the saved file's path
		List<TwsMsg> local = new CopyOnWriteArrayList<>();
		// A thread-safe list is used because settle reads it while the handler adds to it.
		MsgDispatcher.getInstance().registerHandler(22, (oMsg, oDev) -> local.add(oMsg));
		// The same request is sent to LocalDevice, so the answer comes back through MsgDispatcher
		// instead of going to the watch.
		MsgSender.getInstance().sendCmd(LocalDevice.getInstance(), 21, new GetHeadIconReq(WATCH_APP, ids, "wx_me", 0, 0, 0), null);
		assertTrue(TestUtil.settle(() -> local.size() == 1));
		assertEquals(saved.getPath(), read(local.get(0)).vecHeadIconInfo.get(0).strHeadIconPath);
	}
}
