/*
 * Handles a crash report command from a connected device. doCommand decodes the message body into
 * a crash request and passes it to doReportWearCrash, which copies the package, version and raw
 * crash bytes into a crash item and hands it to the statistics executor.
 */
package com.tencent.tws.phoneside.business;

import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.ICommandHandler;
import com.tencent.tws.framework.common.TwsMsg;
import com.tencent.tws.proto.CrashReportReq;

import qrom.component.log.QRomLog;
import qrom.component.statistic.CrashItemData;
import qrom.component.statistic.QStatExecutor;

public class CrashReportHandler implements ICommandHandler{

    @Override
    public boolean doCommand(TwsMsg oMsg, Device oDeviceFrom) {

        try{
            CrashReportReq oResult = new CrashReportReq();
            oResult.readFrom(oMsg.getInputStreamUTF8());
            
            doReportWearCrash(oResult);
        }catch (Exception e){
            // Decode or reporting exceptions are only logged, with no retry and no reply to the
            // device.
            QRomLog.e("CrashReportHandler", "Error:"+e);
        }
        
        // Returns true whether or not decoding and reporting succeeded.
        return true;
    }
    
    private void doReportWearCrash(CrashReportReq oResult){
        
        // The crash bytes become a String in the platform default charset only for this log line;
        // the raw bytes are what get reported.
        QRomLog.d("CrashReportHandler",
                "apppkg :::::::: " + oResult.getStrAppPkg() + " ," + "apppver :::::::: " + oResult
                        .getStrAppVer() +" ,crashData ::::: "+new String(oResult.getBytesData()));
        
        CrashItemData data = new CrashItemData();  
        data.setAppPkg(oResult.getStrAppPkg());
        data.setAppVer(oResult.getStrAppVer());
        data.setData(oResult.getBytesData());
        QStatExecutor.triggerExternalCrashData(data); 
    }

    private final String RESULT_ACTION = "Action.Tws.CrashReport";

}
