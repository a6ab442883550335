/*
 * Connects one Android WebView to native app features in both directions. The constructor
 * registers the JS interface objects, and initWebSetting then configures the view and installs the
 * WebViewClient, the WebChromeClient and a small JavascriptInterface. Pages call native code
 * through prompt() messages that onJsPrompt parses into a JsInterfaceConfig and hands to
 * handleNative, which dispatches on the method name. Replies go through
 * jsInterfaceListener.onJsCallback, and native-to-page events go through sendEvent; both build a
 * javascript: URL that calls lib.nativeApi and post it to the shared Handler. The host activity
 * must call initWebSetting before anything that touches webSetting, and must forward its activity
 * and permission results to this helper.
 */
package com.lorvebex.fantasy.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.umeng.analytics.MobclickAgent;
import com.lorvebex.fantasy.Config;
import com.lorvebex.fantasy.DownloadProgressDialog;
import com.lorvebex.fantasy.MainActivity;
import com.lorvebex.fantasy.MyHttpURLConnection;
import com.lorvebex.fantasy.R;
import com.lorvebex.fantasy.util.PictureUtils;
import com.lorvebex.fantasy.util.RootUtils;
import com.lorvebex.fantasy.util.StatusBarUtil;
import com.lorvebex.fantasy.webview.conf.JsEventType;
import com.lorvebex.fantasy.webview.conf.JsInterfaceConfig;
import com.lorvebex.fantasy.webview.listener.JsInterfaceListener;
import com.lorvebex.fantasy.webview.listener.WebLoaderListener;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Wraps exactly one WebView, passed to the constructor, together with the Activity that hosts it;
 * most methods dereference m_wvMain, so the view must outlive the helper.
 */
public final class WebViewHelper {


    public static String KEY_LOCAL_ASSET = "assets:";
    public static String KEY_LOCAL_IMAGE = "img:";

    /**
     * Error codes passed to AbstractJsInterface.wrapResult on failure paths; this class passes
     * only NO_HANDLER and FAILED.
     */
    public static String JS_ERROR_NO_HANDLER = "NO_HANDLER";
    public static String JS_ERROR_CANCEL = "CANCEL";
    public static String JS_ERROR_FAILED = "FAILED";
    public static String JS_ERROR_PARAM_ERR = "PARAM_ERR";
    public static String JS_ERROR_NO_PERMISSION = "NO_PERMISSION";
    private static String TAG = "WebViewHelper";
    /**
     * One shared fill-parent LayoutParams instance, used both for the fullscreen video view and
     * for the holder that is added to the decor view.
     */
    protected static final android.widget.FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private WebView m_wvMain = null;
    private Activity activity;
    public Context reactContext;
    private WebSettings webSetting;
    /**
     * Keyed by service name and filled by the constructor; handleNative always builds its replies
     * through the "DialogInterface" entry, so that key must be present.
     */
    private Map<String, AbstractJsInterface> jsInterfaceMap = new HashMap<>();
    private Class jsInterfaceClass;
    private Method jsInterfaceMethod = null;
    /**
     * Backing store for setFileMapping and getFileMapping on jsInterfaceListener, so interface
     * objects can share Photo entries by key.
     */
    private Map<String, Photo> fileCacheMap = new HashMap<>();
    private WebLoaderListener loaderListener;
    /**
     * The last URL passed to loadUrl; reloadUrl and the page-side onReload both load this, not
     * whatever page the user navigated to afterwards.
     */
    private String curUrl = "";
    private String detailUrl = "";
    /**
     * Download URL saved while the storage permission request is pending, so
     * onRequestPermissionsResult can start the download once the permission is granted.
     */
    private String permissionBackUrl = null;
    private WebReceivedTitleListener receivedTitleListener;
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the helper; the posted javascript: calls run there, which requires construction
     * on the UI thread.
     */
    private Handler handler = new Handler();
    private DownloadProgressDialog downloadProgressDialog = null;
    /**
     * Request code for the storage permission request; onRequestPermissionsResult compares against
     * it before resuming a download.
     */
    private int REQUEST_CODE = 2018;
    /**
     * Turned on by the eventListener, getStatusBarHeight, getDeviceCode and getLocation bridge
     * calls, and never turned off here.
     */
    private boolean isEventReady = false;
    private final Date startTime = new Date();
    private boolean isCloseWindow = false;
    /**
     * Created lazily on the first file-chooser request; until then, activity and permission
     * results are not forwarded to it.
     */
    private PictureUtils mPictureUtils = null;


    public void setCloseWindow(boolean closeWindow) {
        isCloseWindow = closeWindow;
    }

    /**
     * Receives page titles from onReceivedTitle, with a fixed replacement title for a 404 page.
     */
    public interface WebReceivedTitleListener {
        void onReceivedTitle(String title);

    }

    public void setWebReceivedTitleListener(WebReceivedTitleListener webReceivedTitleListener) {
        this.receivedTitleListener = webReceivedTitleListener;
    }

    /**
     * 安卓和js交互逻辑
     * 重写jsInterfaceMap
     */
    private synchronized void initJsInterface() {
        jsInterfaceMap.put("DialogInterface", new DialogInterface(activity));
        jsInterfaceMap.put("IntentInterface", new IntentInterface(activity));
    }

    /**
     * Sink through which native handlers answer the page, and a parking place for requests whose
     * answer comes later from an activity result.
     */
    private JsInterfaceListener jsInterfaceListener = new JsInterfaceListener() {

        // Holds requests registered with setJsConfig until onJsCallback answers them, keyed by
        // request id, which is also the request code that getJsConfig looks up.
        private Map<Integer, JsInterfaceConfig> configMap = new HashMap<>();

        @Override
        public void onJsCallback(final JsInterfaceConfig config, Map resultMap) {
            // resultCd 0 means success and any other value means failure; a map without resultCd
            // throws a NullPointerException when the null Integer is unboxed.
            boolean success = ((Integer) resultMap.get("resultCd")) == 0;
            final StringBuilder callbackJs = new StringBuilder();
            callbackJs.append("javascript:");
            callbackJs.append("lib.nativeApi.");
            // Example: reqId 7 with resultCd 0 gives
            // javascript:lib.nativeApi.onSuccess('7','<result>'); the result text goes through
            // jsString, so it must be non-null and its quotes cannot end the literal early.
            callbackJs.append(success ? "onSuccess" : "onFailure").append("('").append(config.getReqId()).append("','").append(jsString((String) resultMap.get("result"))).append("');");
            Log.d(TAG, "callbackJs:" + callbackJs.toString());
            // Loading is posted to the Handler because onJsCallback can be reached from threads
            // other than the WebView's, and WebView calls must run on its own thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    m_wvMain.loadUrl(callbackJs.toString());
                }
            });
            // Clears a request parked by setJsConfig once it is answered; requests that were never
            // parked fail the containsKey check and nothing happens.
            if (configMap.containsKey(config.getReqId())) {
                configMap.remove(config.getReqId());
            }
        }

        @Override
        public void setJsConfig(JsInterfaceConfig config) {
            configMap.put(config.getReqId(), config);
        }

        @Override
        public JsInterfaceConfig getJsConfig(int requestCode) {
            // Returns null for an unknown request code; handlerResult relies on this to ignore
            // results it did not start.
            return configMap.get(requestCode);
        }

        @Override
        public void setFileMapping(String key, Photo photo) {
            fileCacheMap.put(key, photo);
        }

        @Override
        public Photo getFileMapping(String key) {
            return fileCacheMap.get(key);
        }
    };



    public boolean isEventReady() {
        return isEventReady;
    }


    /**
     * Needs webSetting, which is only set in initWebSetting; it runs again on the "init" event, so
     * the device code in the user agent is read again at that point.
     */
    public void setUserAgent(){
        webSetting.setUserAgentString("Android QAPP/1.6.1 Device/"+ Config.getDeviceCode(reactContext));
        Log.d(TAG, "WEB USERAGENT:" + webSetting.getUserAgentString());
    }

    /**
     * 是否为调试包
     */
    public boolean isApkInDebug() {
        // Decides debug only from whether the host string resource contains the checked prefix,
        // not from the build type; initWebSetting uses the answer to choose the cache mode.
        if (reactContext.getString(R.string.host).indexOf("192.168") >= 0)  // dev
        {

            return true;
        } else {
            return false;
        }
    }

    /**
     * 初始化WebView设置
     */
    @SuppressLint({"NewApi", "JavascriptInterface"})
    public void initWebSetting() {

        String phoneType = android.os.Build.MODEL;
        Log.d("phoneType", phoneType);

        // Devices whose model string contains this text get a software layer instead of GPU
        // rendering.
        if (phoneType.contains("MI 2")) {
            //禁用GPU加速
            m_wvMain.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        }

        webSetting = m_wvMain.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        m_wvMain.setVerticalScrollBarEnabled(false);
        setUserAgent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        webSetting.setDatabaseEnabled(true);
        // The cache directory is created up front because the same path is then passed as both the
        // database path and the app cache path.
        File cacheDir = new File(FileUtil.getWebCachePath(activity));
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // 开启 DOM storage API 功能
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccessFromFileURLs(true);
        // 10 * 1024 * 1024 = 10,485,760 bytes.
        webSetting.setAppCacheMaxSize(10 * 1024 * 1024);//设置缓冲大小，我设的是10M
        webSetting.setAllowFileAccess(true);
        webSetting.setDatabasePath(FileUtil.getWebCachePath(activity));
        // 开启 Application Caches 功能
        webSetting.setAppCacheEnabled(true);
        webSetting.setAppCachePath(FileUtil.getWebCachePath(activity));
        // In debug, every load goes to the network. Otherwise cached resources are used when
        // present, even if expired, and the network is used only when nothing is cached.
        if (isApkInDebug()) {
            webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);  //debug设置不缓存
        } else {
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //设置 缓存模式
        }
        webSetting.setDefaultTextEncodingName("UTF-8");//设置编码格式


        webSetting.setPluginState(WebSettings.PluginState.ON);

        m_wvMain.requestFocus();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            webSetting.setAllowUniversalAccessFromFileURLs(true);

        // 关于webview 新窗口打开控制
        m_wvMain.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                // Both buttons cancel: a page with an invalid certificate is never loaded.
                android.content.DialogInterface.OnClickListener cancel = new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                };
                builder.setPositiveButton("continue", cancel);
                builder.setNegativeButton("cancel", cancel);
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading" + url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The status bar is switched into the payment mode only when the URL contains both
                // markers past index 0, because indexOf > 0 does not count a match at the very
                // start; every other finished page switches it back.
                if( url.indexOf("processTransaction") > 0 && url.indexOf("securegw.paytm.in") > 0 ){
                    StatusBarUtil.inPaytm(activity);      // paytm支付模块
                }else{
                    StatusBarUtil.outPaytm(activity);
                }
                super.onPageFinished(view, url);
            }
        });

        //设置Web视图
        m_wvMain.addJavascriptInterface(new localJsInterface(), "webviewHelper");
        // The fields below track at most one fullscreen custom view at a time, shared by
        // onShowCustomView and onHideCustomView.
        m_wvMain.setWebChromeClient(new WebChromeClient() {//设置WebChromeClient类
            //全屏使用的变量
            private View customView = null;
            private CustomViewCallback customViewCallback = null;
            private FullscreenHolder fullscreenContainer = null;


            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Grants location to every origin that asks; the false retain flag means the grant
                // is not remembered, so the prompt comes back on later requests.
                callback.invoke(origin, true, false);
            }

            // 调起文件选择器
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true means this code now owns filePathCallback; PictureUtils must
                // answer it, which happens after onActivityResult forwards the picker result.
                if(mPictureUtils == null){
                    mPictureUtils = new PictureUtils(reactContext, activity);
                }
                mPictureUtils.uploadPictureNewApi(filePathCallback);
                return true;

            }

            // Hidden WebChromeClient callback, so it carries no @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Shares the lazily created PictureUtils with onShowFileChooser, so both picker
                // paths deliver results through the same object.
                if(mPictureUtils == null){
                    mPictureUtils = new PictureUtils(reactContext, activity);
                }
                mPictureUtils.uploadPicture(uploadMsg);

            }

            //设置状态栏的显示与隐藏
            private void setStatusBarVisibility(boolean visible) {
                // setFlags with the FULLSCREEN mask: passing 0 clears the fullscreen bit and shows
                // the bar, and passing FLAG_FULLSCREEN sets it and hides the bar.
                int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            //            全屏播放的功能
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // A second show request while a view is already up is refused at once by telling
                // its callback that the view is hidden.
                if (this.customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // The order matters: switch to landscape, cover the decor view with a black holder
                // that wraps the video view, then record the view and callback so that
                // onHideCustomView can undo each step.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置横屏
                FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
                this.fullscreenContainer = new FullscreenHolder(reactContext);
                this.fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
                decorView.addView(this.fullscreenContainer, COVER_SCREEN_PARAMS);
                this.customView = view;
                setStatusBarVisibility(false);//设置隐藏状态栏
                this.customViewCallback = callback;
            }

            // 退出全屏播放
            @Override
            public void onHideCustomView() {
                // Nothing to undo when no fullscreen view is recorded, so a stray hide call does
                // nothing.
                if (this.customView == null) {
                    return;
                }

                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
                setStatusBarVisibility(true);//设置显示状态栏
               FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
                // The holder is removed and the fields are cleared before the stored callback is
                // told, so that a new show request coming from that callback finds no view
                // recorded.
                decorView.removeView(this.fullscreenContainer);
                this.fullscreenContainer = null;
                this.customView = null;
                this.customViewCallback.onCustomViewHidden();
                m_wvMain.setVisibility(View.VISIBLE);
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                Log.d(TAG, newProgress + "-----" + view.getContentHeight() + "---" + view.getUrl());
                // Progress is reported only to a listener set through the constructor or
                // setLoaderListener.
                if (loaderListener == null) {
                    return;
                }

                loaderListener.onProgressChanged(newProgress);

            }


            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A page titled exactly "404 Not Found" is reported under a fixed error title, and
                // super is skipped for that case.
                if ("404 Not Found".equals(title)) {

                    if (receivedTitleListener != null) {
                        receivedTitleListener.onReceivedTitle("错误页面");
                    }
                } else {
                    if (receivedTitleListener != null) {
                        receivedTitleListener.onReceivedTitle(title);
                    }
                    super.onReceivedTitle(view, title);
                }
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.e(TAG, "onJsAlert");
                return super.onJsAlert(view, url, message, result);

            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.e(TAG, "onJsConfirm");
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Log.d(TAG, "url:" + url + " msg:" + message + " defaultValue:" + defaultValue);
                // The prompt message carries the whole bridge request; every path below confirms
                // the prompt and returns true, so the page never sees a real prompt dialog.
                JsInterfaceConfig config = new JsInterfaceConfig(message);
                if (!"hybrid".equals(config.getProtocol()) || !url.startsWith(reactContext.getString(R.string.host) + "/")) {
                    result.confirm();
                    return true;
                }
                if ("webService".equals(config.getServiceName())) {
                    // Native handling runs before the prompt is confirmed; replies are posted
                    // separately through jsInterfaceListener, not returned as the prompt value.
                    handleNative(config, view);
                    result.confirm();
                    return true;
                }else if(true){
                    ((ReactView) view).toRecatJS(message);
                    // Other service names reach this point: the raw message has already been
                    // handed to the view, which must therefore be a ReactView, and the call is
                    // acknowledged as a success right away.
                    result.confirm();
                    jsInterfaceListener.onJsCallback(config, jsInterfaceMap.get("DialogInterface").wrapResult(true));
                    return true;
                }
                else {
                    AbstractJsInterface abstractJsInterface = jsInterfaceMap.get(config.getServiceName());
                    if (abstractJsInterface == null) {
                        jsInterfaceListener.onJsCallback(config, AbstractJsInterface.wrapResult(false, JS_ERROR_NO_HANDLER, "暂未开放" + config.getMethodName() + "服务"));
                        result.confirm();
                        return true;
                    }
                    jsInterfaceClass = abstractJsInterface.getClass();
                    try {
                        jsInterfaceMethod = jsInterfaceClass.getDeclaredMethod(config.getMethodName(), JsInterfaceConfig.class, JsInterfaceListener.class);
                        jsInterfaceMethod.invoke(abstractJsInterface, config, jsInterfaceListener);
                    } catch (NoSuchMethodException e) {
                        Log.e(TAG, "暂未开放" + config.getMethodName() + "服务", e);
                        jsInterfaceListener.onJsCallback(config, AbstractJsInterface.wrapResult(false, JS_ERROR_NO_HANDLER, "暂未开放" + config.getMethodName() + "服务"));
                        result.confirm();
                        return true;
                    } catch (InvocationTargetException e) {
                        Log.e(TAG, "调用" + config.getMethodName() + "服务异常", e);
                        jsInterfaceListener.onJsCallback(config, AbstractJsInterface.wrapResult(false, JS_ERROR_FAILED, "调用" + config.getMethodName() + "服务异常"));
                        result.confirm();
                        return true;
                    } catch (IllegalAccessException e) {
                        Log.e(TAG, "暂未开放" + config.getMethodName() + "服务", e);
                        jsInterfaceListener.onJsCallback(config, AbstractJsInterface.wrapResult(false, JS_ERROR_NO_HANDLER, "暂未开放" + config.getMethodName() + "服务"));
                        result.confirm();
                        return true;
                    } catch (Exception e) {
                        Log.e(TAG, "调用" + config.getMethodName() + "服务异常", e);
                        jsInterfaceListener.onJsCallback(config, AbstractJsInterface.wrapResult(false, JS_ERROR_FAILED, "调用" + config.getMethodName() + "服务异常"));
                        result.confirm();
                        return true;
                    }
                    result.confirm();
                    return true;
                }
            }


        });
    }

    /**
     * Black backdrop for fullscreen video that is laid over the decor view.
     */
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consumes every touch so that taps on the backdrop never reach the views underneath.
            return true;
        }
    }

    /**
     * Exposed to pages as window.webviewHelper by initWebSetting.
     */
    private class localJsInterface {


        @JavascriptInterface
        public void onReload() {
            Log.i(TAG, "无网络，重新加载了--");

            // @JavascriptInterface methods run on a WebView background thread, so the reload is
            // posted to the view's own thread.
            m_wvMain.post(new Runnable() {
                @Override
                public void run() {

                    m_wvMain.loadUrl(curUrl);

                }
            });
            Log.i(TAG, "重新加载" + m_wvMain + "-----" + curUrl);

        }


    }



    /**
     * Posts lib.nativeApi.fireEvent to the page. For type INIT the call is
     * fireEvent('EVENT_INIT','<escaped JSON of parameters>',id), where id is an unquoted random
     * int that can be negative because nextInt covers the whole int range.
     */
    public void sendEvent(JsEventType type, Map parameters) {

        int postMessagedId = new Random().nextInt();
        final StringBuilder callbackJs = new StringBuilder();

        callbackJs.append("javascript:");
        callbackJs.append("lib.nativeApi.");
        callbackJs.append("fireEvent").append("('").append("EVENT_" + type.toString()).append("','").append(jsString(JSON.toJson(parameters).toString())).append("',").append(postMessagedId).append(");");

        Log.d(TAG, "fireEvent:" + callbackJs.toString());

        handler.post(new Runnable() {
            @Override
            public void run() {
                m_wvMain.loadUrl(callbackJs.toString());
            }
        });


    }


    /** Escapes text for the body of a single-quoted JS string literal. */
    private static String jsString(String text) {
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again: it's becomes it\'s, and a\b becomes a\\b.
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Dispatches on the method name. Only openWindow, closeWindow, eventListener,
     * getStatusBarHeight, fbLogin, ggLogin, getDeviceCode, getLocation (when it does not return
     * early), whatsAppShare when the app is missing, and unknown names send a reply to the page;
     * the other branches act without one.
     */
    private void handleNative(final JsInterfaceConfig config, WebView view) {
        if ("openWindow".equals(config.getMethodName())) {
            // A missing url parameter gets a NO_HANDLER failure and nothing else happens.
            if (config.getReqParam().get("url") == null) {
                jsInterfaceListener.onJsCallback(config, AbstractJsInterface.wrapResult(false, JS_ERROR_NO_HANDLER, "暂未开放" + config.getMethodName() + "服务"));
                return;
            }
            String url = "";
            if (config.getReqParam().get("url").startsWith("http")) {
                url = config.getReqParam().get("url");
            } else if (config.getReqParam().get("url").startsWith("file:")) {
                url = config.getReqParam().get("url");
            } else {
                url = "file:///android_asset/H5" + config.getReqParam().get("url");

            }

            String orientation = config.getReqParam().get("orientation");
            /** 单独处理 **/
            ((ReactView) view).toRecatJS(config.getUrl());
            // The view is given the request's own URL and the call is answered with success
            // through the DialogInterface wrapper.
            jsInterfaceListener.onJsCallback(config, jsInterfaceMap.get("DialogInterface").wrapResult(true));
        } else if ("closeWindow".equals(config.getMethodName())) {

            // Leaves the current page through WebView history when there is one; otherwise the
            // request URL is handed to the ReactView instead.
            if (view.canGoBack()) {
                view.goBack();
            } else {
                ((ReactView) view).toRecatJS(config.getUrl());
            }

            jsInterfaceListener.onJsCallback(config, jsInterfaceMap.get("DialogInterface").wrapResult(true));
        } else if ("eventListener".equals(config.getMethodName())) {
            // Hides the splash screen, then acknowledges, then fires the init event. The
            // acknowledgement and the event go through the same Handler, so the page receives
            // onSuccess before EVENT_INIT.
            RootUtils.hideSplashScreen();
            isEventReady = true;
            jsInterfaceListener.onJsCallback(config, jsInterfaceMap.get("DialogInterface").wrapResult(true));
            onSendEvent("init");
        } else if ("getStatusBarHeight".equals(config.getMethodName())) {
            isEventReady = true;
            Map map = new HashMap();
            map.put("statusBarHeight", Config.getStatusBarHeight(reactContext));
            jsInterfaceListener.onJsCallback(config, jsInterfaceMap.get("DialogInterface").wrapResult(true, map));
        } else if ("onUpdateApp".equals(config.getMethodName())) {
            // The update address is host + update path + apkName, which is then passed to the
            // permission-aware download flow.
            String download_url = config.getReqParam().get("apkName");
            onShowDownloadProgressDialog(reactContext.getString(R.string.host) + reactContext.getString(R.string.update_path) + download_url);

        } else if ("openEmail".equals(config.getMethodName())) {
            JSON jsonObj = config.getReqParam();
            String email = jsonObj.get("email");
            String topic = jsonObj.get("topic");
            // The email parameter is parsed whole as the intent data URI and topic becomes the
            // subject; startActivity throws if no app handles ACTION_SENDTO for that URI.
            Intent intent=new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse(email));
            intent.putExtra(Intent.EXTRA_SUBJECT, topic);
            activity.startActivity(intent);
        } else if ("umengEvent".equals(config.getMethodName())) {
            JSON jsonObj = config.getReqParam();
            String eventId = jsonObj.get("eventId");
            String eventLabel = jsonObj.get("eventLabel");
            MobclickAgent.onEvent(reactContext, eventId, eventLabel);
        } else if ("umengReportError".equals(config.getMethodName())) {
            String errStr = config.getReqParam().get("errStr");
            MobclickAgent.reportError(reactContext, errStr);
        } else if ("umengEventObj".equals(config.getMethodName())) {
            JSON jsonObj = config.getReqParam();
            String eventId = jsonObj.get("eventId");
            JSON mapJson = jsonObj.getJsonObj("map");
            // The nested "map" object becomes the attribute map of the analytics event.
            MobclickAgent.onEvent(reactContext, eventId, mapJson.toMap());
        } else if ("fbLogin".equals(config.getMethodName())) {
            //执行登陆流程
            Map map = new HashMap();
            String type = config.getReqParam().get("type");
            map.put("type", type);
            jsInterfaceListener.onJsCallback(config, jsInterfaceMap.get("DialogInterface").wrapResult(true, map));
            boolean isLogin = AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired();
            if(isLogin){
                MainActivity._instance.fbSignOut();
            }
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
        } else if ("ggLogin".equals(config.getMethodName())) {
            //执行登陆流程
            Map map = new HashMap();
            String type = config.getReqParam().get("type");
            map.put("type", type);
            jsInterfaceListener.onJsCallback(config, jsInterfaceMap.get("DialogInterface").wrapResult(true, map));
            // Answers with the echoed type first, then starts Google sign-in through the
            // MainActivity instance.
            MainActivity._instance.googleSignIn();
        } else if ("openSystemWebView".equals(config.getMethodName())) {
            String url = config.getReqParam().get("url");
            RootUtils.openWebView( reactContext, url);

        } else if ("fbLogOut".equals(config.getMethodName())) {
            MainActivity._instance.fbSignOut();
        } else if ("ggLogOut".equals(config.getMethodName())) {
            MainActivity._instance.googleSignOut();
        } else if ("whatsAppShare".equals(config.getMethodName())) {
            // When the package is installed the share starts with no reply; when it is missing, a
            // failure with error "no install" is returned.
            Boolean haveInstell = isAPPInstalled(reactContext,"com.whatsapp");
            if(haveInstell){
                JSON jsonObj = config.getReqParam();
                String img = jsonObj.get("url");
                String content = jsonObj.get("content");
                whatsAppShare(img, content);
            }else{
                Map map = new HashMap();
                map.put("error","no install");
                jsInterfaceListener.onJsCallback(config, jsInterfaceMap.get("DialogInterface").wrapResult(false, map));
            }
        } else if ("systemShare".equals(config.getMethodName())) {
            JSON jsonObj = config.getReqParam();
            String img = jsonObj.get("url");
            String content = jsonObj.get("content");
            systemShare(img, content);
        } else if ("sendAppsflyerEvent".equals(config.getMethodName())) {
            // The tracking event is sent only when the AF_KEY resource is non-empty, with the
            // page-supplied device code as its only value.
            if(!reactContext.getResources().getString(R.string.AF_KEY).equals("") ){
                JSON jsonObj = config.getReqParam();
                String eventID = jsonObj.get("eventID");
                String deviceCode = jsonObj.get("deviceCode");
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("deviceId", deviceCode);
                AppsFlyerLib.getInstance().trackEvent(reactContext, eventID, eventValue);
            }

        }else if ("getDeviceCode".equals(config.getMethodName())) {
            isEventReady = true;
            Map map = new HashMap();
            map.put("deviceCode", Config.getDeviceCode(reactContext));
            jsInterfaceListener.onJsCallback(config, jsInterfaceMap.get("DialogInterface").wrapResult(true, map));
        } else if ("openGPS".equals(config.getMethodName())) {
            MainActivity._instance.initLocation();
        } else if ("getLocation".equals(config.getMethodName())) {
            isEventReady = true;
            Map map = new HashMap();

            // The stored coordinates decide the path: when both are empty and location permission
            // is missing, an alert is shown and no reply is sent. When both are empty but
            // permission is held, location updates start and the current, still empty, values are
            // returned at once. If either coordinate is set, both are returned straight away.
            String lat = Config.getLatitude();
            String lng = Config.getLongitude();



            if(TextUtils.isEmpty(lat) && TextUtils.isEmpty(lng)){
                if(!RootUtils.checkLocationPermission(reactContext)){
                    MainActivity._instance.showLocationAlert();
                    return;
                }else{
                    MainActivity._instance.initLocation();
                }
            }
            map.put("latitude", Config.getLatitude());
            map.put("longitude", Config.getLongitude());
            jsInterfaceListener.onJsCallback(config, jsInterfaceMap.get("DialogInterface").wrapResult(true, map));

        } else {
            // Unknown method names get a plain failure reply.
            jsInterfaceListener.onJsCallback(config, jsInterfaceMap.get("DialogInterface").wrapResult(false));
        }
    }


    /**
     * Linear scan of every installed package, comparing names exactly; it returns true on the
     * first match.
     */
    public static boolean isAPPInstalled(Context mContext, String packageName) {
        List<PackageInfo> packageList = mContext.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageList.size(); i++) {
            if (packageList.get(i).packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public void whatsAppShare(String url, String t) {
        try{
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setPackage("com.whatsapp");
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, t + " " + url);
            MainActivity._instance.startActivity(sendIntent);
        }catch(Exception e){
            Log.e(TAG,"whatsAppShare:"+e);
        }

    }

    /**
     * Same text layout as whatsAppShare, but offered through the system chooser instead of one
     * fixed package.
     */
    public void systemShare(String url, String t) {

        try{
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, t + " " + url);
            MainActivity._instance.startActivity(Intent.createChooser(sendIntent, "share"));
        }catch(Exception e){
            Log.e(TAG,"systemShare:"+e);
        }
    }


    /**
     * Forwards the push parameters read from the intent to the page as a PUSH event.
     */
    public void onPushIntent(Intent data) {
        Map map = new HashMap();
        map.put("pushParams", Config.getPushParams(data));
        sendEvent(JsEventType.PUSH, map);
    }

    /**
     * Types other than these four are ignored. "init" refreshes the user agent first, which needs
     * initWebSetting to have run, and a null type throws a NullPointerException.
     */
    public void onSendEvent(String type) {
        if (type.equals("init")) {
            setUserAgent();
            Map map = new HashMap();
            map.put("deviceCode", Config.getDeviceCode(reactContext));
            map.put("appVersion", Config.getVersionName(reactContext));
            map.put("statusBarHeight", Config.getStatusBarHeight(reactContext));
            map.put("APPID", Config.getAppId(reactContext));
            map.put("type", "android");
            map.put("device_version", Config.getDeviceVersion());
            map.put("token", Config.getPushToken());
            map.put("pushParams", Config.getPushParams(activity.getIntent()));

            sendEvent(JsEventType.INIT, map);
        } else if (type.equals("FB_TOKEN")) {
            Map map = new HashMap();
            map.put("fbToken", Config.getFbToken());
            sendEvent(JsEventType.FB_TOKEN, map);
        } else if (type.equals("GG_TOKEN")) {
            Map map = new HashMap();
            map.put("ggToken", Config.getGgToken());
            sendEvent(JsEventType.GG_TOKEN, map);
        } else if (type.equals("NATIVE_BACK")) {
            Map map = new HashMap();
            map.put("isBack", true);
            sendEvent(JsEventType.NATIVE_BACK, map);
        }
    }

    public void onBack(){
        // History is used only outside the two root routes. On a page whose URL contains /#/app,
        // back exits even when history exists; elsewhere with no history it exits too.
        if( m_wvMain.canGoBack() && m_wvMain.getUrl().indexOf("/#/app") < 0 && m_wvMain.getUrl().indexOf("/#/registerLogin") < 0){
            m_wvMain.goBack();
        }else{
            RootUtils.onExit(reactContext, activity);
        }
    }


    public boolean onExit() {
        // Returns true after exiting when the current URL contains either root route past index 0,
        // otherwise false, so the caller can fall back to its own handling.
        if( m_wvMain.getUrl().indexOf("/#/app") > 0 || m_wvMain.getUrl().indexOf("/#/registerLogin") > 0 ){
            RootUtils.onExit(reactContext, activity);
            return true;
        }else
            return false;
    }

    public void loadUrl(String url) {
        // Recording the URL first is what lets reloadUrl and the page's onReload return to it.
        curUrl = url;
        Log.d(TAG, " loadUrl  url:" + url);
        m_wvMain.loadUrl(url);
    }

    public void reloadUrl() {
        m_wvMain.loadUrl(curUrl);
    }

    public void setDetailUrl(String url) {
        this.detailUrl = url;
    }


    /**
     * Posted to the view's thread so that it can be called from any thread.
     */
    public void reload() {
        m_wvMain.post(new Runnable() {
            @Override
            public void run() {
                m_wvMain.reload();

            }
        });
    }

    public void handlerResult(int requestCode, int resultCode, Intent data) {
        JsInterfaceConfig config = jsInterfaceListener.getJsConfig(requestCode);
        if (config == null) {
            return;
        }
    }

    public void setLoaderListener(WebLoaderListener loaderListener) {
        this.loaderListener = loaderListener;
    }

    /**
     * activity must be assigned before initJsInterface, which builds interface objects from it.
     * The constructor does not call initWebSetting, so the caller must do that before loading
     * pages.
     */
    public WebViewHelper(Context context, Activity activity, WebView m_wvMain, WebLoaderListener listener) {
        this.activity = activity;
        this.m_wvMain = m_wvMain;
        this.reactContext = context;
        initJsInterface();
        this.loaderListener = listener;
    }

    private void onShowDownloadProgressDialog(String downloadUrl) {

        // On Android M and later, a missing write permission parks the URL and requests the
        // permission; the download restarts from onRequestPermissionsResult only if the permission
        // is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = reactContext.checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                this.permissionBackUrl = downloadUrl;
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE
                );

                return;
            }else{
                Log.e("Permission error", "You have permission");
            }

        }

        // Only one download dialog runs at a time: a request made while one is showing is ignored,
        // and an old hidden dialog is dismissed before a new one replaces it.
        if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
            return;
        }

        if (downloadProgressDialog != null) {
            downloadProgressDialog.dismiss();
        }

        downloadProgressDialog = new DownloadProgressDialog(reactContext, activity,downloadUrl);

        downloadProgressDialog.setCancelable(false);
        downloadProgressDialog.show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The download dialog gets results only while it is showing; PictureUtils gets every
        // result once it exists.
        if(downloadProgressDialog != null && downloadProgressDialog.isShowing()){
            downloadProgressDialog.onActivityResult(requestCode, resultCode, data);

        }
        if(mPictureUtils != null)
            mPictureUtils.onActivityResult(requestCode,resultCode,data);
    }


    public void initApp(){
        // One specific app id first asks the server which start page to use; all others load host
        // + react path + "/#/" directly.
        if (Config.getAppId(reactContext).equals("5002")){
            isExamine();
        }else{
            loadUrl(reactContext.getString(R.string.host) + getReactPath() + "/#/");
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){

        // A download is resumed only for this helper's request code, with a URL parked and the
        // first permission granted; the result then goes on to PictureUtils whatever the request
        // code.
        if(requestCode == REQUEST_CODE){
            if(permissionBackUrl != null){
                if(grantResults.length >0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    onShowDownloadProgressDialog(permissionBackUrl);
                }
            }
        }
        //照相机权限回调
        if (mPictureUtils != null) {
            mPictureUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    public String getReactPath(){
        return reactContext.getString(R.string.react_path);   // web 路径
    }


    public void clearCache() {
        // clearCache(true) also removes cached files on disk, and history and form data are
        // cleared along with it.
        m_wvMain.clearCache(true);
        m_wvMain.clearHistory();
        m_wvMain.clearFormData();
    }

    public void onClearAndReload(final String version, final Context context) {
        m_wvMain.post(new Runnable() {
            @Override
            public void run() {
                // The steps run in order on the view's thread: stop loading, clear the caches,
                // reload, then store the new version so that later checks compare against it.
                m_wvMain.stopLoading();
                clearCache();
                m_wvMain.reload();
                RootUtils.setH5Version(version, context);
            }
        });
    }

    public void isExamine() {
        // On a 200 response, res_data.value.isExamine equal to "1" loads the guest page and any
        // other value loads the normal start page; a non-200 response also loads the normal start
        // page.
        new MyHttpURLConnection(reactContext.getString(R.string.host) + "/fantasy_web/services/app/homepageStatus.json?appID=" + Config.getAppId(reactContext) + "&appVersion=" + Config.getVersionName(reactContext),reactContext).onConnect(new MyHttpURLConnection.OnHttpResultListener() {
            @Override
            public void onResult(int responseCode, JSON data) {
                if (responseCode == 200) {
                    JSON jsonObj = data.getJsonObj("res_data").getJsonObj("value");
                    final String isExamine = jsonObj.get("isExamine");

                    m_wvMain.post(new Runnable() {
                        @Override
                        public void run() {
                            if( isExamine != null && isExamine.equals("1") ){
                                loadUrl(reactContext.getString(R.string.host) + "/guest/#/");
                            }else{
                                loadUrl(reactContext.getString(R.string.host) + getReactPath()  + "/#/");
                            }
                        }
                    });

                }else{
                    loadUrl(reactContext.getString(R.string.host) + getReactPath()  + "/#/");
                }

            }
        });
    }

    public void getH5Version() {
        // Reads h5_version from the web app's config.json; when RootUtils.isUpdate reports it as
        // newer, the cache is cleared and the page reloaded. Non-200 responses change nothing.
        new MyHttpURLConnection(reactContext.getString(R.string.host) + getReactPath()  + "/config.json",reactContext).onConnect(new MyHttpURLConnection.OnHttpResultListener() {
            @Override
            public void onResult(int responseCode, JSON data) {
                if (responseCode == 200) {
                    String remoteVersion = data.get("h5_version");
                    if (RootUtils.isUpdate(remoteVersion, reactContext)) {
                        onClearAndReload(remoteVersion, reactContext);

                    }

                }

            }
        });
    }
}
