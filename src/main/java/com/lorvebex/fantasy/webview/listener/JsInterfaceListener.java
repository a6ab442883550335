/*
 * Contract for the bridge host: stores parsed calls by request id and photos by request-id string,
 * and receives each call's result map through onJsCallback.
 */
package com.lorvebex.fantasy.webview.listener;

import com.lorvebex.fantasy.webview.Photo;
import com.lorvebex.fantasy.webview.conf.JsInterfaceConfig;

import java.util.Map;

public interface JsInterfaceListener {

    public void setJsConfig(JsInterfaceConfig jic);

    public JsInterfaceConfig getJsConfig(int reqId);

    public void setFileMapping(String reqId, Photo fm);

    public Photo getFileMapping(String reqId);

    public void onJsCallback(JsInterfaceConfig jic, Map resultMap);
}
