package cn.com.ixvorix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Text values kept in one SharedPreferences file; a missing key reads as "".
 */
public class SPHelper {

	private static final String FILE_NAME = "ujconfig";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String getValue(Context context, String key) {
		return getSp(context).getString(key, "");
	}

	public static void putValue(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}
}
