/*
 * Clears every cookie held by the WebView CookieManager when the action is "clearAllCookies". Any
 * other action returns INVALID_ACTION, and the arguments have no effect on the result.
 */
package com.taltevel.frame.plugins;

import android.webkit.CookieManager;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import org.apache.cordova.api.PluginResult.Status;
import org.json.JSONArray;

public class CookiePlugin extends Plugin {
	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		Status status = Status.OK;
		CookieManager cookieManager = CookieManager.getInstance();

		args.optJSONObject(0);

		if (action.equals("clearAllCookies")) {
			cookieManager.removeAllCookie();
		} else {
			status = Status.INVALID_ACTION;
		}
		return new PluginResult(status);
	}
}
