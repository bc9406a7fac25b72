/*
 * Answers the watch's request for the phone's network state. Command 1019 makes it read the
 * current connected network type and send that back as command 1018 to whichever device DevMgr
 * reports as connected. Other commands are ignored, and doCommand returns true for all of them.
 */
package com.tencent.tws.phoneside.business;

import com.tencent.tws.framework.common.DevMgr;
import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.ICommandHandler;
import com.tencent.tws.framework.common.MsgSender;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.framework.global.GlobalObj;
import com.tencent.tws.phoneside.network.NetworkStatusReceiver;
import com.tencent.tws.proto.PhoneNetworkStatusData;

import qrom.component.log.QRomLog;

public class PhoneNetworkStatusChangedHandler implements ICommandHandler {
	private final String TAG = "PhoneNetworkStatusChangedHandler";
	
    /**
     * Volatile so that the double-checked creation in getInstance is seen fully built by other
     * threads.
     */
    private static volatile PhoneNetworkStatusChangedHandler instance;
    private static Object lockObject = new Object();
    
    public static PhoneNetworkStatusChangedHandler getInstance() {
        if (instance == null) {
            synchronized (lockObject) {
                if (instance == null){
                    instance = new PhoneNetworkStatusChangedHandler();
                }
            }
    
        }
        return instance;
    }

	public boolean doCommand(TwsMsg oMsg, Device oDeviceFrom) {
        switch (oMsg.cmd()) {
        case 1019: {
            handlerOnPhoneNetworkStatusRequest(oMsg);
        } break;

        default:
        	break;
        }
        return true;
	}
	
    private void handlerOnPhoneNetworkStatusRequest(TwsMsg oMsg) {
    	// The reply goes to the currently connected device, not to oDeviceFrom. With no device
    	// connected, the request is dropped after logging.
    	Device oConnectedDev = DevMgr.getInstance().connectedDev();
        if (oConnectedDev == null) {
            QRomLog.e(TAG, " handler On networkStatus request : no connected device");
            return;
        }

        int statusCode = NetworkStatusReceiver.getConnectedNetworkType(GlobalObj.g_appContext);
        PhoneNetworkStatusData phoneNetworkStatusData = new PhoneNetworkStatusData(statusCode);
        
        // No send callback is given, so only the returned id is checked. A negative id is treated
        // as failure and only logged; nothing retries.
        long lMsgId = MsgSender.getInstance().sendCmd(oConnectedDev,
                1018, phoneNetworkStatusData,
                null);
        QRomLog.d(TAG, "send PhoneNetworkStatusData");
        if (lMsgId < 0) {
        	QRomLog.e(TAG, "send PhoneNetworkStatusData fail, lMsgId < 0");
        }
	}
}
