/*
 * Runs once when the process starts, on the main thread: sets up the global context, statistics
 * and ROM services, initialises several modules, then fills MsgDispatcher's table so each watch
 * command id reaches its handler. Several ids share one handler object, which must then tell them
 * apart by oMsg.cmd(). The WeChat module is initialised last, after its ids and the result ids are
 * registered.
 */
package com.tencent.tws.phoneside;

import android.app.Application;

import com.tencent.tws.filetransfermanager.FileTransferManager;
import com.tencent.tws.framework.common.MsgDispatcher;
import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.phoneside.business.CrashReportHandler;
import com.tencent.tws.phoneside.business.AccountManager;
import com.tencent.tws.phoneside.business.DmActivityLifecycle;
import com.tencent.tws.phoneside.business.PushAccountModule;
import com.tencent.tws.phoneside.business.LRHandMgr;
import com.tencent.tws.phoneside.business.NotificationApiModule;
import com.tencent.tws.phoneside.business.QNotificationApiModule;
import com.tencent.tws.phoneside.business.SmsApiModule;
import com.tencent.tws.phoneside.business.PhoneNetworkStatusChangedHandler;
import com.tencent.tws.phoneside.business.ScreenStateModule;
import com.tencent.tws.phoneside.business.SyncLogic;
import com.tencent.tws.phoneside.business.SyncResultHandler;
import com.tencent.tws.phoneside.business.WatchPowerChangedListenerHandler;
import com.tencent.tws.phoneside.business.WeChatApiModule;
import com.tencent.tws.phoneside.business.WeChatResultHandler;
import com.tencent.tws.phoneside.framework.AuthenticateCenter;
import com.tencent.tws.phoneside.framework.WatchDeviceInfoHelper;
import com.tencent.tws.phoneside.qq.QQMsgManager;
import com.tencent.tws.phoneside.qq.QQWatchCallbackHandler;
import com.tencent.tws.phoneside.storage.AppListDB;
import com.tencent.tws.sharelib.util.HostProxy;

import qrom.component.statistic.basic.StatisticImpl;
import qrom.component.statistic.rom.qimei.QStatisticUserActionEngine;
import qrom.component.statistic.romSys.RomSysProxy;

/**
 * The program's start: sets the global context, starts the modules and registers each command
 * handler for the ids it handles.
 */
public class GdmApplication extends Application {
	/** The watch's battery report; the code names no id for it. */
	public static final int CMD_WATCH_POWER = 9100;
	/** The watch's crash report; the code names no id for it. */
	public static final int CMD_CRASH_REPORT = 9101;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else, because code such as TokenHelper and WeChatResultHandler reads
		// GlobalObj.g_appContext.
		GlobalObj.g_appContext = getApplicationContext();
		HostProxy.setApplication(this);
		registerActivityLifecycleCallbacks(new DmActivityLifecycle());
		StatisticImpl.getInstance().setUserActionEngine(new QStatisticUserActionEngine());
		RomSysProxy.getInstance().getBinderService(this);

		WatchDeviceInfoHelper.getInstance().init();
		ScreenStateModule.getInstance().init();
		SyncLogic.getInstance().init();
		AppListDB.getInstance(this).init();

		// Handler calls are posted to the main Looper, which is busy running this method, so no
		// doCommand runs before onCreate returns; a message received before its id is registered
		// is still dropped, since the lookup happens on receipt.
		MsgDispatcher oDispatcher = MsgDispatcher.getInstance();
		oDispatcher.registerHandler(1019, PhoneNetworkStatusChangedHandler.getInstance());
		// One object serves ids 29 and 31; registering an id twice would instead replace the
		// earlier handler.
		SyncResultHandler oSyncResultHandler = new SyncResultHandler();
		oDispatcher.registerHandler(29, oSyncResultHandler);
		oDispatcher.registerHandler(31, oSyncResultHandler);
		oDispatcher.registerHandler(7601, LRHandMgr.getInstance());
		oDispatcher.registerHandler(CMD_WATCH_POWER, WatchPowerChangedListenerHandler.getInstance());
		oDispatcher.registerHandler(CMD_CRASH_REPORT, new CrashReportHandler());
		// Each of the five ids maps to the same singleton.
		for (int cmd : new int[] {1004, 1005, 1007, 1008, 1016}) {
			oDispatcher.registerHandler(cmd, NotificationApiModule.getInstance());
		}
		oDispatcher.registerHandler(1010, new QNotificationApiModule());
		SmsApiModule oSmsApiModule = new SmsApiModule();
		oDispatcher.registerHandler(15, oSmsApiModule);
		oDispatcher.registerHandler(201, oSmsApiModule);
		oDispatcher.registerHandler(FileTransferManager.CMD_FILE_ACK, FileTransferManager.getInstance());
		QQWatchCallbackHandler oQQHandler = new QQWatchCallbackHandler();
		// The six QQ ids share one QQWatchCallbackHandler created here.
		for (int cmd : new int[] {101, 102, 104, 106, 108, 109}) {
			oDispatcher.registerHandler(cmd, oQQHandler);
		}
		QQMsgManager.getInstance(this).registerBlBroadcast();
		// AccountManager binds its notification Handler to this (main) thread's Looper.
		AccountManager.getInstance();
		oDispatcher.registerHandler(4003, PushAccountModule.getInstance());
		oDispatcher.registerHandler(2100, AuthenticateCenter.getInstance());
		WeChatApiModule oWeChatApiModule = WeChatApiModule.getInstance();
		for (int cmd : new int[] {4, 6, 7, 19, 21, 25, 26}) {
			oDispatcher.registerHandler(cmd, oWeChatApiModule);
		}
		WeChatResultHandler oWeChatResultHandler = new WeChatResultHandler();
		// The three result ids are 9120 to 9122, picked in WeChatResultHandler, and all go to one
		// object that switches on the id.
		oDispatcher.registerHandler(WeChatResultHandler.CMD_WECHAT_NOTIFY_MSG_RESULT, oWeChatResultHandler);
		oDispatcher.registerHandler(WeChatResultHandler.CMD_WECHAT_ICON_SYNC_RESULT, oWeChatResultHandler);
		oDispatcher.registerHandler(WeChatResultHandler.CMD_WECHAT_SWITCHER_SYNC_RESULT, oWeChatResultHandler);
		// Runs after ids 4, 6, 7, 19, 21, 25 and 26 are registered.
		oWeChatApiModule.init();
	}
}
