/*
 * Debug logger that writes only while the static debug flag is true.
 */
package cn.com.ixvorix.utils;

import android.util.Log;

public class L {
	public static boolean debug = true;

	public static void debug(String TAG, String Info) {

		if (debug) {
			// Prefixing "" turns a null Info into the text "null" before it reaches Log.d.
			Log.d(TAG, "" + Info);
		}
	}

}
