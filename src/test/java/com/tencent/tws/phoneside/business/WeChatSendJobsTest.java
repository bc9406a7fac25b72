package com.tencent.tws.phoneside.business;

import static com.tencent.tws.phoneside.TestUtil.settleTimed;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.qq.taf.jce.JceStruct;
import com.tencent.mm.web.WeChatWebStandIn;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.framework.stub.WatchStandIn;
import com.tencent.tws.gdevicemanager.wxapi.WXEntryActivity;
import com.tencent.tws.mmOpenApi.WeChatStandIn;
import com.tencent.tws.proto.NotifyWeChatAccountChanged;
import com.tencent.tws.proto.SendMsgResult;
import com.tencent.tws.proto.SendTextMsgReq;
import com.tencent.tws.proto.SendVoiceMsgReq;
import com.tencent.tws.proto.TokenErr;
import com.tencent.tws.proto.TwsCallerToken;

@RunWith(RobolectricTestRunner.class)
public class WeChatSendJobsTest {
	private static final TwsCallerToken WATCH_APP = new TwsCallerToken("com.tencent.tws.launcher",
			"8ddb342f2da5408402d7568af21e29f9");
	private final Context ctx = RuntimeEnvironment.getApplication();
	private WatchStandIn watch;


	private static <T extends JceStruct> T read(TwsMsg oMsg, T oStruct) {
		oStruct.readFrom(oMsg.getInputStreamUTF8());
		return oStruct;
	}

	/** The cmd 16 answer to the watch's request, or null. */
	private SendMsgResult resultFor(long msgId) {
		for (TwsMsg m : watch.sent()) {
			if (m.cmd() == 16 && read(m, new SendMsgResult()).oRespHead.CmdIdRespondTo == msgId) {
				return read(m, new SendMsgResult());
			}
		}
		return null;
	}

	private int sentCount(int cmd) {
		return (int) watch.sent().stream().filter(m -> m.cmd() == cmd).count();
	}

	/** The user approves the pending authorisation in WeChat, which opens the app's WXEntryActivity. */
	private void approveAuthInWeChat() {
		assertTrue(settleTimed(() -> WeChatStandIn.get().hasPendingAuth()));
		Intent answer = WeChatStandIn.get().answerAuth(true);
		Robolectric.buildActivity(WXEntryActivity.class, answer).create();
	}

	/** One method: the singletons and their receivers belong to the first test's context. */
	@Test
	public void textAndVoiceGoToWeChatWithTheAccountsToken() throws Exception {
		WeChatWebStandIn web = WeChatWebStandIn.get();
		web.appId = WeChatAppInfo.getAppID(ctx);
		web.appSecret = WeChatAppInfo.getAppSecret(ctx);
		web.addUser("wx_me", "Me");
		watch = WatchStandIn.reset();
		watch.connect();

		// no WeChat account yet: code 3
		long id = watch.sendToPhone(7, new SendTextMsgReq(WATCH_APP, "wx_friend", "hello"));
		assertTrue(settleTimed(() -> resultFor(id) != null));
		assertEquals(3, resultFor(id).nErrCode);

		// WeChat logs in: the account is taken and told to the watch (cmd 18)
		WeChatStandIn.get().login("wx_me");
		assertTrue(settleTimed(() -> watch.lastSent(18) != null));
		assertEquals("wx_me", read(watch.lastSent(18), new NotifyWeChatAccountChanged()).strOpenId);

		// an unknown caller gets a token error (cmd 3)
		watch.sendToPhone(7, new SendTextMsgReq(new TwsCallerToken(WATCH_APP.strPkgName, "00"), "wx_friend", "x"));
		assertTrue(settleTimed(() -> watch.lastSent(3) != null));
		assertEquals("Invalid Pkg Name", read(watch.lastSent(3), new TokenErr()).oRespHead.strPkgNameRespondTo);

		// WeChat can't take the authorisation request: the text fails (code 2), later ones still go on
		WeChatStandIn.get().setInstalled(false);
		long lost = watch.sendToPhone(7, new SendTextMsgReq(WATCH_APP, "wx_friend", "lost"));
		assertTrue(settleTimed(() -> resultFor(lost) != null));
		assertEquals(2, resultFor(lost).nErrCode);
		WeChatStandIn.get().setInstalled(true);

		// first text: no token yet, so the user authorises on the phone (cmd 17), then it is sent
		long text1 = watch.sendToPhone(7, new SendTextMsgReq(WATCH_APP, "wx_friend", "hello"));
		assertTrue(settleTimed(() -> watch.lastSent(17) != null));
		approveAuthInWeChat();
		assertTrue(settleTimed(() -> resultFor(text1) != null));
		assertEquals(0, resultFor(text1).nErrCode);
		WeChatWebStandIn.Message m = web.messages().get(0);
		assertEquals("wx_me", m.fromOpenId);
		assertEquals("wx_friend", m.toOpenId);
		assertEquals("hello", m.content);

		// the access token expires and WeChat refuses the refresh (wrong app id): the text fails (code 2)
		web.expireAccessTokens();
		web.appId = "wx_other";
		long refused = watch.sendToPhone(7, new SendTextMsgReq(WATCH_APP, "wx_friend", "refused"));
		assertTrue(settleTimed(() -> resultFor(refused) != null));
		assertEquals(2, resultFor(refused).nErrCode);
		web.appId = WeChatAppInfo.getAppID(ctx);

		// the access token expires: it is refreshed and the text sent again
		long text2 = watch.sendToPhone(7, new SendTextMsgReq(WATCH_APP, "wx_friend", "again"));
		assertTrue(settleTimed(() -> resultFor(text2) != null));
		assertEquals(0, resultFor(text2).nErrCode);
		assertEquals("again", web.messages().get(1).content);
		assertEquals(1, sentCount(17));

		// a voice message is uploaded with the app's token and sent by media id; its file is removed
		byte[] amr = "#!AMR\nvoice-bytes".getBytes();
		long voice = watch.sendToPhone(19, new SendVoiceMsgReq(WATCH_APP, "wx_friend", 0, amr));
		assertTrue(settleTimed(() -> resultFor(voice) != null));
		assertEquals(0, resultFor(voice).nErrCode);
		m = web.messages().get(2);
		assertEquals("voice", m.type);
		assertArrayEquals(amr, web.media(m.content));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "voiceFile_" + voice + ".amr").exists());

		// a voice message without data can't be saved: code 5
		long empty = watch.sendToPhone(19, new SendVoiceMsgReq(WATCH_APP, "wx_friend", 0, null));
		assertTrue(settleTimed(() -> resultFor(empty) != null));
		assertEquals(5, resultFor(empty).nErrCode);

		// logging in with WeChat fetches the user's profile for the account
		AccountManager.getInstance().loginWX();
		assertTrue(settleTimed(() -> sentCount(17) == 2));
		approveAuthInWeChat();
		AccountManager am = AccountManager.getInstance();
		assertTrue(settleTimed(() -> "Me".equals(am.getNickName())
				&& am.getLoginAccountType() == AccountManager.ACCOUNT_WX && am.getWeChatAccessTokenInfo() != null));
		assertEquals("wx_me", am.getWeChatAccessTokenInfo().openId());
	}
}
