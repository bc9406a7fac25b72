/*
 * Loads an app icon as a Bitmap from another installed package's resources, given the package name
 * and the icon's resource id.
 */
package com.tencent.tws.phoneside.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class IconUtils {

    public static Bitmap getIconBitmap(Context context, String packageName, int icon) {
        // A zero resource id, or a package that is not installed, yields null.
        if (icon != 0) {
            try {
                Context appCtx = context.createPackageContext(packageName, 0);
                return BitmapFactory.decodeResource(appCtx.getResources(), icon);
            } catch (PackageManager.NameNotFoundException nnfe){
                Log.w("IconUtils", "Could not get package context for "+packageName);
            }
        }
        return null;
    }

}
