package com.tencent.tws.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast: a plain Android toast.
 */
public class QToast {
	public static Toast makeText(Context context, CharSequence text, int duration) {
		return Toast.makeText(context, text, duration);
	}
}
