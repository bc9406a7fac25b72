/*
 * Binds WeChatService as IWeChatApiService and checks that each API call from an app on the phone
 * becomes one command to the phone's own handlers. Each command carries the caller's token and the
 * call's data. Calls that are refused return error codes and send nothing. The caller is set up by
 * installing a package with a signature, mapping it to uid 10200 and making that the Binder
 * calling uid. The token signature derived from that package must match the one carried in the
 * commands.
 */
package com.tencent.tws.phoneside.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import com.qq.taf.jce.JceStruct;
import com.tencent.tws.api.IWeChatApiService;
import com.tencent.tws.api.WeChatApiResult;
import com.tencent.tws.api.WeChatHeadIconReq;
import com.tencent.tws.api.WeChatMsgSetReaded;
import com.tencent.tws.api.WeChatTextMsg;
import com.tencent.tws.api.WeChatVoiceMsg;
import com.tencent.tws.framework.common.MsgDispatcher;
import com.tencent.tws.framework.common.TokenHelper;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.mmOpenApi.WeChatStandIn;
import com.tencent.tws.phoneside.TestUtil;
import com.tencent.tws.proto.GetHeadIconReq;
import com.tencent.tws.proto.MsgSetReadedReq;
import com.tencent.tws.proto.RegRecvMsgReq;
import com.tencent.tws.proto.SendTextMsgReq;
import com.tencent.tws.proto.SendVoiceMsgReq;

@RunWith(RobolectricTestRunner.class)
public class WeChatServiceTest {
	private static final String APP = "com.example.watchapp";
	private final Context ctx = RuntimeEnvironment.getApplication();

	private static <T extends JceStruct> T read(TwsMsg oMsg, T oStruct) {
		oStruct.readFrom(oMsg.getInputStreamUTF8());
		return oStruct;
	}

	@Test
	public void eachCallBecomesItsCommandToThePhone() throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = APP;
		info.signatures = new Signature[] { new Signature("app-cert".getBytes()) };
		shadowOf(ctx.getPackageManager()).installPackage(info);
		shadowOf(ctx.getPackageManager()).setPackagesForUid(10200, APP);
		// Binder calls are attributed to uid 10200, which maps to APP; naming any other package
		// fails the ownership check and gives errCode 1 below.
		ShadowBinder.setCallingUid(10200);
		String sig = TokenHelper.getToken(APP, 10200).getStrPkgSignature();
		// what reaches the phone's own handlers (LocalDevice)
		List<TwsMsg> got = new CopyOnWriteArrayList<>();
		// Handlers for all seven commands append to one list, so its order shows the order in
		// which the commands were dispatched.
		for (int cmd : new int[] { 4, 6, 7, 19, 21, 25, 26 }) {
			MsgDispatcher.getInstance().registerHandler(cmd, (oMsg, oDev) -> got.add(oMsg));
		}
		// The bound IBinder is cast straight to the interface, so each call runs here and returns
		// its WeChatApiResult at once.
		IWeChatApiService api = (IWeChatApiService) Robolectric.setupService(WeChatService.class).onBind(new Intent());

		File voice = new File(ctx.getFilesDir(), "v.amr");
		byte[] amr = "#!AMR\nabc".getBytes();
		Files.write(voice.toPath(), amr);
		// The call order fixes the result indexes; asyncGetCurrentAccount is third, so it pairs
		// with cmd 26 in cmds.
		WeChatApiResult[] results = { api.registRecvMsg(APP), api.unRegistRecvMsg(APP),
				api.asyncGetCurrentAccount(APP), api.sendTextMsg(APP, new WeChatTextMsg("wx_friend", "hi")),
				api.sendVoiceMsg(APP, new WeChatVoiceMsg("wx_friend", voice.getPath(), 0)),
				api.asyncGetHeadIcon(APP, new WeChatHeadIconReq(new ArrayList<>(Arrays.asList("wx_a")), "wx_me", 0, 0, 0)),
				api.asyncMsgSetReaded(APP, new WeChatMsgSetReaded(new ArrayList<>(Arrays.asList("m1")))) };
		assertTrue(TestUtil.settle(() -> got.size() == 7));
		// Commands in call order: register 4, unregister 6, current account 26, text 7, voice 19,
		// head icon 21, set read 25; each result's msgId must equal its command's msgId.
		int[] cmds = { 4, 6, 26, 7, 19, 21, 25 };
		for (int i = 0; i < cmds.length; i++) {
			assertEquals(0, results[i].errCode());
			assertEquals(cmds[i], got.get(i).cmd());
			assertEquals(results[i].msgId(), got.get(i).msgId());
		}
		RegRecvMsgReq reg = read(got.get(0), new RegRecvMsgReq());
		assertEquals(APP, reg.getOToken().getStrPkgName());
		assertEquals(sig, reg.getOToken().getStrPkgSignature());
		assertEquals("hi", read(got.get(3), new SendTextMsgReq()).getStrMsgContent());
		// The voice command carries the file's bytes, not its path.
		assertArrayEquals(amr, read(got.get(4), new SendVoiceMsgReq()).getByteVoice());
		assertEquals(Arrays.asList("wx_a"), read(got.get(5), new GetHeadIconReq()).getVecOpenIds());
		assertEquals(Arrays.asList("m1"), read(got.get(6), new MsgSetReadedReq()).getVecMsgIds());

		// refusals: a package not the caller's, a voice file too big or missing, WeChat without the API
		assertEquals(1, api.registRecvMsg("com.other.app").errCode());
		// A 256001-byte file is refused as too big (errCode 3); the path with "x" appended names
		// no file (errCode 4).
		Files.write(voice.toPath(), new byte[256001]);
		assertEquals(3, api.sendVoiceMsg(APP, new WeChatVoiceMsg("wx_friend", voice.getPath(), 0)).errCode());
		assertEquals(4, api.sendVoiceMsg(APP, new WeChatVoiceMsg("wx_friend", voice.getPath() + "x", 0)).errCode());
		// When WeChat is reported as not installed, sending text is refused with errCode 7;
		// installation is restored right after.
		WeChatStandIn.get().setInstalled(false);
		assertEquals(7, api.sendTextMsg(APP, new WeChatTextMsg("wx_friend", "hi")).errCode());
		WeChatStandIn.get().setInstalled(true);
		// settle gives any late dispatch time to happen; a count still at 7 shows that no refused
		// call sent a command.
		TestUtil.settle();
		assertEquals(7, got.size());
	}
}
