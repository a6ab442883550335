package com.lorvebex.fantasy.webview;

import android.content.Context;
import android.content.Intent;

import com.lorvebex.fantasy.webview.listener.JsInterfaceListener;
import com.lorvebex.fantasy.webview.listener.OnResultListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JavaScript的接口定义与实现的抽象类
 */
public abstract class AbstractJsInterface implements OnResultListener {
	/**
	 * 调用当前js接口的activity的上下文
	 */
	protected Context ctx;
	// 纪录页面和js的交互信息
	private Map<Integer, JsInterfaceListener> jsListenerMap = new HashMap<Integer, JsInterfaceListener>();

	public AbstractJsInterface(Context ctx) {
		super();
		this.ctx = ctx;
	}
	
	/**
	 * 处理正确的js交互信息，当成功之后，结果不关心，只关心是否成功
	 * 和包装结果信息
	 * @param isSuc 为true表示成功，为false表示失败
	 * @return Map 返回处理完成的JavaScript需要的格式
	 */
	public Map wrapResult(Boolean isSuc){
		return wrapResult(isSuc, null, "成功");
	}
	
	/***
	 * 处理正确的js交互信息，需要包装结果信息
	 * @param isSuc 为true表示成功，为false表示失败
	 * @param result 包装的结果
	 * @return Map 返回处理完成的JavaScript需要的格式
	 */
	public Map wrapResult(Boolean isSuc, Object result) {
		return wrapResult(isSuc, result, "成功");
	}

	/***
	 * 处理正确的js交互信息，需要包装结果信息同时有添加提示信息
	 * @param isSuc 为true表示成功，为false表示失败
	 * @param result 包装的结果，只支持String、JSONObject和Map类型
	 * @param msg 添加的提示信息
	 * @return Map 返回处理完成的JavaScript需要的格式
	 */
	public static Map wrapResult(Boolean isSuc, Object result, String msg) {
		// The returned map always has "resultCd" and "result"; "result" is the JSON text, so JS
		// receives a string even when the payload is a map.
		Map mp = new HashMap();
		// 包装返回码信息,0表示正确返回，-1表示出错了
		mp.put("resultCd", isSuc ? 0 : -1);
		JSON json = new JSON();
		// An empty msg leaves out the "msg" key rather than sending an empty string.
		if(!StringUtil.isEmpty(msg)){
			json.put("msg", msg);
		}
		
		if(result != null){
			// Only String, JSONObject and Map are accepted; any other non-null type throws at
			// runtime instead of being serialised.
			if(result instanceof String || result instanceof JSONObject){
				json.put("result", result);
			}else if(result instanceof Map){
				json.put("result", new JSON((Map) result).getObj());
			}else{
				throw new RuntimeException("不支持的"+result.getClass().getName()+"类型");
			}
		}
		mp.put("result", json.toString());

		return mp;
	}

	/**
	 * 检查当前的参数名是否都不为空，如果有一个为空，则直接返回true，否则返回false
	 * @param json 参数集合
	 * @param key key
	 * @return true为拥有参数为空值，假入有一个参数为空，直接返回true，否则返回false
	 */
	protected boolean checkNullParam(JSON json, String... key){
		for (String keyStr : key) {
			// A key counts as missing only when get returns null; the first missing key ends the
			// scan.
			if(json.get(keyStr) == null){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 当调用js的时候，因为需要，某些接口需要在当前客户端的activity中启动另一个新的activity，
	 * 则调用当前函数，主要解决页面之间的参数传递
	 * @param requestCode 为当前页面的id，回调当前页面的时候用的到
	 * @param intent 即为当前activity携带参数跟随着跳转过去
	 * @param cls 新的Activity的Class
	 * @param listener 当新的activity回调过来的之后，需要重新回到当前业务进行处理
	 */
	protected void startActivityForResult(int requestCode, Intent intent
			, Class cls, JsInterfaceListener listener){
		// 放入参数准备
		jsListenerMap.put(requestCode, listener);
		// Only the listener is stored and the target class set on the intent; nothing here starts
		// the activity.
		intent.setClass(ctx, cls);
	}
	
	/**
	 * 准备另一个页面需要的请求参数
	 * @param requestCode 调用方唯一认证编号
	 * @param listener 当调用方请求返回的时候需要用到的Listener
	 * @param cls 页面类型
	 */
	protected void putJsListenerMap(int requestCode, JsInterfaceListener listener, Class cls){
		// A later call with the same requestCode replaces the earlier listener.
		jsListenerMap.put(requestCode, listener);
	}
	
	/**
	 * 通过requestCode获取对应发起方的JsInterfaceListener
	 * @param requestCode 调用方的唯一认证编号
	 * @return JsInterfaceListener 调用方设置的JsInterfaceListener
	 */
	protected JsInterfaceListener getJsListener(int requestCode){
		// Each listener is handed out once: it is removed on lookup, so a second result with the
		// same requestCode finds nothing.
		JsInterfaceListener listener = jsListenerMap.get(requestCode);
		jsListenerMap.remove(requestCode);
		return listener;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lorvebex.fantasy.webview.listener.OnResultListener#onResult(int, int, java.util.Map)
	 */
	@Override
	public void onResult(int requestCode, int resultCode,
			Map data) {
	}
}
