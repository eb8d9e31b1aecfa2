/*
 * Device identity helpers. They read the telephony device id, the SIM serial number and the
 * Android secure id. getDeviceUuid joins the three values in that order and passes the result to
 * MD5Util.encode, so it gives one string derived from all three.
 */
package cn.com.ixvorix.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtil {
	
	private static int[] pxy = { 0, 0 };
	
	  public static String getDeviceId(Context context) {
		    // The TelephonyManager calls here and below need phone-state permission on Android;
		    // without it the platform throws a SecurityException.
		    TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		    return telephonyMgr.getDeviceId();
		  }

		  public static String getAndroidId(Context context) {
		    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		  }

		  public static String getSerialNumber(Context context) {
		    TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		    return telephonyMgr.getSimSerialNumber();
		  }

		  public static String getDeviceUuid(Context context) {
		    // Java string concatenation turns a null part into the text "null", so a missing id
		    // still gives an input string instead of failing.
		    return MD5Util.encode(getDeviceId(context) + getSerialNumber(context) + getAndroidId(context));
		  }

}
