/*
 * Checks, under Robolectric, how the phone side reacts to commands sent from a freshly reset and
 * connected WatchStandIn. Notification-removal commands become broadcasts. An open-app request
 * starts the app's launcher activity and wakes the screen, or answers the watch with an empty
 * number. An SMS request goes out through SmsManager with sent and delivery intents, and a block
 * command turns a package's switch off. A mark-read command updates rows in the nested Inbox
 * provider, and each test polls with settle until the effect shows before it asserts.
 */
package com.tencent.tws.phoneside.business;

import static com.tencent.tws.phoneside.TestUtil.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;

import com.tencent.tws.framework.stub.WatchStandIn;
import com.tencent.tws.phoneside.storage.NotifyDatabaseUtil;
import com.tencent.tws.proto.NotificationRemovedNotify;
import com.tencent.tws.proto.PhoneCallBackReq;
import com.tencent.tws.proto.QNotificationRemovedNotify;
import com.tencent.tws.proto.SmsSendReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotificationCommandsTest {
	private WatchStandIn watch;
	private Application app;

	@Before
	public void connectWatch() {
		app = RuntimeEnvironment.getApplication();
		// Every test sends through this watch, so it is reset and connected here rather than in
		// each test.
		watch = WatchStandIn.reset();
		watch.connect();
	}

	/**
	 * Scans every broadcast the application has sent and keeps overwriting found, so the result is
	 * the latest one with that action, or null when none matched; with two NotificationRemoved
	 * broadcasts, the second is returned.
	 */
	private Intent lastBroadcast(String action) {
		Intent found = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				found = i;
			}
		}
		return found;
	}

	@Test
	public void removedTriggeredAndQRemovedAreBroadcast() {
		watch.sendToPhone(1005, new NotificationRemovedNotify("com.example.chat", "k1"));
		watch.sendToPhone(1016, new NotificationRemovedNotify("com.example.chat", "k2"));
		watch.sendToPhone(1010, new QNotificationRemovedNotify("com.tencent.mobileqq", "k3"));
		// Only the third command's broadcast is waited for; the other two are read right after
		// without their own wait, so this relies on commands being handled in send order.
		assertTrue(settle(() -> lastBroadcast("Action.Tws.QNotificationRemoved") != null));
		// Each broadcast carries the decoded command as a Serializable under "Result"; cmd 1005
		// yields NotificationRemoved and cmd 1016 yields NotificationTrigger, both with a
		// NotificationRemovedNotify payload.
		NotificationRemovedNotify removed = (NotificationRemovedNotify) lastBroadcast("Action.Tws.NotificationRemoved").getSerializableExtra("Result");
		assertEquals("k1", removed.strKey);
		NotificationRemovedNotify trigger = (NotificationRemovedNotify) lastBroadcast("Action.Tws.NotificationTrigger").getSerializableExtra("Result");
		assertEquals("com.example.chat", trigger.strPackageName);
		assertEquals("k2", trigger.strKey);
		assertEquals("k3", ((QNotificationRemovedNotify) lastBroadcast("Action.Tws.QNotificationRemoved").getSerializableExtra("Result")).strKey);
	}

	@Test
	public void openAppLaunchesItAndWakesTheScreenOrTellsTheWatchItFailed() {
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = "com.example.chat";
		ri.activityInfo.name = "com.example.chat.Main";
		ri.activityInfo.applicationInfo = new ApplicationInfo();
		ri.activityInfo.applicationInfo.packageName = "com.example.chat";
		// A launcher lookup limited to com.example.chat now resolves to com.example.chat.Main;
		// com.example.absent has no entry, which drives the failure case below.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.chat"), ri);

		watch.sendToPhone(1007, new PhoneCallBackReq("com.example.chat"));
		// Polled because the command is handled asynchronously; the wake lock must still be held
		// when checked.
		assertTrue(settle(() -> ShadowPowerManager.getLatestWakeLock() != null));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(new ComponentName("com.example.chat", "com.example.chat.Main"),
				shadowOf(app).getNextStartedActivity().getComponent());

		// A package with no launcher activity makes the phone answer the watch with cmd 1015
		// instead of starting anything.
		watch.sendToPhone(1007, new PhoneCallBackReq("com.example.absent"));
		assertTrue(settle(() -> watch.lastSent(1015) != null));
		// "x" is only an initial value; readFrom replaces the number field with the one in the
		// reply bytes, which must be empty.
		PhoneCallBackReq reply = new PhoneCallBackReq("x");
		reply.readFrom(watch.lastSent(1015).getInputStreamUTF8());
		assertEquals("", reply.strPhoneCallBackNumber);
	}

	@Test
	public void smsIsSentWithSentAndDeliveredIntents() throws Exception {
		// The phone's SMS service (ISms), plain: it only has to answer with subscription 0.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
		// With the handle cache enabled, TelephonyManager hands out the cached sISms, here a proxy
		// whose calls return null or default values, so no real SMS service is needed.
		ReflectionHelpers.setStaticField(TelephonyManager.class, "sServiceHandleCacheEnabled", true);
		ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", ReflectionHelpers.createNullProxy(ISms.class));
		watch.sendToPhone(15, new SmsSendReq("10086", "hello from the watch"));
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// ShadowSmsManager records the arguments of the last sendTextMessage call; it stays null
		// until the phone has handled cmd 15.
		assertTrue(settle(() -> sms.getLastSentTextMessageParams() != null));
		assertEquals("10086", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("hello from the watch", sms.getLastSentTextMessageParams().getText());
		assertNotNull(sms.getLastSentTextMessageParams().getSentIntent());
		assertNotNull(sms.getLastSentTextMessageParams().getDeliveryIntent());

		// each SMS's receiver answers once: a second SMS's delivery shows one more toast, not two
		for (int i = 1; i <= 2; i++) {
			// The toast count is cumulative across iterations, so i is the expected total: 1 after
			// the first SMS's delivery, 2 after the second SMS's delivery, and 3 would mean the
			// first receiver answered again.
			sms.getLastSentTextMessageParams().getDeliveryIntent().send();
			settle();
			assertEquals(i, ShadowToast.shownToastCount());
			watch.sendToPhone(15, new SmsSendReq("10086", "again"));
			// Waiting for the new text ensures the next iteration fires this SMS's delivery
			// intent, not the previous one's.
			assertTrue(settle(() -> "again".equals(sms.getLastSentTextMessageParams().getText())));
		}
	}

	@Test
	public void watchBlockingAnAppTurnsItsSwitchOff() {
		// An account is saved first and the switch is confirmed on, so the off state after cmd
		// 1008 comes from the command.
		AccountManager.getInstance().saveAccount(AccountManager.ACCOUNT_WX, "uin-7", "token");
		assertTrue(NotifyDatabaseUtil.querySwitch("com.tencent.mobileqq"));
		watch.sendToPhone(1008, new PhoneCallBackReq("com.tencent.mobileqq"));
		assertTrue(settle(() -> !NotifyDatabaseUtil.querySwitch("com.tencent.mobileqq")));
	}

	@Test
	public void markReadSetsThatAddresssUnreadInboxRowsRead() {
		Robolectric.setupContentProvider(Inbox.class, "sms");
		Uri inbox = Uri.parse("content://sms/inbox");
		for (String address : new String[] {"10086", "10086", "95555"}) {
			ContentValues v = new ContentValues();
			v.put("address", address);
			v.put("read", 0);
			app.getContentResolver().insert(inbox, v);
		}
		// The address travels in the PhoneCallBackReq field; both 10086 rows must turn read while
		// the single 95555 row stays unread.
		watch.sendToPhone(201, new PhoneCallBackReq("10086"));
		assertTrue(settle(() -> unread("10086") == 0));
		assertEquals(1, unread("95555"));
	}

	/**
	 * Counts rows for the address that still have read=0; the cursor is closed by
	 * try-with-resources.
	 */
	private int unread(String address) {
		try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms/inbox"), null,
				"address=? and read=0", new String[] {address}, null)) {
			return c.getCount();
		}
	}

	/** The phone's SMS store (the telephony provider) at its plainest: one inbox table. */
	public static class Inbox extends ContentProvider {
		/**
		 * SQLiteDatabase.create(null) gives a database with no file, so the rows last only as long
		 * as this provider instance.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("create table inbox(_id integer primary key, address text, read integer, seen integer, date integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// The uri is ignored by every method, so any path under the authority maps to the one
			// inbox table.
			return db.query("inbox", p, s, a, null, null, o);
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return Uri.withAppendedPath(uri, "" + db.insert("inbox", null, v));
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return db.update("inbox", v, s, a);
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return db.delete("inbox", s, a);
		}

		@Override
		public String getType(Uri uri) {
			// No MIME type is served for any uri.
			return null;
		}
	}
}
