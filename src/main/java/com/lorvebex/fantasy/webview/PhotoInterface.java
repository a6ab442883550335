/*
 * Provides a JavaScript bridge object built on AbstractJsInterface, with photo and mutiPhoto entry
 * points that each take a config and a listener. Activity results are passed straight to the
 * parent's onResult.
 */
package com.lorvebex.fantasy.webview;

import android.content.Context;

import com.lorvebex.fantasy.webview.conf.JsInterfaceConfig;
import com.lorvebex.fantasy.webview.listener.JsInterfaceListener;

import java.util.Map;

public class PhotoInterface extends AbstractJsInterface {

	public PhotoInterface(Context context) {
		super(context);
	}

	public void photo(final JsInterfaceConfig _config, final JsInterfaceListener listener) {
	}

	public void mutiPhoto(final JsInterfaceConfig _config, final JsInterfaceListener listener) {
	}

	@Override
	public void onResult(int requestCode, int resultCode, Map data) {
		super.onResult(requestCode, resultCode, data);
	}

}
