/*
 * Checks that privacy flags are kept per account: the preferences file name ends with the account
 * id. A hide-preview flag written for 10001 must make getQQPrivacy private while getWechatPrivacy
 * stays normal, and the flag must not carry over to 10002.
 */
package com.tencent.tws.phoneside.storage;

import static com.tencent.tws.phoneside.storage.NotificationStoreTest.account;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tencent.tws.phoneside.notification.management.status.NotificationPrivacyStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationPrivacyTest {
	@Test
	public void privacyFlagsArePerAccount() {
		account("10001");
		// Written with commit, so the value is already stored when getQQPrivacy reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("notification_sharedpreferences_file10001",
				Context.MODE_PRIVATE).edit().putBoolean("qq_hide_preview_enable", true).commit();
		assertEquals(NotificationPrivacyStatus.PRIVACY_PRIVATE, NotificationPrivacyStatus.getQQPrivacy());
		assertEquals(NotificationPrivacyStatus.PRIVACY_NORMAL, NotificationPrivacyStatus.getWechatPrivacy());
		account("10002");
		assertEquals(NotificationPrivacyStatus.PRIVACY_NORMAL, NotificationPrivacyStatus.getQQPrivacy());
	}
}
