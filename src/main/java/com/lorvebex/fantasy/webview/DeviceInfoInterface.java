package com.lorvebex.fantasy.webview;

import android.content.Context;

import com.lorvebex.fantasy.webview.conf.JsInterfaceConfig;
import com.lorvebex.fantasy.webview.listener.JsInterfaceListener;

/**
 * 获取应用信息api实现
 */
public class DeviceInfoInterface extends AbstractJsInterface{
	
	/**
	 * Both methods below do nothing and never call the listener, so a JS caller waiting on them
	 * gets no reply.
	 */
	public DeviceInfoInterface(Context ctx) {
		super(ctx);
	}

	/**
	 * 获取应用信息，APP名称，版本号等
	 * @param jsConfig webview的配置信息
	 * @param listener 返回结果
	 */
	public void getAppInfo(JsInterfaceConfig jsConfig, JsInterfaceListener listener) {
		
	}
	
	/**
	 * 获取网络类型信息
	 * @param jsConfig webview的配置信息
	 * @param listener 返回结果
	 */
	public void getNetworkInfo(JsInterfaceConfig jsConfig, JsInterfaceListener listener) {
		
	}
}
