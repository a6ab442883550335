/*
 * A JS interface that only forwards its context to AbstractJsInterface.
 */
package com.lorvebex.fantasy.webview;

import android.content.Context;

/**
 * 页面跳转相关api实现
 */
public class IntentInterface extends AbstractJsInterface {

	public IntentInterface(Context ctx) {
		super(ctx);
	}
}
