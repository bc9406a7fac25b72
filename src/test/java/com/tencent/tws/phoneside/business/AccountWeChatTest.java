/*
 * Tests the login completed through an authorization answered in WXEntryActivity, the logout that
 * clears it, and reading a stored access-token file. observeAccount, also used by AccountQQTest,
 * records observer callbacks by method name through a dynamic proxy, so a test can wait for any
 * callback without implementing the interface.
 */
package com.tencent.tws.phoneside.business;

import static com.tencent.tws.phoneside.TestUtil.settleTimed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.tencent.mm.web.WeChatWebStandIn;
import com.tencent.tws.framework.stub.WatchStandIn;
import com.tencent.tws.gdevicemanager.wxapi.WXEntryActivity;
import com.tencent.tws.mmOpenApi.WeChatStandIn;

import TRom.RomAccountInfo;

@RunWith(RobolectricTestRunner.class)
public class AccountWeChatTest {

	/** An account observer that records the names of the calls it gets. */
	static List<String> observeAccount() {
		// Copy-on-write because callbacks may arrive on other threads while the test thread polls
		// the list.
		List<String> calls = new CopyOnWriteArrayList<>();
		AccountManager.getInstance().addAccountObserver((AccountManager.IAccountObserver) Proxy.newProxyInstance(
				AccountManager.class.getClassLoader(), new Class<?>[] { AccountManager.IAccountObserver.class },
				(proxy, m, args) -> {
					// Object methods are answered here and not recorded: equals is identity,
					// hashCode the identity hash and toString a fixed string, so the manager can
					// keep the proxy in collections.
					if (m.getDeclaringClass() == Object.class) {
						return m.getName().equals("equals") ? proxy == args[0]
								: m.getName().equals("hashCode") ? System.identityHashCode(proxy) : "observer";
					}
					calls.add(m.getName());
					return null;
				}));
		return calls;
	}

	@Test
	public void weChatLoginSavesTheAccountAndLogoutClearsIt() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		WeChatWebStandIn web = WeChatWebStandIn.get();
		// The web side uses the same id and secret the app reads from WeChatAppInfo.
		web.appId = WeChatAppInfo.getAppID(ctx);
		web.appSecret = WeChatAppInfo.getAppSecret(ctx);
		web.addUser("wx_me", "Me");
		WatchStandIn watch = WatchStandIn.reset();
		watch.connect();
		WeChatStandIn.get().login("wx_me");
		// Command 18 is awaited before the observer is added, so callbacks from this earlier user
		// login are not recorded.
		assertTrue(settleTimed(() -> watch.lastSent(18) != null)); // the WeChat account is taken
		List<String> calls = observeAccount();
		AccountManager am = AccountManager.getInstance();

		am.loginWX();
		assertTrue(settleTimed(() -> WeChatStandIn.get().hasPendingAuth()));
		// Creating the activity with the approving answer's intent completes the pending login.
		Robolectric.buildActivity(WXEntryActivity.class, WeChatStandIn.get().answerAuth(true)).create();
		assertTrue(settleTimed(() -> calls.contains("onAccountUpdate") && "Me".equals(am.getNickName())));
		assertTrue(calls.contains("onFirstLoginSuccess"));
		RomAccountInfo info = am.getLoginAccountIdInfo();
		// Type code 1 and the union id the web side gives user wx_me.
		assertEquals(1, info.eRomAccountType);
		assertEquals("u_wx_me", info.sUnionId);
		assertFalse(info.sAccount.isEmpty());

		am.logout();
		// Checked without waiting, so onLogout is expected during the logout() call itself.
		assertTrue(calls.contains("onLogout"));
		assertEquals(AccountManager.ACCOUNT_LOGOUT, am.getLoginAccountType());
		assertNull(am.getLoginAccountIdInfo());
		assertNull(am.getWeChatAccessTokenInfo());

		// a stored token with an empty scope is read back
		File tokenFile = new File(AccountManager.ACCOUNT_WX_FILE_FOLDER + "o_empty.txt");
		tokenFile.getParentFile().mkdirs();
		// Fields are separated by ';' and the text after the last one is empty; only the first
		// field is checked, read back as the access token.
		Files.write(tokenFile.toPath(), "a;7200;r;o_empty;".getBytes());
		assertEquals("a", WeChatOAuthHelper.getInstance().getWeChatAccessTokenInfoFromRomFile("o_empty").accessToken());
	}
}
