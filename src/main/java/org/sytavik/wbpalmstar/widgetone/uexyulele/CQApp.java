/*
 * Application subclass that acts as the process-wide hub. onCreate stores the singleton that
 * PrefsHelper and NetworkUtil reach through getInstance, installs CrashHandler as the default
 * uncaught-exception handler, starts JPush, configures the global image loader and starts
 * MediaPlayService. CrashHandler calls back into sendDump and showCrashDialog. The class also
 * keeps a bounded list of open activities, a device identifier cached in the systeminfo
 * preferences, the version name and a lazily cached screen width.
 */
package org.sytavik.wbpalmstar.widgetone.uexyulele;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.galvetor.media.MediaPlayService;
import com.galvetor.net.ApiUrls;
import com.galvetor.net.HttpRequest;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;

public class CQApp extends Application {

    /**
     * Set in onCreate. Until then getInstance returns null, so PrefsHelper and NetworkUtil calls
     * fail if made earlier.
     */
    private static CQApp instance;
    /**
     * Created at field initialisation with this app, but only installed as the default handler in
     * onCreate.
     */
    private Thread.UncaughtExceptionHandler exceptionHandler = new CrashHandler(this);
    /**
     * Ordered oldest first; addActivity trims it to the five most recent activities.
     */
    private ArrayList<Activity> activities = new ArrayList<Activity>();
    private PrefsHelper prefsHelper = new PrefsHelper();
    private String deviceIdKey = "device_id";
    public static String stopKey = "app_stop";
    private String prefsName = "systeminfo";

    public static CQApp getInstance() {
        return instance;
    }

    /**
     * Builds a request to the dump URL with the stack-trace text in the dump parameter, then
     * executes it. CrashHandler calls this while handling an uncaught exception.
     */
    void sendDump(String dump) {
        HttpRequest request = new HttpRequest(ApiUrls.getDistrictDumpUrl());
        request.addParam("dump", dump);
        request.execute();
    }

    /**
     * Package-private so CrashHandler can call it. The single Exit button ends the process through
     * ExitClickListener.
     */
    final void showCrashDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("程序出现异常");
        dialog.setButton("退出", new ExitClickListener(this));
        // The application context has no window token, so the dialog shows as a system alert.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }

    /**
     * Configures the singleton loader that NewsPaperAdapter's displayImage calls rely on. The
     * memory cache is built as an LRU of 2 * 1024 * 1024 = 2,097,152 bytes. The disk cache holds
     * 50 MB or 100 files. Three loader threads run at NORM_PRIORITY - 2, that is 5 - 2 = 3, and
     * cached images are limited to 480x800.
     */
    private void initImageLoader() {
        DisplayImageOptions options = DisplayImageOptions.createSimple();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(this))
                .imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(options)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
        // Removes and finishes activities from the front until five remain. For example, adding a
        // sixth activity finishes the oldest one and keeps the newest five.
        while (activities.size() > 5) {
            activities.remove(0).finish();
            Log.d("CQApp", "移除Activity");
        }
    }

    public String getImei() {
        // Returns the cached identifier first. When it is empty, it tries TelephonyManager's
        // device id and caches that. Failing that, it caches and returns the Wi-Fi MAC address. As
        // a last resort it returns the literal string "null" without caching it, so the lookup
        // repeats on the next call.
        String id = prefsHelper.getString(prefsName, deviceIdKey);
        if (TextUtils.isEmpty(id)) {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            id = tm.getDeviceId();
            if (id != null) {
                prefsHelper.putString(prefsName, deviceIdKey, id);
            } else {
                WifiManager wifiMan = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                if (wifiMan != null) {
                    WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                    if (wifiInfo != null) {
                        id = wifiInfo.getMacAddress();
                        prefsHelper.putString(prefsName, deviceIdKey, id);
                        return id;
                    }
                }
                id = "null";
            }
        }
        return id;
    }

    public void removeActivity(Activity activity) {
        // Matches by reference (==), not by equals.
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i) == activity) {
                activities.remove(i);
            }
        }
    }


    /**
     * Returns "1" when the package info cannot be found.
     */
    public String getVersionName() {
        String version = "1";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other setup, because PrefsHelper and NetworkUtil reach the app through
        // getInstance.
        instance = this;
        // Replaces the handler for every thread in the process, so any uncaught exception reaches
        // CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // Must run before any adapter calls displayImage on the shared loader.
        initImageLoader();
        startService(new Intent(this,MediaPlayService.class));
    }

    /**
     * Zero means the width has not been measured yet.
     */
    private int screenWidth;

    public int getScreenWidth() {
        // After the first call, the stored value is returned even if the display width later
        // changes, for example on rotation.
        if (screenWidth != 0) {
            return screenWidth;
        }
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        screenWidth = display.getWidth();
        return screenWidth;
    }
}
