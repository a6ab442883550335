/*
 * Holds app-wide values in static fields: device and version identifiers, three token strings set
 * from elsewhere, the last known location as text, and launch-intent parsing. getPushParams first
 * looks for an ext_params JSON string in the intent extras and falls back to a custom-scheme data
 * URI. Both routes go through splitUrl, which moves a query string into a data object. A
 * successfully parsed extra and any matching data URI are cleared from the intent, so handling the
 * same intent again does not repeat them.
 */
package com.lorvebex.fantasy;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.lorvebex.fantasy.util.StatusBarUtil;
import com.lorvebex.fantasy.webview.StringUtil;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常量管理类
 */
public class Config {

    private static String _deviceCode = "";
    private static String _versionName = "1.0.0";
    private static String _pushToken = "";
    private static String latitude = "";
    private static String longitude = "";
    private static String _fbToken = "";
    private static String _ggToken = "";

    /********************************* 全局数据 **************************************************/

    public static String getDeviceCode(Context activity) {
        // ANDROID_ID and the appid resource are joined with a slash; for example, an id abc and
        // appid 7 give abc/7.
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String appId = getAppId(activity);

        return deviceId + "/" + appId;
    }

    public static void setDeviceCode(String deviceCode) {
        _deviceCode = deviceCode;
    }

    public static void setPushToken(String pushToken) {

        _pushToken = pushToken;
    }

    public static String getPushToken() {
        return _pushToken;
    }

    public static void setFbToken(String fbToken) {

        _fbToken = fbToken;
    }

    public static String getFbToken() {
        return _fbToken;
    }

    public static void setGgToken(String ggToken) {

        _ggToken = ggToken;
    }

    public static String getGgToken() {
        return _ggToken;
    }

    public static String getVersionName(Context activity) {

        // The default 1.0.0 is returned if the package lookup fails.
        String versonName = _versionName;
        try {
            versonName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versonName;

    }

    public static float getStatusBarHeight(Context activity) {

        return StatusBarUtil.getStatusBarHeight(activity);
    }

    public static String getAppId(Context activity){
        return activity.getResources().getString(R.string.appid);
    }
    public static String getDeviceVersion() {
        // Model, display build id and OS release, joined with slashes.
        return android.os.Build.MODEL + "/" + android.os.Build.DISPLAY + "/" + android.os.Build.VERSION.RELEASE;
    }


    /********************************* Intent 参数 **************************************************/

    /**
     * 获取Intent数据
     */
    public static JSONObject getPushParams(Intent intent) {
        // The result is never null, because the scheme parser always returns an object, empty when
        // nothing matched.
        JSONObject jsonObject = getGCMParams(intent);
        if (jsonObject == null) {
            jsonObject = getAppScheme(intent);
        }

        return jsonObject;
    }

    /**
     * 解析extra参数
     */
    private static JSONObject getGCMParams(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A missing or empty string returns null at once, which lets the caller try the data
            // URI.
            String params = extras.getString("ext_params", null);
            try {
                if (!StringUtil.isEmpty(params)) {
                    JSONObject jsonObject = new JSONObject(params);
                    jsonObject = splitUrl(jsonObject);
                    // The extra is removed only after a successful parse; a JSON error logs,
                    // leaves it in place and returns null.
                    intent.removeExtra("ext_params");
                    return jsonObject;
                } else {
                    return null;
                }
            } catch (JSONException e) {
                Log.e("JSON", "JSON 解析异常-->" + params, e);
            }
        }
        return null;
    }

    /**
     * 解析外链数据
     */
    private static JSONObject getAppScheme(Intent intent) {
        JSONObject jsonObject = new JSONObject();
        Uri data = intent.getData();
        // Only this exact scheme is parsed; any other URI leaves the intent untouched.
        if (data != null && data.getScheme().equals("hyifl")) {
            String urlStr = data.toString();
            // The text after the package-name marker becomes the url. If the marker is absent,
            // repeated or at the very end, the split length is not two and the object stays empty.
            String[] dataArr = urlStr.split("com.lorvebex.fantasy");

            if (dataArr.length == 2) {
                urlStr = dataArr[1];
                try {
                    jsonObject.put("url", urlStr);
                    jsonObject = splitUrl(jsonObject);
                } catch (JSONException e) {
                }
            }
            // The data is cleared whenever the scheme matched, even when no url could be
            // extracted.
            intent.setData(null);
        }
        return jsonObject;
    }

    private static JSONObject splitUrl(JSONObject jsonObject) throws JSONException {
        String url = jsonObject.getString("url");
        // The limit of 2 splits at the first ? only. For example, page?{"a":1} gives url page and,
        // after URL decoding, data {"a":1}. The query must decode to a JSON object, or a
        // JSONException is thrown.
        String[] urlArr = url.split("\\?", 2);
        jsonObject.put("url", urlArr[0]);
        if (urlArr.length > 1) {
            JSONObject params = new JSONObject(URLDecoder.decode(urlArr[1]));
            jsonObject.put("data", params);
        }
        return jsonObject;
    }


    /********************************* App Location **************************************************/

    public static void setLocation(Location location) {
        // A null location keeps the previous coordinates.
        if (null != location) {
            longitude = String.valueOf(location.getLongitude());
            latitude = String.valueOf(location.getLatitude());
        }
    }

    public static String getLongitude() {
        return longitude;
    }

    public static String getLatitude() {
        return latitude;
    }
}
