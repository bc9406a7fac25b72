/*
 * Reads a Parcelable array from a Bundle and returns it typed as Bundle[], converting it when the
 * stored array's runtime type would make a direct cast throw.
 */
package com.tencent.tws.phoneside.utils;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 
 * 包含函数   Bundle.getParcelableArray("messages"); 崩溃的兼容
 *
 */
public class BundleUtil {
	 @SuppressLint("NewApi")
	public static Bundle[] getBundleArrayFromBundle(Bundle bundle, String title){
		   Parcelable[] arrayOfParcelable = bundle.getParcelableArray(title);
		   if ((arrayOfParcelable instanceof Bundle[]) || (arrayOfParcelable == null)) {
		    return (Bundle[]) arrayOfParcelable;
		   }
		   Bundle[] arrayOfBundle = Arrays.copyOf(arrayOfParcelable, arrayOfParcelable.length,
		     Bundle[].class);
		   // Writing the converted array back lets later reads of the same key take the
		   // direct-cast path.
		   bundle.putParcelableArray(title, arrayOfBundle);
		   return arrayOfBundle;
		 }
	 

}
