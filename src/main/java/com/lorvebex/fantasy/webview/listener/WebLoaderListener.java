/*
 * Receives page-load progress updates from the web view as an integer.
 */
package com.lorvebex.fantasy.webview.listener;

public interface WebLoaderListener {
    /**
     * 网页加载进度回调
     */
    public void onProgressChanged(int newProgress);

}
