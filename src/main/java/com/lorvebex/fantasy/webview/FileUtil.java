/*
 * Returns the path of a webview folder inside the app's cache directory; the class cannot be
 * instantiated.
 */
package com.lorvebex.fantasy.webview;

import android.content.Context;

import java.io.File;

/**
 * 文件路径工具类
 */
public class FileUtil {

    private FileUtil(){}

    /**
     * WebView 数据库和缓存目录
     */
    public static String getWebCachePath(Context context) {
        return new File(context.getCacheDir(), "webview").getAbsolutePath();
    }
}
