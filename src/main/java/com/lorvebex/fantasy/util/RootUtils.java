/*
 * Static helpers shared by the app. They open a URL outside the app, check location permission and
 * show the exit dialog. They also keep the h5 version in private SharedPreferences and show or
 * hide a single splash dialog held in a static field.
 */
package com.lorvebex.fantasy.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.lorvebex.fantasy.ExitAlert;
import com.lorvebex.fantasy.R;

/**
 * 通用工具类
 */
public class RootUtils {

    private static final String PREFS_NAME = "root_utils";
    private static final String KEY_H5_VERSION = "h5_version";
    /**
     * Only one splash exists at a time. It is held statically, so hideSplashScreen can be called
     * without a reference to the activity.
     */
    private static Dialog splashScreen = null;

    /**
     * 用系统浏览器打开
     */
    public static void openWebView(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-activity context start the browser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean checkLocationPermission(Context context) {
        // Either fine or coarse permission is enough.
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 退出确认框
     */
    public static void onExit(Context context, Activity activity) {
        new ExitAlert(context, activity).show();
    }

    public static void setH5Version(String version, Context context) {
        // apply() writes asynchronously, but reads through the same preferences object see the new
        // value at once.
        getPreferences(context).edit().putString(KEY_H5_VERSION, version).apply();
    }

    /**
     * 服务器的 h5 版本不为空且与本地保存的不同
     */
    public static boolean isUpdate(String remoteVersion, Context context) {
        // Before any save, the stored value is "". A remote "1.2" then gives true; after
        // setH5Version("1.2") it gives false. A null or empty remote value always gives false.
        return !TextUtils.isEmpty(remoteVersion)
                && !remoteVersion.equals(getPreferences(context).getString(KEY_H5_VERSION, ""));
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 启动页
     */
    public static void showSplashScreen(Activity activity) {
        // Any previous splash is dismissed first, so calling this again does not leave an earlier
        // dialog showing.
        hideSplashScreen();
        splashScreen = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        splashScreen.setContentView(R.layout.splash);
        // A non-cancelable splash cannot be closed with the back key; only hideSplashScreen
        // removes it.
        splashScreen.setCancelable(false);
        splashScreen.show();
    }

    public static void hideSplashScreen() {
        if (splashScreen != null) {
            splashScreen.dismiss();
            splashScreen = null;
        }
    }
}
