/*
 * Supplies a device QIMEI identifier. It starts the UserAction library lazily and falls back to
 * the local IMEI or device id when no usable QIMEI comes back. startUp must run first: it stores
 * the context and creates a Handler on the StatThreadManager looper. The first getQIMEI call only
 * schedules a delayed init message, and handleMessage then runs initUserAction and clears
 * firstInit. Later calls initialize directly, or re-initialize while the cached QIMEI is invalid,
 * and read the QIMEI from the library. The static qimei cache, the initialized flag set by the
 * library's onInitEnd callback, and release share state across these paths.
 */
package qrom.component.statistic.rom.qimei;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.beacon.event.UserAction;
import com.tencent.beacon.upload.InitHandleListener;

import java.util.ArrayList;

import qrom.component.statistic.basic.StatThreadManager;
import qrom.component.statistic.basic.app.AppInfo;
import qrom.component.statistic.basic.engine.AbsUserActionEngine;
import qrom.component.statistic.basic.exception.ExceptionReporter;
import qrom.component.statistic.basic.log.StatLog;
import qrom.component.statistic.basic.util.CommonUtil;
import qrom.component.statistic.basic.util.RomUtil;
import qrom.component.wup.QRomQuaFactory;

public class QStatisticUserActionEngine extends AbsUserActionEngine implements Handler.Callback {
	private Context context;
	/**
	 * Set true only by the onInitEnd callback, not when initWithContext returns; cleared again by
	 * release.
	 */
	private boolean initialized = false; // 初始化是否成功的标志
	/**
	 * While true, checkInit schedules a delayed init instead of initializing; only handleMessage
	 * case 1 sets it false.
	 */
	private boolean firstInit = true; // 是否是首次初始beacon的标志
	// 处理类
	private Handler handler = null;

	/**
	 * Last QIMEI read from the library. It is static, so every engine instance shares it. It
	 * becomes null on a failed read and in release, and initUserAction and checkQimei test it.
	 */
	private static String qimei = null;

	/**
	 * checkQimeiValid compares a trimmed QIMEI against these entries; a match yields -1, and
	 * resetInvalidQimei then replaces the value with "-10011".
	 */
	public static ArrayList mInValidQIMEI = new ArrayList();
	static {
		mInValidQIMEI.add("null");
		mInValidQIMEI.add("000000000000000");
	}

	/**
	 * beacon初始化完成的回调
	 */
	private InitHandleListener initListener = new InitHandleListener() {

		public void onStrategyQuerySuccess() {
		}

		public void onInitEnd() {
			try {
				StatLog.debug(
						"QStatisticUserActionEngine",
						"receive onInitEnd init beacon success!");
				initialized = true;
			} catch (Exception e) {
				StatLog.error(
						"QStatisticUserActionEngine", e.getMessage());
			}
		}
	};

	@Override
	public synchronized void startUp(Context ctx) {
		// Created once, so repeated startUp calls reuse the same Handler; handleMessage and the
		// delayed init run on the StatThreadManager looper.
		if (handler == null) {
			handler = new Handler(StatThreadManager.getInstance().getLooper(),
					this);
		}
		context = ctx;
		StatLog.debug("QStatisticUserActionEngine",
				"startUP context:" + context);
	}

	@Override
	public String getQIMEI() {
		String beaconQimei = null;

		try {
			// 1.beacon已初始化时从beacon获取qimei
			if (checkInit()) {
				try {
					beaconQimei = UserAction.getQIMEI();
					qimei = beaconQimei;
					StatLog.trace("QStatisticUserActionEngine",
							"getQIMEI -> end get beacon qimei:" + qimei);
				} catch (Exception ex) {
					qimei = null;
					StatLog.debug("QStatisticUserActionEngine",
							"get qimei exception, init beacon, mIsInit: "+ initialized);
					// Asks for initialization again so a later call can read the QIMEI; this call
					// still ends in the local-id fallback below.
					initUserAction();
				}
			}
		} catch (Throwable t) {
			qimei = null;
			ExceptionReporter.report(t, "CachedException ->getQIMEI", null);
		}

		// 2.返回beacon或者安全的qimei
		String qimeiNew = resetInvalidQimei(beaconQimei);
		if (TextUtils.isEmpty(qimeiNew)) {
			// 3.beacon的qimei为null,直接返回本地的imei
			String imei = CommonUtil.getImei(getContext());
			StatLog.trace("QStatisticUserActionEngine",
					" getQIMEI -> beacon qimei is null, return local imei! imei: " + imei);

			String result = "";
			if (TextUtils.isEmpty(imei)) {
				// Used only when no IMEI is available; if this also yields null, the string
				// "-10006" is returned.
				result = RomUtil.getLocalDeviceId(getContext());
				if (result == null){
					result = "-10006";
				}
			}else {
				result = imei;
			}
			return result ;
		} else {
			StatLog.trace("QStatisticUserActionEngine",
					" getQIMEI from deacon = " + beaconQimei + ", reset qimei = " + qimeiNew);

			return qimeiNew;
		}

	}

	private boolean checkInit() {
		StatLog.trace("QStatisticUserActionEngine",
				" checkInitUserAction -> mIsFirstInit = " + firstInit);
		if (firstInit) {
			StatLog.trace("QStatisticUserActionEngine",
					" checkInitUserAction -> delay init beacon ");
			if (handler != null) {
				// handleMessage handles message 1 after 6 seconds on the handler's looper. Each
				// call made while firstInit is true posts another one, and nothing is posted if
				// startUp has not created the handler.
				handler.sendEmptyMessageDelayed(1, 6000L);
			}
			return false;
		} else {
			// True when initialization already happened and the cached QIMEI is valid, or when
			// initWithContext ran without throwing, even before onInitEnd arrives.
			return initUserAction();
		}
	}

	/**
	 * initUserAction
	 * 
	 * @return 是否初始化成功
	 */
	private synchronized boolean initUserAction() {
		// init
		Context ctx = getContext();
		if (ctx == null) {
			StatLog.debug("QStatisticUserActionEngine",
					"error: mContext is null!");
			ExceptionReporter.report(new Exception("context is null"),
					"CachedException ->initUserAction context", null);
			return false;
		}

		StatLog.debug("QStatisticUserActionEngine",
				"initUserAction, mIsInit:" + initialized 
				+ ", mQIMEI:"+qimei);

		// Re-initializes when the library has not reported init end or the cached QIMEI is empty
		// or listed as invalid, e.g. after release or a failed read.
		if (!initialized || 0 != checkQimeiValid(qimei)) {
			return initWithContext(ctx);
		} else {
			StatLog.info("QStatisticUserActionEngine",
					"init userAction");
			return true;
		}
	}

	/**
	 * Skips the initialized and QIMEI checks and the firstInit delay, initializing at once
	 * whenever a context has been set.
	 */
	@Override
	public void initUserActionNoCheck() {
		Context ctx = getContext();
		if(ctx == null) {
			return;
		}
		initWithContext(ctx);
		StatLog.info("QStatisticUserActionEngine",
				"init userAction no check");
	}

	private boolean initWithContext(Context ctx) {
		try {
			// ROM apps, or ROM packages in a ROM environment, report with the key from getAppKey
			// plus a channel and version built from ROM properties; all others use the local app
			// key.
			if (AppInfo.isRomApp(ctx)
					|| (AppInfo.isRomPackage(ctx) && RomUtil.isRomEnvironment(ctx))) {
				UserAction.setAppKey(ctx, getAppKey());
				String cId = QRomQuaFactory.getCHIDConfigForSysRom(ctx);
				String channelId = formatVersionPart(cId, 5);
				UserAction.setChannelID(channelId);
				String phoneModelStr = QRomQuaFactory.getPhoneModel();
				String DeviceVersionStr = QRomQuaFactory.getBuildTypeForSysRom(ctx);
				String SubVersionStr = QRomQuaFactory.getBuildVNForSysRom(ctx);
				String TestVersionStr = QRomQuaFactory.getBNForSysRom(ctx);

				phoneModelStr = formatVersionPart(phoneModelStr, 5);
				DeviceVersionStr = formatVersionPart(DeviceVersionStr, 2);
				SubVersionStr = formatVersionPart(SubVersionStr, 8);
				TestVersionStr = formatVersionPart(TestVersionStr, 3);

				// Example: a blank build type becomes "00" and a sub version "3.1" becomes "3%1",
				// giving app version "00.3%1".
				String realVersion = DeviceVersionStr + "."+ SubVersionStr;
				UserAction.setAPPVersion(realVersion);
				StatLog.trace("QStatisticUserActionEngine",
						"channel:" + channelId + ", romVer:" + realVersion);
			} else {
				UserAction.setAppKey(ctx, "<BEACON_LOCAL_APP_KEY>");
			}
			// Only requests initialization; completion is reported to initListener, so returning
			// true means these calls did not throw, not that init finished.
			UserAction.initUserAction(ctx, true, 0L, this.initListener);

			return true;
		} catch (Throwable e) {
			ExceptionReporter.report(e, "CachedException ->setAppKey", null);

			return false;
		}
	}

	private static boolean isBlank(String value) {
		if (value == null || "".equals(value.trim())) {
			return true;
		}
		return false;
	}

	/**
	 * Blank input becomes length zeros, e.g. length 5 gives "00000"; non-blank input is only
	 * trimmed and has each '.' replaced with '%', so length matters only in the blank case.
	 */
	private static String formatVersionPart(String str, int length) {
		StringBuilder result = new StringBuilder();

		if (isBlank(str)) {
			for (int i = 0; i < length; i++) {
				result.append("0");
			}
			return result.toString();
		}

		String tempStr = str.trim();
		tempStr = tempStr.replaceAll("\\.",
				"%");

		return tempStr;
	}

	@Override
	public void onNetWorkChange() {
		StatLog.debug("QStatisticUserActionEngine",
				"onNetWorkChange checkQimei");

		checkQimei();
	}

	@Override
	public void openBeaconLog() {
		UserAction.setLogAble(true, false);
	}

	@Override
	public void setBeaconClosed(boolean bool) {
		try {
			UserAction.setUserActionUsable(bool);
		} catch (Exception e) {
			StatLog.debug("QStatisticUserActionEngine",
					e);
		}
	}

	private synchronized void checkQimei() {
		StatLog.debug("QStatisticUserActionEngine","checkQimei begin");
		String updateQimei = null;
		// Refreshes only when the cached QIMEI is empty or invalid; on first use getQIMEI may just
		// schedule the delayed init.
		if (checkQimeiValid(qimei) != 0){
			// qimei is invalid , update 
			updateQimei = getQIMEI();
		}
		StatLog.info("QStatisticUserActionEngine",
				"checkQimei end:" + updateQimei + ", qimei before:" + qimei );
	}

	public synchronized void release() {
		// Clearing both makes the next initUserAction call initWithContext again.
		qimei = null;
		initialized = false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			StatLog.trace("QStatisticUserActionEngine",
					"handleMessage-> MSG_BEACON_DELAY_INIT");
			initUserAction();
			// Cleared after the attempt whatever its result, so later getQIMEI calls initialize
			// directly instead of posting more delays.
			firstInit = false;
			break;
		case 2:
			StatLog.trace("QStatisticUserActionEngine",
					"handleMessage-> MSG_DELAY_GET_QIMEI");
			getQIMEI();
			break;
		}
		// Returning false lets the Handler's own handleMessage run too, which does nothing for a
		// plain Handler.
		return false;
	}

	private Context getContext() {
		return context;
	}

	private static String getAppKey() {
		String appKey = "<BEACON_APP_KEY>";
		String appKeyInstance = AppInfo.getBeaconAppKey();
		// The AppInfo key replaces the built-in default whenever it is non-null.
		if (appKeyInstance != null)
			appKey = appKeyInstance;

		StatLog.debug("QStatisticUserActionEngine",
				"AppKey:" + appKey + "-->" + "ceshi");
		return appKey;
	}

	/**
	 * 校验qimei是否是有效的
	 * 
	 * @param qimei
	 * @return 0 qimei有效; -1 qimei无效; -2 qimei为空
	 */
	private static int checkQimeiValid(String qimei) {
		if (TextUtils.isEmpty(qimei)) {
			return -2;
		}

		// Trimming applies only to this lookup, so " null " also counts as invalid.
		if (mInValidQIMEI.contains(qimei.trim())) {
			return -1;
		}

		return 0;
	}

	/**
	 * 合法性检查，qimei非法时返回错误码-10011，检查出错时返回null
	 * 
	 * @return qimei
	 */
	private static String resetInvalidQimei(String beaconQimei) {
		String qimei = beaconQimei;
		try {
			if (checkQimeiValid(beaconQimei) == -1 ) {
				StatLog.debug("QStatisticUserActionEngine",
						"从灯塔获取QIMEI非法，填充错误码,从灯塔获取的qimei:"
								+ beaconQimei);
				qimei = "-10011";
			}
		} catch (Exception e) {
			StatLog.error("QStatisticUserActionEngine",
					"reset invalid qimei fail, error:" + e.getMessage());
			qimei = null;
		}
		return qimei;
	}

}
