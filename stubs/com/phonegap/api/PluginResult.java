// Stand-in for Cordova 2.x's legacy com.phonegap plugin result, the same as the org.apache.cordova one.
package com.phonegap.api;

import org.json.JSONObject;

public class PluginResult extends org.apache.cordova.api.PluginResult {
    public PluginResult(Status status) {
        super(status);
    }

    public PluginResult(Status status, String message) {
        super(status, message);
    }

    public PluginResult(Status status, JSONObject message) {
        super(status, message);
    }
}
