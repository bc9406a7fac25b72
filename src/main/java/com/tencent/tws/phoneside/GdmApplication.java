package com.tencent.tws.phoneside;

import android.app.Application;

import com.tencent.tws.framework.common.MsgDispatcher;
import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.phoneside.business.DmActivityLifecycle;
import com.tencent.tws.phoneside.business.LRHandMgr;
import com.tencent.tws.phoneside.business.PhoneNetworkStatusChangedHandler;
import com.tencent.tws.phoneside.business.ScreenStateModule;
import com.tencent.tws.phoneside.business.SyncLogic;
import com.tencent.tws.phoneside.business.SyncResultHandler;
import com.tencent.tws.phoneside.business.WatchPowerChangedListenerHandler;
import com.tencent.tws.phoneside.framework.WatchDeviceInfoHelper;
import com.tencent.tws.sharelib.util.HostProxy;

/**
 * The program's start: sets the global context, starts the modules and registers each command
 * handler for the ids it handles.
 */
public class GdmApplication extends Application {
	/** The watch's battery report; the code names no id for it. */
	public static final int CMD_WATCH_POWER = 9100;

	@Override
	public void onCreate() {
		super.onCreate();
		GlobalObj.g_appContext = getApplicationContext();
		HostProxy.setApplication(this);
		registerActivityLifecycleCallbacks(new DmActivityLifecycle());

		WatchDeviceInfoHelper.getInstance().init();
		ScreenStateModule.getInstance().init();
		SyncLogic.getInstance().init();

		MsgDispatcher oDispatcher = MsgDispatcher.getInstance();
		oDispatcher.registerHandler(1019, PhoneNetworkStatusChangedHandler.getInstance());
		SyncResultHandler oSyncResultHandler = new SyncResultHandler();
		oDispatcher.registerHandler(29, oSyncResultHandler);
		oDispatcher.registerHandler(31, oSyncResultHandler);
		oDispatcher.registerHandler(7601, LRHandMgr.getInstance());
		oDispatcher.registerHandler(CMD_WATCH_POWER, WatchPowerChangedListenerHandler.getInstance());
	}
}
