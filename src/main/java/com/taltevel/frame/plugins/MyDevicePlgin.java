/*
 * Returns the device's Settings.Secure.ANDROID_ID to the web page as {"udid": id} when the action
 * is getUdid. Other actions get INVALID_ACTION with a null message, and any exception yields
 * JSON_EXCEPTION.
 */
package com.taltevel.frame.plugins;

import android.provider.Settings;
import android.util.Log;

import com.phonegap.api.Plugin;

import org.apache.cordova.api.PluginResult;
import org.apache.cordova.api.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyDevicePlgin extends Plugin {
    private String TAG = "MyDevicePlgin";

    @Override
    public PluginResult execute(String action, JSONArray args, String callbackId) {
        Status status = Status.OK;
        JSONObject jsonObject = null;
        PluginResult pluginResult;
        Log.e(TAG, "MyDevicePlgin execute action: " + action);
        try {
            if (action.equals("getUdid")) {
                jsonObject = new JSONObject();
                jsonObject.put("udid", getUdid());
            } else {
                status = Status.INVALID_ACTION;
            }

            pluginResult = new PluginResult(status, jsonObject);
        } catch (Exception e) {
            pluginResult = new PluginResult(Status.JSON_EXCEPTION);
        }
        return pluginResult;
    }

    private String getUdid() {
        // ANDROID_ID is read through the activity's content resolver from the Android secure
        // settings, and it is logged before being returned.
        final String deviceId = Settings.Secure.getString(cordova.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.i(TAG, "udid:" + deviceId);
        return deviceId;
    }
}
