/*
 * Follows one account through its whole life in a single test. A login through an activity result
 * is first refused and then accepted, after which the account and nickname are stored and the head
 * image is downloaded. The image is pushed to a watch that connects and is acknowledged, then a
 * token refresh succeeds. Last, a refused refresh raises a notification and drops the watch. Each
 * step waits with settleTimed, which advances the main looper 250 ms at a time, because the code
 * under test works through delayed and background work.
 */
package com.tencent.tws.phoneside.business;

import static com.tencent.tws.phoneside.TestUtil.settleTimed;
import static com.tencent.tws.phoneside.business.AccountWeChatTest.observeAccount;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.tencent.tws.framework.common.DevMgr;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.framework.stub.WatchStandIn;
import com.tencent.tws.proto.TwsPushHeadImg;
import com.tencent.tws.proto.TwsPushHeadImgResult;

import oicq.wlogin_sdk.stub.WloginStandIn;
import qrom.component.wup.stub.WupStandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountQQTest {
	/**
	 * Decodes a sent message's payload into a TwsPushHeadImg so its fields can be checked.
	 */
	private static TwsPushHeadImg pushed(TwsMsg m) {
		TwsPushHeadImg p = new TwsPushHeadImg();
		p.readFrom(m.getInputStreamUTF8());
		return p;
	}

	/** One method: the singletons and their receivers belong to the first test's context. */
	@Test
	public void qqLoginSavesTheAccountPushesItToTheWatchAndAsksForReloginWhenRefused() {
		Context ctx = RuntimeEnvironment.getApplication();
		WupStandInServer server = WupStandInServer.get();
		byte[] face = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		// Registers only account 10001, with its nickname and the value server.putFile returns for
		// the face bytes.
		WloginStandIn.get().reset().addAccount("10001", "Alice", server.putFile("face.png", face));
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(ctx.getPackageManager()).installPackage(qq);
		WatchStandIn watch = WatchStandIn.reset();
		// Registered before any login so every callback below is recorded by name.
		List<String> calls = observeAccount();
		AccountManager am = AccountManager.getInstance();

		// quick login through the QQ app; an account the server doesn't know is refused
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		am.loginQQ(activity);
		ShadowActivity.IntentForResult req = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(QQAuthHelper.REQ_QLOGIN, req.requestCode);
		// The result names account 20002, which was never added, so onQQLoginFail fires and the
		// account type stays logged out.
		QQAuthHelper.getInstance().handleLoginResult(WloginStandIn.get().qqLoginResult(req.intent, "20002"));
		assertTrue(settleTimed(() -> calls.contains("onQQLoginFail")));
		assertEquals(AccountManager.ACCOUNT_LOGOUT, am.getLoginAccountType());

		QQAuthHelper.getInstance().handleLoginResult(WloginStandIn.get().qqLoginResult(req.intent, "10001"));
		assertTrue(settleTimed(() -> calls.contains("onAccountUpdate")));
		assertTrue(calls.contains("onFirstLoginSuccess"));
		assertEquals(AccountManager.ACCOUNT_QQ, am.getLoginAccountType());
		assertEquals("10001", am.getLoginAccountIdInfo().sAccount);
		// Kept to check later that the refresh replaces this token.
		String a2 = am.getLoginAccountIdInfo().sAccountToken;
		assertFalse(a2.isEmpty());
		assertEquals("Alice", am.getNickName());
		assertTrue(settleTimed(() -> server.requests().stream().anyMatch(p -> "getWhiteList".equals(p.getFuncName()))));

		// the head image is fetched; a watch that connects gets it with the account (4002) and acks (4003)
		assertTrue(settleTimed(() -> new File(am.getHeadImgPath()).length() == face.length));
		// The watch connects only once the head image file has the full length, so the push it
		// receives should carry those stored bytes.
		watch.connect();
		assertTrue(settleTimed(() -> watch.lastSent(4002) != null));
		assertEquals("10001", pushed(watch.lastSent(4002)).sAccount);
		assertArrayEquals(face, pushed(watch.lastSent(4002)).vHeadImg);
		// The acknowledgement echoes the push's msgId with true; the preference flag checked next
		// is then set.
		watch.sendToPhone(4003, new TwsPushHeadImgResult(watch.lastSent(4002).msgId(), true));
		assertTrue(settleTimed(() -> ctx.getSharedPreferences("sp_account", 0)
				.getBoolean("sp_key_push_headimg_to_watch_suc", false)));

		// the A2 is refreshed for the stored account
		QQAuthHelper.getInstance().asyncRefreshToken();
		assertTrue(settleTimed(() -> calls.contains("onQQRefreshToken")));
		assertNotEquals(a2, am.getLoginAccountIdInfo().sAccountToken);

		// the server no longer signs the account in: relogin notification, watch disconnected
		WloginStandIn.get().removeAccount("10001");
		QQAuthHelper.getInstance().asyncRefreshToken();
		assertTrue(settleTimed(() -> calls.contains("onNeedRelogin")));
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(settleTimed(() -> shadowOf(nm).getNotification(20002) != null));
		// The refusal disconnects the watch but keeps the stored account info.
		assertNull(DevMgr.getInstance().connectedDev());
		assertNotNull(am.getLoginAccountIdInfo());
	}
}
