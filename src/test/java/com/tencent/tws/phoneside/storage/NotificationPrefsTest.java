/*
 * Checks three notification preference stores. The white-list table must keep inserted packages
 * and nothing else. The default switch comes from a built-in list first, then from remote
 * preferences. Settings.isNotify must hold back a QQ notification while the phone is in use unless
 * always-push is set, and also during quiet hours set around the current hour.
 */
package com.tencent.tws.phoneside.storage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;

import com.tencent.tws.phoneside.notification.management.data.whitelist.NotificationWhiteList;
import com.tencent.tws.phoneside.notification.management.data.whitelist.remote.NotificationRemoteWhiteListPreferences;
import com.tencent.tws.phoneside.utils.Settings;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationPrefsTest {
	/**
	 * Robolectric gives each test a fresh application, so this field is a new instance in every
	 * test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void whiteListKeepsInsertedPackages() {
		WhiteListDbUtil.insert("com.example.chat", app.getContentResolver());
		assertTrue(WhiteListDbUtil.isExist("com.example.chat", app.getContentResolver()));
		assertFalse(WhiteListDbUtil.isExist("com.example.other", app.getContentResolver()));
	}

	@Test
	public void defaultSwitchComesFromTheLocalListThenTheRemoteOne() {
		// This package is on by default from the built-in list, with no remote value set.
		assertTrue(NotificationWhiteList.getDefaultValue("com.tencent.mm"));
		assertFalse(NotificationWhiteList.getDefaultValue("com.example.chat"));
		NotificationRemoteWhiteListPreferences.setValue("com.example.chat", true);
		// A remote value of true switches on a package the built-in list leaves off.
		assertTrue(NotificationWhiteList.getDefaultValue("com.example.chat"));
	}

	@Test
	public void isNotifyHoldsBackWhileThePhoneIsUsedAndInQuietHours() {
		Settings settings = Settings.getInstance(app);
		settings.setValue(Settings.KEY_QQ_NOTIFY, true);
		assertFalse(settings.isNotify(Settings.KEY_QQ_NOTIFY)); // screen on and unlocked: in use
		settings.setValue(Settings.KEY_ALWAYS_PUSH, true);
		// KEY_ALWAYS_PUSH overrides the in-use check. It is cleared again before the next step, so
		// only interactivity decides there.
		assertTrue(settings.isNotify(Settings.KEY_QQ_NOTIFY));
		settings.setValue(Settings.KEY_ALWAYS_PUSH, false);
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		assertTrue(settings.isNotify(Settings.KEY_QQ_NOTIFY));

		settings.setValue(Settings.KEY_OPEN_OFFLINE, true);
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// (hour + 23) % 24 is one hour before now, wrapping at midnight. At 00:xx the start is
		// 23:00 and the end is 01:59, so the window crosses midnight and contains the current
		// time.
		settings.setValue(Settings.KEY_START_TIME_HOUR, String.format("%02d", (hour + 23) % 24));
		settings.setValue(Settings.KEY_START_TIME_MINUTE, "00");
		settings.setValue(Settings.KEY_END_TIME_HOUR, String.format("%02d", (hour + 1) % 24));
		settings.setValue(Settings.KEY_END_TIME_MINUTE, "59");
		assertFalse(settings.isNotify(Settings.KEY_QQ_NOTIFY)); // now is inside the quiet hours
		// The window now starts two hours ahead, for example 14:00 to 15:59 at 12:xx, which leaves
		// the current time outside it; the end minute stays 59.
		settings.setValue(Settings.KEY_START_TIME_HOUR, String.format("%02d", (hour + 2) % 24));
		settings.setValue(Settings.KEY_END_TIME_HOUR, String.format("%02d", (hour + 3) % 24));
		assertTrue(settings.isNotify(Settings.KEY_QQ_NOTIFY));
	}
}
