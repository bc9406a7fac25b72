/*
 * Keeps a connected watch told whether the phone-side WeChat SDK switch is on, and records in
 * shared preferences whether the last value sent was acknowledged. The singleton registers itself
 * as a switcher listener and registers two broadcast receivers when it is built. A switch change
 * or a device-connected broadcast marks the state unsynced and sends command 9020 with the current
 * value. A result broadcast carrying the request id of the last send marks it synced, so
 * mReqIdOfWechat is the state shared between sending and the result receiver.
 */
package com.tencent.tws.phoneside.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.tws.framework.common.DevMgr;
import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.MsgSender;
import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.proto.WechatSwitcherData;

import qrom.component.log.QRomLog;

public class WechatSDKSwitcherSyncer implements WechatSDKSwitcherRetriever.IWechatSwitcherListener{

	private static final String TAG = "WechatSDKSwitcherSyncer";

	/**
	 * Holds a SYNC_STATUS_* flag rather than the switch value.
	 */
	private static final String KEY_WECHAT_SYNC_VALUE = "key_wechat_sync_value";

	private static final String WECHAT_SYNC_RESULT_ACTION = "Action.tws.wechatSwticherSyncRsp";

	private SwitcherSyncResultReceiver mSyncReceiver;
	private BlueConnectReceiver mBlueReceiver;

	/**
	 * Id returned by the last sendCmd; it is not overwritten when no device is connected, so it
	 * can keep an older or negative id.
	 */
	private long mReqIdOfWechat;

	/**
	 * Wire values for the watch: an enabled SDK is sent as 0, a disabled one as 1.
	 */
	private static final int WECHAT_SDK_ENABLE = 0;
	private static final int WECHAT_SDK_DISABLE = 1;

	private SharedPreferences mSharedPreferences;

	private static final int SYNC_STATUS_SYNCED = 0;
	private static final int SYNC_STATUS_UN_SYNCED = 1;

	private WechatSDKSwitcherRetriever mSdkManager;

	/**
	 * initData must run first, because any callback from the registrations below reaches
	 * syncToWatch, which reads mSharedPreferences and mSdkManager.
	 */
	private WechatSDKSwitcherSyncer(){
		QRomLog.i(TAG, "WechatSDKSwitcherSyncer begin init !!");
		initData();
		registWechatSDKSwitcherListener();
		registBluConnectReceiver();
		reigstSyncResultReceiver();
	}

	/**
	 * The JVM initializes this holder once, on the first getInstance call, so construction and
	 * registration happen only then.
	 */
	private static class SingletonHolder {
		private static WechatSDKSwitcherSyncer INSTANCE = new WechatSDKSwitcherSyncer();
	}

	public static WechatSDKSwitcherSyncer getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private void initData(){
		// GlobalObj.g_appContext must already be set before the first getInstance call.
		mSharedPreferences = GlobalObj.g_appContext.getSharedPreferences("wechat_switcher", Context.MODE_PRIVATE);
		mSdkManager = WechatSDKSwitcherRetriever.getInstance();
	}

	private void reigstSyncResultReceiver(){
		QRomLog.i(TAG, "WechatSDKSwitcherSyncer reigstSyncResultReceiver !!");
		mSyncReceiver = new SwitcherSyncResultReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WECHAT_SYNC_RESULT_ACTION);
		GlobalObj.g_appContext.registerReceiver(mSyncReceiver, filter);
	}

	private void registBluConnectReceiver(){
		QRomLog.i(TAG, "WechatSDKSwitcherSyncer registBluConnectReceiver !!");
		mBlueReceiver = new BlueConnectReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(DevMgr.ACTION_CONNECTED);//蓝牙连接广播
		GlobalObj.g_appContext.registerReceiver(mBlueReceiver, filter);
	}

	private void registWechatSDKSwitcherListener(){
		QRomLog.i(TAG, "WechatSDKSwitcherSyncer registWechatSDKSwitcherListener !!");
		WechatSDKSwitcherRetriever.getInstance().registWechatSwitcherListener(this);
	}

	/**mark as unsynced, then sync to watch*/
	private void syncToWatch(){
		// The unsynced mark is written before sending, so a skipped or failed send leaves the flag
		// at 1 until a matching result arrives.
		setUnSyncedToPreference();
		syncToWatchImpl();
	}

	/**sync to watch**/
	private boolean syncToWatchImpl(){
		// For example, an enabled SDK gives value 0.
		int value = mSdkManager.isWechatSDKEnable() ? WECHAT_SDK_ENABLE : WECHAT_SDK_DISABLE;

		QRomLog.i(TAG, "syncToWatchImpl , begin sync to watch , value : " + value);
		WechatSwitcherData data = new WechatSwitcherData(value);

		Device oConnectedDev = DevMgr.getInstance().connectedDev();
		// Returns without sending; the next connected broadcast calls syncToWatch again, which
		// retries.
		if (oConnectedDev == null){
			QRomLog.i(TAG, "syncToWatchImpl , but blue not connect !!! ignore ");
			return false;
		}
		mReqIdOfWechat = MsgSender.getInstance().sendCmd(oConnectedDev, 9020, data, null);
		// A negative id counts as a failed send, and no result broadcast will match a real
		// request.
		if (mReqIdOfWechat < 0){
			return false;
		}
		return true;
	}

	private void updatePreference(int value){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(KEY_WECHAT_SYNC_VALUE, value);
		// commit writes synchronously, so the flag is on disk before the send starts.
		editor.commit();
	}

	private void setUnSyncedToPreference(){
		updatePreference(SYNC_STATUS_UN_SYNCED);
	}

	private void setSyncedToPreference(){
		updatePreference(SYNC_STATUS_SYNCED);
	}

	@Override
	public void onWechatSwitcherClosed() {
		QRomLog.i(TAG, "onWechatSwitcherClosed , begin sync to watch !!");
		syncToWatch();
	}

	@Override
	public void onWechatSwitcherOpended() {
		QRomLog.i(TAG, "onWechatSwitcherOpended , begin sync to watch !!");
		syncToWatch();
	}

	private class SwitcherSyncResultReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(WECHAT_SYNC_RESULT_ACTION)){
				QRomLog.i(TAG, "switcherSyncResultReceiver , begin update preference value synced !!");
				// The "Result" extra carries the request id being answered, defaulting to 0 when
				// it is absent.
				long lReqIdRespondTo = intent.getLongExtra("Result", 0);
				// Results for any other request, such as an earlier send, are ignored and leave
				// the flag unsynced.
				if (mReqIdOfWechat != lReqIdRespondTo){
                    Log.e(TAG, "lReqIdRespondTo != m_nReqIdOfWeChat");
                    return;
                }
				setSyncedToPreference();
			}
		}

	}

	private class BlueConnectReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(DevMgr.ACTION_CONNECTED)){
				QRomLog.i(TAG, "BlueConnectReceiver , begin sync to watch !!");
				syncToWatch();
			}
		}

	}

}
