/*
 * Reads data straight from an APK file without installing it. One method builds a Resources object
 * over the file: it creates an AssetManager through reflection and adds the APK path via the
 * hidden addAssetPaths method, reusing the host's display metrics and configuration. The other
 * method parses the archive through PackageManager and returns its declared services.
 */
package com.tencent.tws.phoneside.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import qrom.component.log.QRomLog;

public final class ReadApkFileUtils {
	private static final String TAG = "ReadApkFileUtils";

  /**
   * 根据apkfilePath, 返回 Resource 实例, 类似 packageManager.getResourcesForApplication方法返回的对象
   */
  public static Resources getResourcesInstanceFromApkFile(Resources masterResources, final String apkfilePath){
  	
  	Resources resources = null;
  	
  	try {

			AssetManager assetManager = AssetManager.class.newInstance();
			// Failing to create the AssetManager or to find this method goes to the outer catch
			// blocks, and the method then returns null.
			Method addAssetPathsMethod = AssetManager.class.getDeclaredMethod("addAssetPaths", new Class[]{String[].class});
			
			// A failure while adding the path is only printed; the Resources object is still
			// built, but over an AssetManager that lacks the APK's assets.
			try {
				addAssetPathsMethod.invoke(assetManager, new Object[]{new String[]{apkfilePath}});
			} catch (IllegalAccessException e2) {
				e2.printStackTrace();
			} catch (IllegalArgumentException e2) {
				e2.printStackTrace();
			} catch (InvocationTargetException e2) {
				e2.printStackTrace();
			}
			
			resources = new Resources(assetManager, masterResources.getDisplayMetrics(), masterResources.getConfiguration());
			return resources;
			
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
  	// Reached only on the null path, since a successful build returns inside the try.
  	QRomLog.i(TAG, "getResourcesInstanceFromApkFile resources = "+resources);

  	return resources;
  }

  /**
   * 返回 Service 实例, 类似 packageManager.getPackageArchiveInfo方法返回的对象
   */
  public static ServiceInfo[] getServiceInfoFromApkFile(Context context, final String apkfilePath){
  	
  	PackageManager packageManager = context.getPackageManager();
  	
 		// GET_META_DATA makes each returned ServiceInfo carry its metaData bundle along with the
 		// service list.
 		final int flag = PackageManager.GET_SERVICES | PackageManager.GET_META_DATA;
    PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkfilePath, flag);

    if (packageInfo == null) {
	    QRomLog.e(TAG, "getServiceInfoFromApkFile can not get getPackageArchiveInfo. packageInfo is NULL");
	    return null;
    }

    ApplicationInfo appInfo = packageInfo.applicationInfo;
    if(appInfo == null){
	    QRomLog.e(TAG, "getServiceInfoFromApkFile appInfo is NULL");
	    return null;
    }
    
    String packageName = packageInfo.packageName;
    if(TextUtils.isEmpty(packageName)){
	    QRomLog.e(TAG, "getServiceInfoFromApkFile packageName is NULL or EMPTY");
	    return null;
    }

    
    ServiceInfo[] serviceInfos = packageInfo.services;
    // A null archive info, application info, package name or service list all yield null, so
    // callers never get an empty array.
    if(serviceInfos == null || serviceInfos.length == 0){
	    QRomLog.e(TAG, "getServiceInfoFromApkFile serviceInfos is NULL or EMPTY");
	    return null;
    }
    
    
  	return serviceInfos;
  }

}
