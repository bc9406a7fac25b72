/*
 * Server side of the IQRomStatSysService binder interface. Each call unpacks its Bundle into
 * ContentValues or a string array and forwards it to the StatisticImpl singleton, returning that
 * result or a local status code. The Bundle keys read here are the ones RomSysProxy writes on the
 * client side, so a key renamed on one side must be renamed on the other.
 */
package qrom.component.statistic.romSys;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.RemoteException;

import qrom.component.statistic.basic.StatisticImpl;
import qrom.component.statistic.basic.aidl.IQRomStatSysService;
import qrom.component.statistic.basic.log.StatLog;

public class QStatRomSysBinderService extends IQRomStatSysService.Stub{
	private String TAG = "QStatRomSysBinderService"; 
	
	@Override
	public int destroyStat(Bundle extraData) throws RemoteException {
		StatLog.trace(TAG, "destroyStat -> start");
		// Without a Bundle the pid sent is -1; a Bundle that lacks the key gives 0,
		// Bundle.getInt's default.
		int pid = -1;
		if(extraData != null) {
			pid = extraData.getInt("instance_pid");
		}
		ContentValues values = new ContentValues();
        values.put("instance_pid", pid);
        
		StatisticImpl.getInstance().destroyStat(values);
		return 0;
	}

	@Override
	public String getQIMEI() throws RemoteException {
		StatLog.trace(TAG, "getQIMEI -> start");
		return StatisticImpl.getInstance().getQIMEI();	
	}

	@Override
	public String getTmsVersion() throws RemoteException {
		return StatisticImpl.getInstance().getTmsVersion();
	}

	@Override
	public int reportAllStatDatas() throws RemoteException {
		StatLog.trace(TAG, "reportAllStatDatas -> start");
		StatisticImpl.getInstance().reportAllStatDatas();
		return 0;
	}

	@Override
	public int initBeacon() throws RemoteException {
		StatLog.trace(TAG, "initBeacon -> start");
		StatisticImpl.getInstance().initBeacon();
		return 0;
	}

	@Override
	public int triggerStatisticUserData(Bundle paramBundle)
			throws RemoteException {
		StatLog.trace(TAG, "triggerStatisticUserData -> start");
		return 0;
	}
	
	@Override
	public int synStatisticData2Rom(int dataStatType, Bundle bundle)
			throws RemoteException {
		StatLog.trace(TAG, "synStatisticData2Rom -> start");
		// Stays -99 when dataStatType is not 0 or the type is not 0, 1 or 2. A missing bundle
		// returns -1 and missing or empty data returns -2 before any sync.
		int state = -99;
		if(dataStatType == 0) {
			if(bundle == null) {
				return -1;
			}
			int dataType = bundle.getInt("type");			
			byte[] srcStatDatas = bundle.getByteArray("data");
			if(srcStatDatas == null || srcStatDatas.length == 0) {
				return -2;
			}
			StatLog.trace(TAG, "synStatisticData2Rom -> dataType = " + dataType);
	        ContentValues values = new ContentValues();
	        values.put("translateStatDatas", srcStatDatas);
	        // Example: type 1 with 20 bytes of data goes to syncBeaconData and its status is
	        // returned.
	        switch(dataType) {
	        case 0:
	        	state = StatisticImpl.getInstance().syncMtaData(values);
	        	break;
	        case 1:
	        	state = StatisticImpl.getInstance().syncBeaconData(values);
	        	break;
	        case 2:
	        	state = StatisticImpl.getInstance().syncTeaData(values);
	        	break;
	        }		
		}
		return state;
	}

	@Override
	public int saveStatCacheImmediatyly() throws RemoteException {
		StatLog.trace(TAG, "saveStatCacheImmediatyly -> start");
		// 写入数据
		StatisticImpl.getInstance().saveStatCacheImmediately();
		return 0;
	}

	@Override
	public byte[] getDatas(int reqType) throws RemoteException {
		StatLog.trace(TAG, "getDatas -> start");
		return null;
	}

	@Override
	public int deleteRomInvalidData(Bundle extraValues) throws RemoteException {
		StatLog.trace(TAG, "deleteRomInvalidData -> start");
		if (extraValues == null){
			StatLog.trace(TAG, "deleteRomInvalidData -> reqValues is null" );
			return -1;
		}else {
			String appPackage = extraValues.getString("app_package");
			String appVersion = extraValues.getString("app_version");
			String extraData = extraValues.getString("extra_data");
			// StatisticImpl reads package, version and extra data at indexes 0, 1 and 2; absent
			// keys arrive as null.
			String[] reqValues = new String[] { appPackage , appVersion , extraData };
			return StatisticImpl.getInstance().deleteRomInvalidData(reqValues);
		}
	}

	@Override
	public int triggerDataByType(int dataStatType, Bundle reqData)
			throws RemoteException {
		
		if(reqData == null) {
			StatLog.trace(TAG, "triggerDataByType -> reqData is null");
			return -4;
		}
		
		String key = reqData.getString("key");
		String data = reqData.getString("data");
		// Defaults for absent keys: type and base_type -1, report_type 1, statis_time -1,
		// report_base_type 0. source_type and the immediate-report flag fall back to 0, and
		// strings to null.
		int dataType = reqData.getInt("type", -1);
		int baseType = reqData.getInt("base_type", -1);
		int sourceType = reqData.getInt("source_type");
		int reportType = reqData.getInt("report_type" , 1);
		long statisTime = reqData.getLong("statis_time" , -1);
		String appPackage = reqData.getString("app_package");
		String appVersion = reqData.getString("app_version");
		String extraData = reqData.getString("extra_data");
		int VALUES_KEY_IMMEDIATELY_REPORT = reqData.getInt("values_key_immediately_report");
		int REPORT_BASE_TYPE = reqData.getInt("report_base_type" , 0 );
		
		ContentValues values = new ContentValues();
		values.put("app_package", appPackage);
		values.put("app_version", appVersion);
		values.put("key", key);
		values.put("type", dataType);
		values.put("data", data);
		values.put("statis_time", statisTime);
		values.put("report_type", reportType);
		values.put("extra_data", extraData);
		values.put("base_type", baseType);
		values.put("source_type", sourceType);
		values.put("values_key_immediately_report", VALUES_KEY_IMMEDIATELY_REPORT);
		values.put("report_base_type", REPORT_BASE_TYPE);

		return StatisticImpl.getInstance().triggerDataByType(values);		
	}
}
