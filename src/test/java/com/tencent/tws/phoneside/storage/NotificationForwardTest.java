/*
 * Walks AppListDB.isOpenNotify for QQ through each condition it needs: a signed-in account, the
 * app's notification listener enabled in secure settings, the master switch, the phone not in use,
 * and the QQ package switch. The account comes from a QQ login through AccountManager and
 * QQAuthHelper with the watch connected. That login must send the account with 4002 and create the
 * QQ row. Once every condition holds, a QQ message must reach the watch. Then each switch, and
 * finally the account, is turned off one at a time, and each change alone must make isOpenNotify
 * false.
 */
package com.tencent.tws.phoneside.storage;

import static com.tencent.tws.phoneside.TestUtil.settleTimed;
import static com.tencent.tws.phoneside.storage.NotificationStoreTest.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.PowerManager;
import android.provider.Settings;

import com.tencent.mobileqq.openapi.sdk.MobileQQApi;
import com.tencent.tws.framework.stub.WatchStandIn;
import com.tencent.tws.phoneside.business.AccountManager;
import com.tencent.tws.phoneside.business.QQAuthHelper;
import com.tencent.tws.phoneside.qq.QQTestEnv;
import com.tencent.tws.proto.TwsPushHeadImg;

import oicq.wlogin_sdk.stub.WloginStandIn;
import qrom.component.wup.stub.WupStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationForwardTest {
	@Test
	public void forwardOnlyWithAccountListenerMasterSwitchPhoneIdleAndAppSwitch() {
		Application app = RuntimeEnvironment.getApplication();
		AppListDB db = AppListDB.getInstance(app);
		String qq = "com.tencent.mobileqq";
		// The app's own package passes with no account at all, unlike QQ on the next line.
		assertTrue(db.isOpenNotify(app.getPackageName()));
		assertFalse(db.isOpenNotify(qq)); // no account

		// A QQ login in the running app, with the watch connected: the account reaches the watch
		// (4002) and gets its default rows (master on, using-phone off, QQ on from the white list).
		WatchStandIn watch = WatchStandIn.reset();
		watch.connect();
		WloginStandIn.get().reset().addAccount("10001", "Alice",
				WupStandInServer.get().putFile("face.png", new byte[] { (byte) 0x89, 'P', 'N', 'G' }));
		PackageInfo qqApp = new PackageInfo();
		qqApp.packageName = qq;
		shadowOf(app.getPackageManager()).installPackage(qqApp);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AccountManager.getInstance().loginQQ(activity);
		// The login result goes straight to QQAuthHelper, built from the request that loginQQ
		// started, without going through the activity's result callback.
		QQAuthHelper.getInstance().handleLoginResult(WloginStandIn.get()
				.qqLoginResult(shadowOf(activity).getNextStartedActivityForResult().intent, "10001"));
		assertTrue(settleTimed(() -> watch.lastSent(4002) != null));
		TwsPushHeadImg pushed = new TwsPushHeadImg();
		pushed.readFrom(watch.lastSent(4002).getInputStreamUTF8());
		assertEquals("10001", pushed.sAccount);
		assertTrue(NotifyDatabaseUtil.querySwitch(qq));

		assertFalse(db.isOpenNotify(qq)); // listener not enabled
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
				app.getPackageName() + "/.Listener");
		assertFalse(db.isOpenNotify(qq)); // phone in use
		// The same checks pass without the using-phone switch, so here only the phone being in use
		// holds QQ back.
		assertTrue(db.isOpenNotifyIgnoreUsingPhoneSwitch(qq));
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		// With the screen non-interactive, the phone counts as idle and every condition holds.
		assertTrue(db.isOpenNotify(qq));

		// QQ's messages now reach the watch, without a restart.
		MobileQQApi qqApi = MobileQQApi.getInstance(app);
		qqApi.reset();
		qqApi.addContact("20002", "Bob", null);
		qqApi.login("10001");
		QQTestEnv.run();
		qqApi.addMessage("20002", 0, 0, "hi");
		// Two run() passes: the first lets the login register and the second delivers the message.
		QQTestEnv.run();
		assertTrue(watch.lastSent(100) != null);

		// Each switch is turned off alone and restored before the next one, so each false result
		// has a single cause.
		NotifyDatabaseUtil.updateSwitch(qq, false);
		assertFalse(db.isOpenNotify(qq));
		NotifyDatabaseUtil.updateSwitch(qq, true);
		NotifyDatabaseUtil.updateSwitch("notification_switch", false);
		assertFalse(db.isOpenNotify(qq));
		NotifyDatabaseUtil.updateSwitch("notification_switch", true);
		// With account(null) as the last step, the check must fail again, as it did with no
		// account at the start.
		account(null);
		assertFalse(db.isOpenNotify(qq));
	}
}
