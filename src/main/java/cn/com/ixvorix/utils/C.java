/*
 * Static constants and shared settings for the app: version, socket address and port, API base
 * URLs, a current page counter and a storage path.
 */
package cn.com.ixvorix.utils;

import android.os.Environment;

/**
 * 所有常量都放到这里面来.
 */

public class C {

    /**
     * ＜应用中所有的常量都放在这 ~_~
     */
    public static String SOFT_VERSION = "1.0.0";

    public static String SOCKET_DEFAULT_IP = "203.0.113.10";

    public static int SOCKET_DEFAULT_PORT = 8081;

    /** 新闻接口地址 */
    public static String NEWS_API_URL = "https://api.newsapp.example/news/index.php/Y";

    /** 微信开放平台接口地址 */
    public static String WEIXIN_API_URL = "https://api.weixin.qq.com";
    /**
     * Non-final and shared across the process; starts at 0 until some code assigns it.
     */
    public static int CUR_PAGE;
    /**
     * Computed once, when the class is first loaded, from the external storage directory at that
     * moment.
     */
    public static final String HEAD_IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + "/jaaaja/head/";
}
