package com.tencent.tws.phoneside.utils;

public class TextUtils {
	/**
	 * Returns true if the string is null, 0-length, "null" or only whitespace.
	 * 
	 * @param str
	 *            the string to be examined
	 * @return true if str is null, zero length, "null" or blank
	 */

	public static boolean isEmpty(CharSequence str) {

		if (android.text.TextUtils.isEmpty(str)) {

			return true;

		} else if (str != null && str.length() > 0) {

			// The literal "null", for example a null reference concatenated into a string, also
			// counts as empty.
			if (str.toString().equals("null")) {

				return true;

			} else if (str.toString().trim().equals("")) {

				return true;
			} else {

				return false;

			}

		} else {

			return false;

		}

	}

}
