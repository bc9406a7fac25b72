/*
 * Runs the phone's WUP jobs against WupStandInServer. They fetch the notification white list, pull
 * the device info and face image for a watch model, and call the watch-market stub both
 * synchronously and asynchronously. Each test fills the server's watchMarket servant with data,
 * triggers the client, then polls with settle until the result is stored or reported.
 */
package com.tencent.tws.phoneside.device.wup;

import static com.tencent.tws.phoneside.TestUtil.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.qq.taf.jce.JceInputStream;
import com.tencent.tws.framework.stub.WatchStandIn;
import com.tencent.tws.phoneside.business.CustomServiceBiz;
import com.tencent.tws.phoneside.notification.management.data.whitelist.NotificationWhiteList;
import com.tencent.tws.phoneside.notification.management.data.whitelist.remote.NotificationWupManager;

import TRom.DeviceInfo;
import TRom.GetDetailURLReq;
import TRom.GetWatchListReq;
import TRom.GetWatchListRsp;
import TRom.WatchDialBaseInfo;
import TRom.WatchDialListInfo;
import TRom.WatchMarketLogicStubAndroid;
import qrom.component.wup.apiv2.OutWrapper;
import qrom.component.wup.stub.WatchMarketLogicServant;
import qrom.component.wup.stub.WupStandInServer;

@RunWith(RobolectricTestRunner.class)
public class WupJobsTest {
	private WupStandInServer server;

	@Before
	public void watchHasConnectedAndServerRuns() {
		WatchStandIn.reset().connect(); // saves the last-connected watch's info
		server = WupStandInServer.get();
	}

	@Test
	public void whiteListFromServerIsStoredAsDefaultOn() {
		server.watchMarket().whiteList.add("com.example.remote");
		NotificationWupManager.getInstance().getWhiteList();
		// Packages on the server list are stored as default-on; a package missing from the list
		// reads false.
		assertTrue(settle(() -> NotificationWhiteList.getDefaultValue("com.example.remote")));
		assertFalse(NotificationWhiteList.getDefaultValue("com.example.unlisted"));
	}

	@Test
	public void deviceInfoBringsTheWatchFaceImage() throws Exception {
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13 };
		// putFile serves the bytes and returns a URL, which becomes the device's face icon URL.
		String url = server.putFile("taishan.png", png);
		DeviceInfo device = new DeviceInfo();
		device.sBrandName = "TGoer";
		device.sMchineType = "taishan_0001";
		device.sFaceIConUrl = url;
		server.watchMarket().devices.add(device);
		AtomicReference<String> told = new AtomicReference<>();
		CustomServiceBiz biz = CustomServiceBiz.getInstance();
		// The listener receives the face icon URL once the pull completes; the test expects it to
		// equal url.
		biz.setCustomServiceListener(told::set);
		biz.asyncPullDeviceInfoFromServer();
		// The target path is known before the download; File.length() is 0 while the file is
		// missing, so the wait ends only when all 12 bytes are written.
		File img = new File(biz.getDeviceImg());
		assertTrue(settle(() -> told.get() != null && img.length() == png.length));
		assertEquals(url, told.get());
		assertArrayEquals(png, Files.readAllBytes(img.toPath()));
	}

	@Test
	public void marketClientRoundTrips() throws Exception {
		WatchMarketLogicServant market = server.watchMarket();
		WatchDialBaseInfo dial = new WatchDialBaseInfo();
		dial.id = 7;
		dial.sName = "Ocean";
		dial.sPkgName = "dial.ocean";
		ArrayList<WatchDialBaseInfo> dials = new ArrayList<>();
		dials.add(dial);
		// The dials are listed under key 2, the same number passed as the third argument of
		// GetWatchListReq.
		market.lists.put(2, dials);
		market.detailUrls.put("dial.ocean", "http://127.0.0.1/detail/ocean");
		WatchMarketLogicStubAndroid stub = new WatchMarketLogicStubAndroid("watchMarketLogic");

		OutWrapper<GetWatchListRsp> out = new OutWrapper<>();
		GetWatchListReq req = new GetWatchListReq(NotificationWupManager.getDeviceBaseInfo(), null, 2, 0, 0, 10);
		// The synchronous call returns 0 on success and places the response in out; its vData
		// holds a JCE-encoded WatchDialListInfo, decoded next.
		assertEquals(0, stub.getWatchList(req, out));
		WatchDialListInfo list = new WatchDialListInfo();
		list.readFrom(new JceInputStream(out.getOut().getVData()));
		assertEquals("Ocean", list.getVDialList().get(0).sName);

		AtomicReference<WatchMarketLogicStubAndroid.GetDetailURLResult> got = new AtomicReference<>();
		// The async variant hands its result to the callback, which stores it for settle to poll;
		// it must carry error code 0 and the URL registered for dial.ocean.
		stub.asyncGetDetailURL(new GetDetailURLReq(null, 12, "dial.ocean", 1), got::set);
		assertTrue(settle(() -> got.get() != null));
		assertEquals(0, got.get().getErrorCode());
		assertEquals("http://127.0.0.1/detail/ocean", got.get().getStRsp().getSDetailUrl());
	}
}
