/*
 * Groups jobs run over the watch link; before each test connectWatch resets and connects the
 * watch. The tests cover the answer to a network query, the time sync sent on connection and its
 * reply matching, and power reports. They also cover mode changes on screen events, activity
 * foreground tracking, and sending nothing to a disconnected watch. read decodes a sent payload
 * into a given struct; logged looks for an exact log message.
 */
package com.tencent.tws.phoneside.business;

import static com.tencent.tws.phoneside.TestUtil.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Context;

import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.framework.stub.WatchStandIn;
import com.tencent.tws.phoneside.GdmApplication;
import com.tencent.tws.proto.ModeChangeData;
import com.tencent.tws.proto.PhoneNetworkStatusData;
import com.tencent.tws.proto.PowerValueData;
import com.tencent.tws.proto.RespondHead;
import com.tencent.tws.proto.SyncTimeReq;
import com.tencent.tws.proto.SyncTimeResult;
import com.tencent.tws.framework.common.ForegroundAndBackgroundMgr;
import com.tencent.tws.framework.common.DevMgr;

@RunWith(RobolectricTestRunner.class)
public class LinkJobsTest {
	private WatchStandIn watch;

	@Before
	public void connectWatch() {
		// Runs before every test, so each test sees a fresh watch that has already connected.
		watch = WatchStandIn.reset();
		watch.connect();
	}

	private static <T extends com.qq.taf.jce.JceStruct> T read(TwsMsg oMsg, T oStruct) {
		oStruct.readFrom(oMsg.getInputStreamUTF8());
		return oStruct;
	}

	@Test
	public void networkQueryIsAnsweredWithThePhonesNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network, made the active network on the shadow connectivity manager.
		NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);

		watch.sendToPhone(1019, null);
		assertTrue(settle(() -> watch.lastSent(1018) != null));
		// With Wi-Fi active, the answer to query 1019 reports network type 1.
		assertEquals(1, read(watch.lastSent(1018), new PhoneNetworkStatusData()).nNetworkType);

		shadowOf(cm).setActiveNetworkInfo(null);
		watch.sendToPhone(1019, null);
		// Waiting for a second 1018 message shows a new answer was sent, not the first one read
		// again; with no active network it reports type 0.
		assertTrue(settle(() -> watch.sent().stream().filter(m -> m.cmd() == 1018).count() == 2));
		assertEquals(0, read(watch.lastSent(1018), new PhoneNetworkStatusData()).nNetworkType);
	}

	@Test
	public void timeSyncSendsZoneAndMatchesTheWatchsResult() {
		// the watch's connection (connectWatch) syncs the time
		assertTrue(settle(() -> watch.lastSent(28) != null));
		TwsMsg oReq = watch.lastSent(28);
		SyncTimeReq req = read(oReq, new SyncTimeReq());
		assertEquals(TimeZone.getDefault().getID(), req.strTimeZone);
		assertEquals(TimeZone.getDefault().getRawOffset(), req.nTimeZoneOffset);
		// The request carries the zone id, the raw offset in milliseconds and the current time,
		// allowed 60 s of drift.
		assertTrue(Math.abs(System.currentTimeMillis() - req.lTimeMillis) < 60000);

		// Cleared so the log checks see only lines written for the replies below.
		ShadowLog.clear();
		// The first reply's head id is off by 100 and is logged as a mismatch; the second matches
		// and is logged as success.
		watch.sendToPhone(29, new SyncTimeResult(new RespondHead(oReq.msgId() + 100, ""), 0));
		watch.sendToPhone(29, new SyncTimeResult(new RespondHead(oReq.msgId(), ""), 0));
		assertTrue(settle(() -> logged("sycn time result suc!")));
		assertTrue(logged("rspResId != reqId"));
	}

	@Test
	public void powerReportIsBroadcastAndKept() {
		watch.sendToPhone(GdmApplication.CMD_WATCH_POWER, new PowerValueData(57));
		assertTrue(settle(() -> WatchPowerChangedListenerHandler.getPowerVal() == 57));
		Intent oIntent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> WatchPowerChangedListenerHandler.POWER_CHANGED_ACTION.equals(i.getAction()))
				.findFirst().orElse(null);
		assertNotNull(oIntent);
		// The broadcast carries the same value as getPowerVal; -1 is only the default when the
		// extra is missing.
		assertEquals(57, oIntent.getIntExtra(WatchPowerChangedListenerHandler.EXTRA_POWER, -1));
	}

	@Test
	public void screenOffTenMinutesSendsBackgroundAndScreenOnForeground() {
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		settle();
		// Screen off alone sends no mode change; only the ten-minutes action sends mode 1.
		assertEquals(null, watch.lastSent(ForegroundAndBackgroundMgr.CMD_MODE_CHANGE));
		app.sendBroadcast(new Intent("action_sceen_off_10_minutes"));
		assertTrue(settle(() -> watch.lastSent(ForegroundAndBackgroundMgr.CMD_MODE_CHANGE) != null));
		assertEquals(1, read(watch.lastSent(ForegroundAndBackgroundMgr.CMD_MODE_CHANGE), new ModeChangeData()).nModeType);

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// Polls the last mode change until it reads 0, and the local mode then reads 0 as well.
		assertTrue(settle(() -> read(watch.lastSent(ForegroundAndBackgroundMgr.CMD_MODE_CHANGE), new ModeChangeData()).nModeType == 0));
		assertEquals(0, ForegroundAndBackgroundMgr.getInstance().getLocalModeType());
	}

	@Test
	public void activityLifecycleFollowsTheAppsActivities() {
		ActivityController<Activity> oController = Robolectric.buildActivity(Activity.class).create().start();
		// Starting an activity marks the app as in foreground, stopping it clears that, and
		// starting it again sets it back.
		assertTrue(settle(DmActivityLifecycle::isDmInForeground));
		oController.stop();
		assertTrue(settle(() -> !DmActivityLifecycle.isDmInForeground()));
		oController.start();
		assertTrue(settle(DmActivityLifecycle::isDmInForeground));
	}

	@Test
	public void disconnectedWatchGetsNothing() {
		watch.disconnect();
		assertEquals(null, DevMgr.getInstance().connectedDev());
		watch.sendToPhone(1019, null);
		settle();
		// After disconnect, query 1019 gets no 1018 answer even once queued work has run.
		assertFalse(watch.sent().stream().anyMatch(m -> m.cmd() == 1018));
	}

	private static boolean logged(String strMsg) {
		return ShadowLog.getLogs().stream().anyMatch(l -> strMsg.equals(l.msg));
	}
}
