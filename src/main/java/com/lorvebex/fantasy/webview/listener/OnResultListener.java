/*
 * Callback that hands a request's result codes and data map back.
 */
package com.lorvebex.fantasy.webview.listener;

import java.util.Map;

public interface OnResultListener {

    /**
     * 返回Js数据
     */
    public void onResult(int requestCode, int resultCode, Map data);
    
}
