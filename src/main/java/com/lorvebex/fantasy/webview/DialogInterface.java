/*
 * Exposes dialog calls to the web page: a short toast, a two-button confirm box, and handling of
 * results from activities opened through the base class. Each call reads its parameters from the
 * config's request JSON, and if any is missing it reports failure through the listener before
 * showing anything. Every answer goes through the listener's onJsCallback as a map built by
 * wrapResult. onResult takes back the listener that startActivityForResult stored under the same
 * request code, so each registration answers at most once.
 */
package com.lorvebex.fantasy.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lorvebex.fantasy.webview.conf.JsInterfaceConfig;
import com.lorvebex.fantasy.webview.listener.JsInterfaceListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 调起对话框相关api实现
 */
public class DialogInterface extends AbstractJsInterface {
	// 页面返回的结果码
	private static final int RESULT_OK = -1;
	private static final int RESULT_CANCELED = 0;

	public DialogInterface(Context ctx) {
		super(ctx);
	}

	/**
	 * 短提示框
	 * @param jsConfig webview的配置信息
	 * @param listener 返回结果
	 */
	public void showToast(final JsInterfaceConfig jsConfig, final JsInterfaceListener listener) {
		final JSON reqParam = jsConfig.getReqParam();
		// A missing msg gives the page resultCd -1, and no toast is shown.
		if(checkNullParam(reqParam, "msg")){
			listener.onJsCallback(jsConfig, wrapResult(false, WebViewHelper.JS_ERROR_PARAM_ERR, "msg不能为空"));
			return ;
		}
		
		Toast.makeText(ctx, reqParam.get("msg"), Toast.LENGTH_SHORT).show();
		listener.onJsCallback(jsConfig, wrapResult(true));
	}

	/**
	 * 弹出确认框
	 * @param jsConfig webview的配置信息
	 * @param listener 返回结果
	 */
	public void showConfirm(final JsInterfaceConfig jsConfig, final JsInterfaceListener listener) {
		final JSON reqParam = jsConfig.getReqParam();
		// All four keys are required; if any one is null the call fails before a dialog is built.
		if(checkNullParam(reqParam, "msg","title", "positiveName", "negativeName")){
			listener.onJsCallback(jsConfig, wrapResult(false, WebViewHelper.JS_ERROR_PARAM_ERR, "msg不能为空"));
			return ;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		
		builder.setTitle(reqParam.get("title"))
			.setMessage(reqParam.get("msg"))
			.setPositiveButton(reqParam.get("positiveName"), 
					new android.content.DialogInterface.OnClickListener() {
				/**
				 * 点击的时候相应的回调
				 */
				@Override
				public void onClick(android.content.DialogInterface dialog, int which) {
					// The page gets the string "true" with resultCd 0; dismiss does not fire the
					// cancel listener below, so one tap gives exactly one callback.
					listener.onJsCallback(jsConfig, wrapResult(true, "true"));
					dialog.dismiss();
				}
			})
			.setNegativeButton(reqParam.get("negativeName"), 
					new android.content.DialogInterface.OnClickListener() {
				/**
				 * 点击的时候相应的回调
				 */
				@Override
				public void onClick(android.content.DialogInterface dialog, int which) {
					listener.onJsCallback(jsConfig, wrapResult(true, "false"));
					dialog.dismiss();
				}
			});
		// Cancelling by back or outside tap answers "false", as the negative button does.
		builder.setCancelable(true);
		builder.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(android.content.DialogInterface dialog) {
				listener.onJsCallback(jsConfig, wrapResult(true, "false"));
			}
		});
		builder.create().show();
		
	}

	
	/**
	 * 当需要调起其他页面的时候，需要留下跟当前页面不变的参数
	 * @param requestCode 为当前页面的id，回调当前页面的时候用的到
	 * @param intent 即为当前activity携带参数跟随着跳转过去
	 * @param cls 新的Activity的Class
	 * @param listener 当新的activity回调过来的之后，需要重新回到当前业务进行处理
	 */
	@Override
	public void startActivityForResult(int requestCode, Intent intent,
			Class cls, JsInterfaceListener listener) {
		// Only delegates: the base stores the listener under requestCode and points the intent at
		// cls, so onResult can find the listener later by the same code.
		super.startActivityForResult(requestCode, intent, cls, listener);
	}

	@Override
	public void onResult(int requestCode, int resultCode, Map data) {
		super.onResult(requestCode, resultCode, data);
		
		// getJsListener also removes the entry, so a repeated result with the same code finds
		// nothing and returns here.
		JsInterfaceListener jsListener = getJsListener(requestCode);
		if(jsListener == null){
			// 如果找不到，则直接返回
			return ;
		}
		
		JsInterfaceConfig jsConfig = jsListener.getJsConfig(requestCode);
		// Every branch passes true, so resultCd is 0 even for failure or timeout, and the outcome
		// is carried in result_code. Example: resultCode -1 gives a result string with msg 支付成功
		// and result {result_code: "0"}. A code other than -1, 0 or -2 sends no callback.
		if(resultCode == RESULT_OK){
			// 充值成功
			Map result = new HashMap();
			result.put("result_code", "0");
			
			jsListener.onJsCallback(jsConfig, wrapResult(true, result, "支付成功"));
		}else if(resultCode == RESULT_CANCELED){
			// 充值失败或者取消
			Map result = new HashMap();
			result.put("result_code", "6000");
			
			// 此处支付失败和取消都为6000
			jsListener.onJsCallback(jsConfig, wrapResult(true, result, "支付失败"));
		}else if(resultCode == -2){
			// 登录超时
			Map result = new HashMap();
			result.put("result_code", "");
			
			jsListener.onJsCallback(jsConfig, wrapResult(true, result, "用户登录超时"));
		}
	}
	
}
