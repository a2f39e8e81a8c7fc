/*
 * Opens the phone dialer with a number sent from the web page. execute reads "number" from the
 * first argument object, and dialPhone builds an ACTION_DIAL intent, which shows the number in the
 * dialer without placing the call. Starting the dialer sets Constant.isEBP.
 */
package com.taltevel.frame.plugins;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.taltevel.frame.data.constant.Constant;
import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import org.apache.cordova.api.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneDialer extends Plugin {
    @Override
    public PluginResult execute(String action, JSONArray jsonarray, String callbackId) {
        Status status = Status.OK;
        String result = "";
        PluginResult pluginResult;
        Log.e("PhoneDialer", "PhoneDialer execute action: " + action);
        try {
            if (action.equals("dialPhone")) {
                JSONObject phoneJson = (JSONObject) jsonarray.get(0);
                String number = phoneJson.getString("number");
                dialPhone(number);
            } else {
                status = Status.INVALID_ACTION;
            }

            // A dial failure inside dialPhone is only logged, so the page still gets OK. Only
            // argument problems reach the catch and produce JSON_EXCEPTION.
            pluginResult = new PluginResult(status, result);
        } catch (Exception e) {
            pluginResult = new PluginResult(Status.JSON_EXCEPTION);
        }
        return pluginResult;
    }

    /**
     * Opens the dialer with the specified phone number.
     *
     * @param number String containing the number to dial
     */
    private void dialPhone(String number) {
        Log.e("PhoneDialer", "PhoneDialer.dialPhone(" + number + ")");
        // A null or empty number is ignored, and the call still returns OK.
        if (number != null && !"".equals(number)) {
            // A number that already carries the tel: scheme is used as it is; otherwise the scheme
            // is added, so "5551234" becomes "tel:5551234". Both forms end in the same kind of
            // intent.
            if (number.startsWith("tel:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(number));
                    ctx.getActivity().startActivity(intent);
                    Constant.isEBP = true;
                } catch (ActivityNotFoundException e) {
                    Log.e("Cordova", "Error dialing " + number + ": " + e.toString());
                }
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + number));
                    ctx.getActivity().startActivity(intent);
                    Constant.isEBP = true;
                } catch (ActivityNotFoundException e) {
                    Log.e("Cordova", "Error dialing " + number + ": " + e.toString());
                }
            }
        }
    }

}
