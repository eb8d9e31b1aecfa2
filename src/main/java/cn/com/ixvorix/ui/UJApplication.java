/*
 * Application subclass that keeps the application context, main thread, its id, its looper and a
 * Handler in static fields, registers a WeChat API object, configures the global ImageLoader, and
 * sets up crash email reports when L.debug is on. The constructor sets INSTANCE before onCreate
 * fills the other statics, so those stay null until onCreate runs. onTerminate closes screens
 * through ActivityManager and then kills the process.
 */
package cn.com.ixvorix.ui;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.com.ixvorix.R;
import cn.com.ixvorix.crash.CrashEmailReport;
import cn.com.ixvorix.ui.activity.ActivityManager;
import cn.com.ixvorix.utils.L;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;

/**
 * @Description(微信初始化，图片加载配置，调试时发送错误报告)
 */
public class UJApplication extends Application {

    public static IWXAPI api;  //微信分享

    /**
     * Static, so one copy serves the whole process; each is null until onCreate.
     */
    private static Context mContext;
    private static Thread mMainThread;
    private static long mMainThreadId;
    private static Looper mMainLooper;
    private static Handler mHandler;
    public static UJApplication INSTANCE;

    public UJApplication() {
        // Set during construction, earlier than mContext and the others.
        INSTANCE = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.mContext = getApplicationContext();
        this.mMainThread = Thread.currentThread();
        this.mMainThreadId = android.os.Process.myTid();
        mMainLooper = getMainLooper();
        // With no looper argument it binds to the calling thread's looper, and
        // Application.onCreate runs on the main thread, so it posts to the UI thread.
        this.mHandler = new Handler();

        // 初始化微信
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID"); //将应用的appId注册到微信

        /*初始化imageloader*/
        initImageLoader();

        // Crash reports are set up only in debug builds.
        if (L.debug)
            new CrashEmailReport(this, "crash-report@mail.example");
    }

    private void initImageLoader() {
        // RGB_565 takes two bytes per pixel, so a 480x800 bitmap uses 768,000 bytes; IN_SAMPLE_INT
        // decodes with an integer sample size.
        @SuppressWarnings("deprecation")
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.qlcustom_load_image_deafult) // 设置图片下载期间显示的图片
                .imageScaleType(
                        ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.qlcustom_load_image_deafult) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.qlcustom_load_image_deafult) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)
                        // 设置下载的图片是否缓存在SD卡中
                .build(); // 创建配置过得DisplayImageOption对象

        // Create global configuration and initialize ImageLoader with this
        // configuration

        File cacheDir = StorageUtils.getOwnCacheDirectory(this,
                "imageloader/Cache");
        // 磁盘缓存最多 50 MB、200 个文件；建不成时由下面的 diskCacheSize 和 diskCacheFileCount 建一个
        DiskCache diskCache = null;
        try {
            // The last two arguments are the limits: 50 * 1024 * 1024 = 52,428,800 bytes and 200
            // files; null means no reserve directory.
            diskCache = new LruDiskCache(cacheDir, null, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 200);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The 2 MB memory cache holds about two 480x800 RGB_565 bitmaps; LIFO loads the newest
        // request first; defaultDisplayImageOptions is set twice, and the later options value is
        // the one kept.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this)
                .memoryCacheExtraOptions(480, 800)
                        // default = device screen dimensions
                .threadPoolSize(3)
                        // default
                .threadPriority(Thread.NORM_PRIORITY - 2)
                        // default
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(2 * 1024 * 1024).memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(200)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(diskCache)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))

                        // connectTimeout (5 s), readTimeout (30 s)超时时间
                .defaultDisplayImageOptions(options)
                .writeDebugLogs()
                // Remove for release app
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, not on production devices;
        // killProcess ends the process, so nothing can follow it.
        ActivityManager.getInstance().exitFragment();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
