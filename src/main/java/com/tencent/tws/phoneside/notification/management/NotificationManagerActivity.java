/*
 * Builds one preference per app row from NotifyDatabaseUtil.queryAll, keyed by package name, with
 * the app's label, icon and an on/off summary. Each click reads the stored switch again, writes
 * the opposite back and updates the summary.
 */
package com.tencent.tws.phoneside.notification.management;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.tencent.tws.assistant.preference.Preference;
import com.tencent.tws.gdevicemanager.R;
import com.tencent.tws.phoneside.notification.management.utils.NotificationUtils;
import com.tencent.tws.phoneside.notifications.NotifyApp;
import com.tencent.tws.phoneside.storage.NotifyDatabaseUtil;

/**
 * The apps' notification switches of the logged-in account; a tap turns an app's switch over.
 */
@SuppressWarnings("deprecation")
public class NotificationManagerActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceScreen oScreen = getPreferenceManager().createPreferenceScreen(this);
		for (final NotifyApp app : NotifyDatabaseUtil.queryAll()) {
			final Preference oPreference = new Preference(this);
			oPreference.setKey(app.mPackageName);
			oPreference.setTitle(app.mLabel);
			NotificationUtils.setPreferenceIcon(this, oPreference, app);
			// The first summary comes from the row's stored status, converted by
			// NotificationUtils.
			showSwitch(oPreference, NotificationUtils.statusToBoolean(app.mSwitchStatus));
			oPreference.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(android.preference.Preference preference) {
					// The switch is read from the database at click time, not from
					// app.mSwitchStatus, so repeated taps alternate: on, off, on.
					boolean bAllow = !NotifyDatabaseUtil.querySwitch(app.mPackageName);
					NotifyDatabaseUtil.updateSwitch(app.mPackageName, bAllow);
					showSwitch(oPreference, bAllow);
					return true;
				}
			});
			oScreen.addPreference(oPreference);
		}
		setPreferenceScreen(oScreen);
	}

	private static void showSwitch(Preference oPreference, boolean bAllow) {
		oPreference.setSummary(bAllow ? R.string.notification_switch_on : R.string.notification_switch_off);
	}
}
