/*
 * Checks that NotifyDatabaseUtil keeps notification-app rows apart for each logged-in account. The
 * test switches between two uins by writing the preferences that account() sets, then inserts,
 * toggles and deletes one package's row, checking that each account sees only its own row and
 * switch. The steps depend on their order, since every assertion reads whichever account was set
 * last.
 */
package com.tencent.tws.phoneside.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.tws.phoneside.notifications.NotifyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each account-switching job has its own class: AccountManager keeps the first test's preferences. */
@RunWith(RobolectricTestRunner.class)
public class NotificationStoreTest {
	/** Logs in (or out, with null) the way AccountManager keeps its account. */
	static void account(String uin) {
		// Type 2 with an empty id is the logged-out form, type 0 with the uin the logged-in one;
		// commit writes at once, so the next database call already sees the new account.
		RuntimeEnvironment.getApplication().getSharedPreferences("sp_account", Context.MODE_PRIVATE).edit()
				.putInt("sp_key_account_type", uin == null ? 2 : 0)
				.putString("sp_key_account_id", uin == null ? "" : uin).commit();
	}

	@Test
	public void rowsAreKeptPerAccount() {
		account("10001");
		NotifyApp chat = new NotifyApp("com.example.chat");
		chat.mLabel = "Chat";
		chat.mSwitchStatus = 1;
		NotifyDatabaseUtil.insert(chat);
		// The row just inserted is stamped with the current account's uin, 10001, which query
		// returns.
		assertEquals("10001", NotifyDatabaseUtil.query("com.example.chat").mUin);
		account("10002");
		// Under 10002 the same package has no row, so query gives null rather than 10001's row.
		assertNull(NotifyDatabaseUtil.query("com.example.chat"));
		NotifyDatabaseUtil.insert(chat);
		// Only 10002's copy is switched off; back under 10001 the switch still reads on, as
		// inserted with mSwitchStatus 1.
		NotifyDatabaseUtil.updateSwitch("com.example.chat", false);
		assertFalse(NotifyDatabaseUtil.querySwitch("com.example.chat"));
		account("10001");
		assertTrue(NotifyDatabaseUtil.querySwitch("com.example.chat"));
		NotifyDatabaseUtil.delete("com.example.chat");
		assertNull(NotifyDatabaseUtil.query("com.example.chat"));
	}
}
