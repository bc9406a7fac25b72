package com.tencent.tws.phoneside.storage;

import static com.tencent.tws.phoneside.storage.NotificationStoreTest.account;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationForwardTest {
	@Test
	public void forwardOnlyWithAccountListenerMasterSwitchPhoneIdleAndAppSwitch() {
		Application app = RuntimeEnvironment.getApplication();
		AppListDB db = AppListDB.getInstance(app);
		String qq = "com.tencent.mobileqq";
		assertTrue(db.isOpenNotify(app.getPackageName()));
		assertFalse(db.isOpenNotify(qq)); // no account
		account("10001");
		db.init(); // default rows: master on, using-phone off, QQ on (white list)
		assertFalse(db.isOpenNotify(qq)); // listener not enabled
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
				app.getPackageName() + "/.Listener");
		assertFalse(db.isOpenNotify(qq)); // phone in use
		assertTrue(db.isOpenNotifyIgnoreUsingPhoneSwitch(qq));
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		assertTrue(db.isOpenNotify(qq));
		NotifyDatabaseUtil.updateSwitch(qq, false);
		assertFalse(db.isOpenNotify(qq));
		NotifyDatabaseUtil.updateSwitch(qq, true);
		NotifyDatabaseUtil.updateSwitch("notification_switch", false);
		assertFalse(db.isOpenNotify(qq));
		NotifyDatabaseUtil.updateSwitch("notification_switch", true);
		account(null);
		assertFalse(db.isOpenNotify(qq));
	}
}
