/*
 * Posts an account-change notification through AccountManager and inspects it on the shadow
 * NotificationManager. Exactly one notification must be posted, its content intent must target
 * NotificationManagerActivity, and its title must be the string resource that was passed in.
 * R.string.app_name serves only as a known text to compare against.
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
import android.preference.Preference;
import android.widget.TextView;

import com.tencent.tws.gdevicemanager.R;
import com.tencent.tws.phoneside.business.AccountManager;
import com.tencent.tws.phoneside.business.QQAuthHelper;
import com.tencent.tws.phoneside.notification.management.NotificationManagerActivity;
import com.tencent.tws.phoneside.notifications.NotifyApp;
import com.tencent.tws.phoneside.storage.NotifyDatabaseUtil;

@RunWith(RobolectricTestRunner.class)
public class AccountNotificationTest {
	@Test
	public void accountNotificationOpensItsScreen() {
		Context app = RuntimeEnvironment.getApplication();
		AccountManager.getInstance().showNotification(R.string.app_name, AccountManager.NOTIFY_TYPE_WX_ACCOUNT_CHANGED);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The count must be exactly one, so any other notification posted in this test would fail
		// the check.
		assertTrue(settle(() -> shadowOf(nm).getAllNotifications().size() == 1));
		Notification oNotify = shadowOf(nm).getAllNotifications().get(0);
		// getSavedIntent returns the Intent the PendingIntent was built from, and its component
		// names the screen that tapping the notification opens.
		Intent oIntent = shadowOf(oNotify.contentIntent).getSavedIntent();
		assertEquals(NotificationManagerActivity.class.getName(), oIntent.getComponent().getClassName());
		// The title is read from the notification extras, where EXTRA_TITLE holds the content
		// title.
		assertEquals(app.getString(R.string.app_name), oNotify.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}
}
