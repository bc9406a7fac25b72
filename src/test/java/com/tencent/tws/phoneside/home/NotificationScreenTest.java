/*
 * Builds the state that NotificationManagerActivity reads: an installed QQ package labelled "QQ",
 * a signed-in ACCOUNT_WX account "uin-7", and a stored NotifyApp row for com.example.chat that is
 * switched on. It then checks that the preference screen lists that row with its label and shows
 * the default rows with readable titles. Finally, one click on the row must switch it off in the
 * database and set the off summary.
 */
package com.tencent.tws.phoneside.home;

import static com.tencent.tws.phoneside.TestUtil.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.Preference;
import android.widget.TextView;

import com.tencent.tws.gdevicemanager.R;
import com.tencent.tws.phoneside.business.AccountManager;
import com.tencent.tws.phoneside.business.QQAuthHelper;
import com.tencent.tws.phoneside.notification.management.NotificationManagerActivity;
import com.tencent.tws.phoneside.notifications.NotifyApp;
import com.tencent.tws.phoneside.storage.NotifyDatabaseUtil;

@RunWith(RobolectricTestRunner.class)
public class NotificationScreenTest {
	@Test
	public void notificationSwitchesAreListedAndWrittenBack() {
		PackageInfo oQQ = new PackageInfo();
		oQQ.packageName = "com.tencent.mobileqq";
		oQQ.applicationInfo = new ApplicationInfo();
		oQQ.applicationInfo.packageName = oQQ.packageName;
		oQQ.applicationInfo.nonLocalizedLabel = "QQ";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(oQQ);
		// The same id "uin-7" is used as the inserted row's mUin below, so the row and the
		// signed-in account carry the same uin.
		AccountManager.getInstance().saveAccount(AccountManager.ACCOUNT_WX, "uin-7", "token");
		NotifyApp app = new NotifyApp();
		app.mPackageName = "com.example.chat";
		app.mLabel = "Chat";
		app.mUin = "uin-7";
		// Status 1 is the on state, as the querySwitch check before the click confirms.
		app.mSwitchStatus = 1;
		NotifyDatabaseUtil.insert(app);

		NotificationManagerActivity oActivity = Robolectric.buildActivity(NotificationManagerActivity.class).setup().get();
		// Rows are keyed by package name, so findPreference with the package finds that app's row.
		Preference oRow = oActivity.getPreferenceScreen().findPreference("com.example.chat");
		assertNotNull(oRow);
		assertEquals("Chat", oRow.getTitle().toString());
		assertTrue(NotifyDatabaseUtil.querySwitch("com.example.chat"));

		// the login's default rows carry readable labels
		assertEquals("QQ", oActivity.getPreferenceScreen().findPreference("com.tencent.mobileqq").getTitle());
		// A non-package key such as notification_switch must take its title from the
		// notification_switch_label resource.
		assertEquals(oActivity.getString(R.string.notification_switch_label),
				oActivity.getPreferenceScreen().findPreference("notification_switch").getTitle());

		// Calls the row's click listener directly. One click must both flip the stored switch from
		// on to off and update the summary immediately.
		oRow.getOnPreferenceClickListener().onPreferenceClick(oRow);
		assertFalse(NotifyDatabaseUtil.querySwitch("com.example.chat"));
		assertEquals(oActivity.getString(R.string.notification_switch_off), oRow.getSummary().toString());
	}
}
