/*
 * Bridges apps to the ROM statistics binder service. getBinderService is the server-side entry: it
 * starts StatisticImpl for this process and hands out one shared QStatRomSysBinderService. Every
 * other method works on the client side. It looks up the "qrom_framework_stat" system service and
 * packs arguments into a Bundle with the keys QStatRomSysBinderService reads. Failures map to -1
 * or "-10102" when the service is absent and -2 or "-10103" when the remote call throws; otherwise
 * the remote result is returned.
 */
package qrom.component.statistic.romSys;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Map;

import qrom.component.statistic.basic.StatisticImpl;
import qrom.component.statistic.basic.aidl.IQRomStatSysService;
import qrom.component.statistic.basic.app.AppInfo;
import qrom.component.statistic.basic.log.StatLog;
import qrom.component.statistic.basic.util.CommonUtil;
import qrom.component.statistic.basic.util.StringUtil;
import qrom.component.statistic.init.StatInitializer;

public final class RomSysProxy {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static RomSysProxy instance = null;
	private String tag = "QStatRomSysProxyer";
	/**
	 * Created once by getBinderService and returned on every later call.
	 */
	private QStatRomSysBinderService binderService = null;
	private RomSysProxy() {
		
	}
	
	public static RomSysProxy getInstance(){
		if(instance == null) {
			instance = new RomSysProxy();
		}
		return instance;
	}
	
	 public final QStatRomSysBinderService getBinderService(Context ctx)
	  {
	    ContentValues values = new ContentValues();
	    // StatisticImpl startup and StatInitializer.init run on every call, before the existing
	    // binder is reused.
	    values.put("instance_pid",
	            android.os.Process.myPid());

	    StatisticImpl.getInstance().startUp(ctx, values);
	    
	    StatInitializer.getInstance().init(ctx);
		
		if (binderService == null){
			binderService = new QStatRomSysBinderService();
		}
		return binderService;
	  }
	 
	 public final IQRomStatSysService getRomStatService(Context ctx){
		 IQRomStatSysService romStatSysService = null;
			try {				
				// If the lookup or the cast throws, the error is logged and null is returned;
				// asInterface of a null binder also yields null.
				romStatSysService = IQRomStatSysService.Stub.asInterface((IBinder) ctx
						.getSystemService("qrom_framework_stat"));
			} catch (Exception err) {
				StatLog.info(tag, "getQRomBinderServiceForSdk", err);
			}
		 
		 return romStatSysService;
	 }
	  
	  public final int deleteRomInvalidData(Context context , String appPackage , String appVersion , String extraData){
		  IQRomStatSysService romStatSysService = getRomStatService(context);
	  	  int deleteRet = -1;
		    if (romStatSysService == null){
		        StatLog.error(tag, "deleteRomInvalidData ->binder is null ");
		        return deleteRet; 	       
		    }
		    
		    try {
		    	
		        Bundle reqValues = new Bundle();
		        reqValues.putString("app_package", appPackage);
		        reqValues.putString("app_version", appVersion);
		        reqValues.putString("extra_data", extraData);      
		        // The service returns -1 itself only for a missing Bundle; one is always sent
		        // here, so the result is StatisticImpl's status.
		        deleteRet = romStatSysService.deleteRomInvalidData(reqValues);
		        return deleteRet;
		      } catch (Exception e){
		        StatLog.info(tag, "deleteRomInvalidData ->binder get data fails", e);
		      }
		    
		    return -2;
	  }
	 
	  /**
	   * The service routes types 0, 1 and 2 to syncMtaData, syncBeaconData and syncTeaData
	   * respectively.
	   */
	  public final  int synStatDataType0(Context ctx , byte[] pData) {
		  return synStatData(ctx, 0, pData);
	  }
	  

	  public final  int synStatDataType1(Context ctx , byte[] pData) {
		  return synStatData(ctx, 1, pData);
	  }
	  
	  public final  int synStatDataType2(Context ctx , byte[] pData) {
		  return synStatData(ctx, 2, pData);
	  }
	  
	  
	  private final int synStatData(Context context , int dataType, byte[] pData)
	  {
		  IQRomStatSysService romStatSysService = getRomStatService(context);
		  int synStatisticData2Rom = -1;
		    if (romStatSysService == null){
		        StatLog.error(tag, "synStatData2Rom ->binder is null, dataType =  "+ dataType);
		      return synStatisticData2Rom; 	       
		    }
		  
		    try {
		        StatLog.error(tag, "synStatData2Rom ->binder synStatisticData2Rom, dataType =  "+ dataType);
		    	 Bundle reqValues = new Bundle();
		    	 reqValues.putInt("type" , dataType);
		    	 reqValues.putByteArray("data", pData);
		    	 // dataStatType 0 is the only value the service acts on; null or empty pData makes
		    	 // it return -2.
		    	 synStatisticData2Rom = romStatSysService.synStatisticData2Rom(0, reqValues);
		        return synStatisticData2Rom;
		      } catch (Exception e){
		        StatLog.info(tag, "synStatData2Rom ->binder get data fails,  dataType =  "+ dataType , e);
		      }
		    
		    return -2;
	  }
	  

	  public final String getQimei(Context context)
	  {
		  IQRomStatSysService romStatSysService = getRomStatService(context);	  	  
	     // Example: with no service, "-10102" is returned at once. A failing remote call gives
	     // "-10103", and an empty reply gives "-10104".
	     String qimei = "-10102";
	    if (romStatSysService == null) {
	    	return qimei;
	    }
	    
	    try {
	        StatLog.trace(tag, "getQimei-> romStatSysService");
	    	qimei = romStatSysService.getQIMEI();
	    } catch (Exception err) {
	      StatLog.info(tag, "getQimei ->" + "binder get data fails", err);
	      qimei = "-10103";
	    }
	    
	    if (StringUtil.isEmpty(qimei))
	    {
	      qimei = "-10104";
	    }

	    return qimei;
	  }
	 

	  public final String getTmsVersion(Context context)
	  {
		  IQRomStatSysService romStatSysService = getRomStatService(context);	  
	    // Same codes as getQimei: "-10102" without a service, "-10103" when the call throws,
	    // "-10104" for an empty reply.
	    String version = "-10102";
	    if (romStatSysService == null){
	      return version;
	    }
	    
	    try {
	    	version = romStatSysService.getTmsVersion();
	    } catch (Exception err) {
	      StatLog.info(tag, "getTmsVersion ->" + "binder get data fails", err);

	      version = "-10103";
	    }
	    

	    if (StringUtil.isEmpty(version))
	    {
	      version = "-10104";
	    }

	    return version;
	  }
	  
	  
	  public final int reportAllStatData(Context context){
		  IQRomStatSysService romStatSysService = getRomStatService(context);
		  
		  int reportAllStatDatas = -1;
		    if (romStatSysService == null){
		        StatLog.error(tag, "reportAllStatDatas ->binder is null ");
		      return reportAllStatDatas; 	       
		    }
		    
		    try {
		    	reportAllStatDatas = romStatSysService.reportAllStatDatas();
		        return reportAllStatDatas;
		      } catch (Exception e){
		        StatLog.info(tag, "reportAllStatDatas ->binder get data fails", e);
		      }
		    
		    return -2;
	  }
	  
	  public final int destroyStat(Context context) {
		  IQRomStatSysService romStatSysService = getRomStatService(context);
		  
		  int destroyStat = -1;
		    if (romStatSysService == null){
		        StatLog.error(tag, "destroyStat ->binder is null ");
		      return destroyStat; 	       
		    }
		    
		    try {
		    	 Bundle reqValues = new Bundle();
		    	 // The service forwards this pid to StatisticImpl.destroyStat under the same
		    	 // instance_pid key.
		    	 reqValues.putInt("instance_pid" , android.os.Process.myPid());
		    	destroyStat = romStatSysService.destroyStat(reqValues);
		        return destroyStat;
		    } catch (Exception err) {
		      StatLog.info(tag, "destroyStat ->" + "binder get data fails", err);
		    }
		    
		    return -2;	     
	  }
	  
	 public final int saveStatCacheImmediately(Context context) {
		 IQRomStatSysService romStatSysService = getRomStatService(context);	
		 
		 int saveStatCacheImmediatyly = -1;
		    if (romStatSysService == null){
		        StatLog.error(tag, "saveStatCacheImmediately ->binder is null ");
		      return saveStatCacheImmediatyly; 	       
		    }
		    
		    try {
		    	saveStatCacheImmediatyly = romStatSysService.saveStatCacheImmediatyly();
		        return saveStatCacheImmediatyly;
		      } catch (Exception e){
		        StatLog.info(tag, "saveStatCacheImmediately ->binder get data fails,", e);
		      }
		    
		    return -2;	     		 
	  }
	 
	  public final int initBeacon(Context context) {
		  IQRomStatSysService romStatSysService = getRomStatService(context);
		  
		  int initBeacon = -1;
		    if (romStatSysService == null){
		        StatLog.error(tag, "initBeacon ->binder is null ");
		        return initBeacon;
		    }
		    
		    try {
		    	initBeacon = romStatSysService.initBeacon();
		        return initBeacon;
		      } catch (Exception e){
		        StatLog.info(tag, "initBeacon ->binder get data fails, ", e);
		      }
		    
		    return -2;	     	  		  
	  }
	  
	  public final int triggerStatDataByMap(Context context , Map map) {
		  	int statType = 7;
		  	String key = "push-100001";		  	
		  	// The map travels as a JSON string with the fixed key and type values below. If
		  	// serialization gives an empty string, -3 is returned before any service lookup.
		  	String json = StringUtil.mapToJson(map);
		  	int dataType = 7;
		  	int reportType = 1;
		  	int sourceType = 2;
		  	int baseType = 3;
		  	int immediatelyReport = -1;
		  	int reportBaseType = 4;
		  	if(StringUtil.isEmpty(json)) {
				StatLog.trace(tag, "triggerStatDataByType -> data is empty！ ");
				return -3;
		  	}		  	
		  	return triggerStatDataByType(context ,  statType, 
		  			key, json, dataType, reportType, sourceType, baseType, immediatelyReport, reportBaseType);
	  }
	 
	  public final int triggerStatDataByType(Context context , int statType, String key , String data ,
			  int dataType , int reportType, int sourceType, int baseType, int immediatelyReport, int reportBaseType){
		  IQRomStatSysService romStatSysService = getRomStatService(context);
		
		  if (romStatSysService == null){
		        StatLog.error(tag, "triggerStatDataByType ->binder is null, reqType =  "+ statType + ", dataStatType = " + dataType);
		      return -1;
		    }
		  
		  // Keys match those the service-side triggerDataByType reads. statis_time is stamped with
		  // the current time here, and extra_data is always empty.
		  Bundle reqData = new Bundle();		  
		
		  reqData.putString("key", key);
		  reqData.putString("data", data);
		  reqData.putInt("type", dataType);
		  reqData.putInt("source_type", sourceType);
		  reqData.putInt("base_type", baseType);
		  reqData.putString("extra_data", "");
		  reqData.putInt("report_type", reportType);
		  reqData.putLong("statis_time",
			        CommonUtil.getCurrentTime());
		  reqData.putString(
				  "app_package", 
		          AppInfo.getPackageName());
		  reqData.putString("app_version", 
				  AppInfo.getVersionName(context));
		  reqData.putInt("values_key_immediately_report", immediatelyReport);
		  reqData.putInt("report_base_type", reportBaseType);
		  try {
			  return romStatSysService.triggerDataByType(statType, reqData);
		    } catch (Exception e) {
		        StatLog.info(tag, "triggerStatDataByType ->binder get data fails", e);
		      
		    }
		
		return -2;
	}
}
