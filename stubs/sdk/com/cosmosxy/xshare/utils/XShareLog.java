package com.cosmosxy.xshare.utils;

import android.util.Log;

/**
 * Stand-in for the share SDK: its log.
 */
public class XShareLog {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
