/*
 * A WebView that hands its page loading, JavaScript events and activity, permission and push
 * callbacks to one WebViewHelper. The constructor sets up debugging and the helper, and the host
 * activity forwards its lifecycle calls through the public methods. The view destroys itself when
 * it is detached from its window.
 */
package com.lorvebex.fantasy.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.lorvebex.fantasy.R;
import com.lorvebex.fantasy.webview.listener.WebLoaderListener;

public class ReactView extends WebView implements WebLoaderListener{

    private WebViewHelper webViewHelper = null;

    public ReactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setWebContentsDebuggingEnabled exists only from API 19 (KitKat), so older devices skip
        // it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setWebContentsDebuggingEnabled(!isProduction(context));
        }

        // The context is cast to Activity, so the view must be inflated with an Activity context
        // or the constructor throws ClassCastException.
        WebViewHelper webViewHelper = new WebViewHelper(context, (Activity) context, this, this);
        webViewHelper.initWebSetting();
        webViewHelper.getH5Version();
        this.webViewHelper = webViewHelper;
    }

    // Re-toggle focusability so the view keeps key focus while the soft keyboard is involved
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        this.setFocusable(false);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        return super.dispatchKeyEventPreIme(event);
    }

    // Production means: no LAN/test host, not a landebug/staging flavor and not a debuggable build
    public boolean isProduction(Context context) {
        // A host containing "192.168" or "hwww" counts as non-production. So does any build whose
        // application flags mark it debuggable.
        String host = context.getString(R.string.host);
        if(host.indexOf("192.168")<0 && host.indexOf("hwww")<0
        		&& !"quizTokGoogle".equals("landebug") 
        		&& !"quizTokGoogle".equals("staging") 
        		&& !isDebug(context)) {
            return true;
        }
        return false;
    }

    public boolean isDebug(Context context) {
        return (context.getApplicationInfo() != null) && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void loadReactUrl(@Nullable String basePath) {
        webViewHelper.loadUrl(basePath);
    }

    public void initApp() {
        webViewHelper.initApp();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.removeAllViews();
        // After destroy the WebView cannot be used again, so re-adding this instance to a window
        // will not work; a new view must be created.
        this.destroy();
    }

    public void onSendEvent(String dataString) { webViewHelper.onSendEvent(dataString); }

    public void onBack() {
        webViewHelper.onBack();
    }

    public boolean onExit() {
        return webViewHelper.onExit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        webViewHelper.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onProgressChanged(int newProgress) {

    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        webViewHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onPushIntent(Intent intent) {
        // This method checks for a null helper before forwarding; the other forwarding methods do
        // not.
        if(null != webViewHelper) {
            webViewHelper.onPushIntent(intent);
        }
    }

    public void toRecatJS(String s) {

    }

}
