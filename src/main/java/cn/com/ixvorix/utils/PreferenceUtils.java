/*
 * Reads an int from the app's default SharedPreferences, or defaultValue when the key is absent.
 */
package cn.com.ixvorix.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtils {

	public static int getPrefInt(Context context, String key, int defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
	}
}
