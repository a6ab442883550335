/*
 * Enumerates the event kinds exchanged with page JavaScript: init, login tokens, push, back.
 */
package com.lorvebex.fantasy.webview.conf;

public enum JsEventType {
    INIT,

    /**
     * 初始化fb，返回登录信息给js
     */
    FB_TOKEN,
    
    /**
     * 初始化gg，返回登录信息给js
     */
    GG_TOKEN,

    /**
     * 消息推送
     */
    PUSH, 
    NATIVE_BACK;
    
}
