/*
 * Reports the status bar height in dp for the page. It also switches FLAG_TRANSLUCENT_STATUS off
 * for the paytm page and back on for the app's own pages.
 */
package com.lorvebex.fantasy.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.WindowManager;

/**
 * 状态栏工具类
 */
public class StatusBarUtil {

    /**
     * 状态栏高度，单位 dp（页面按 CSS 像素布局）
     */
    public static float getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // An identifier of 0 means the platform defines no such resource, and the height is
        // reported as 0.
        if (resourceId <= 0) {
            return 0;
        }
        // Pixels divided by density: for example, 72 px at density 3.0 gives 24 dp.
        return resources.getDimensionPixelSize(resourceId) / resources.getDisplayMetrics().density;
    }

    /**
     * paytm 支付页面：窗口放在状态栏下方
     */
    public static void inPaytm(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 应用自己的页面：内容绘制到半透明状态栏下面
     */
    public static void outPaytm(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
