/*
 * Opens a messaging app with a recipient and an optional body sent from the web page. execute
 * answers to the action name "showEmailComposer", builds an SMSMo from the first argument object
 * and passes it to sendSMS. sendSMS splits the To field into a phone number and an optional query,
 * and takes the body from the request or, failing that, from a "body=" query. It then starts an
 * ACTION_VIEW intent with "address" and "sms_body" extras. The two branches differ only in whether
 * an "sms:" prefix is removed and whether the number is trimmed.
 */
package com.taltevel.frame.plugins;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.taltevel.frame.data.constant.Constant;
import com.taltevel.frame.data.mo.SMSMo;
import com.phonegap.api.Plugin;

import org.apache.cordova.api.PluginResult;
import org.apache.cordova.api.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONObject;

public class SMSComposer extends Plugin {
    private SMSMo smsMo;

    @Override
    public PluginResult execute(String action, JSONArray jsonarray, String callbackId) {
        Status status = Status.OK;
        String result = "";
        PluginResult pluginResult;
        Log.e("SMSComposer", "SMSComposer execute action: " + action);
        try {
            if (action.equals("showEmailComposer")) {
                JSONObject emailJson = (JSONObject) jsonarray.get(0);
                System.out.println("json:" + emailJson.toString());
                // Replaces the model kept from any earlier call before sendSMS reads it.
                smsMo = new SMSMo(emailJson);

                sendSMS(smsMo);
            } else {
                status = Status.INVALID_ACTION;
            }

            pluginResult = new PluginResult(status, result);
        } catch (Exception e) {
            pluginResult = new PluginResult(Status.JSON_EXCEPTION);
        }
        return pluginResult;
    }

    private void sendSMS(SMSMo smsMo) {
        // "".endsWith(x) is true only when x is empty, so this check skips null or empty
        // recipients, and execute still reports OK.
        if (smsMo.getToRecipients() != null && !"".endsWith(smsMo.getToRecipients())) {
            if (smsMo.getToRecipients().startsWith("sms:")) {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    String phoneNum = null;
                    // A value of -1 means there is no query, so everything after the prefix is the
                    // number.
                    int parmIndex = smsMo.getToRecipients().indexOf('?');
                    if (parmIndex == -1) {
                        // Drops the four-character "sms:" prefix, so "sms:12345" gives "12345".
                        phoneNum = smsMo.getToRecipients().substring(4);
                        if (smsMo.getBody() != null && !"".equals(smsMo.getBody())) {
                            sendIntent.putExtra("sms_body", smsMo.getBody());
                        }
                    } else {
                        // For "sms:12345?body=hi" the '?' is at index 9, so the number is "12345".
                        phoneNum = smsMo.getToRecipients().substring(4, parmIndex);

                        // draw sms message
                        Uri uri = Uri.parse(smsMo.getToRecipients());
                        // A body in the request wins. The query is used only when the request body
                        // is null or empty, and only if the query starts with "body=", so
                        // "x=1&body=hi" adds no body.
                        if (smsMo.getBody() != null && !"".equals(smsMo.getBody())) {
                            sendIntent.putExtra("sms_body", smsMo.getBody());
                        } else {
                            String query = uri.getQuery();
                            if (query != null) {
                                if (query.startsWith("body=")) {
                                    // substring(5) skips the "body=" key, so "body=hi" gives "hi".
                                    sendIntent.putExtra("sms_body", query.substring(5));
                                }
                            }
                        }
                    }
                    sendIntent.setData(Uri.parse("sms:" + phoneNum));
                    sendIntent.putExtra("address", phoneNum);
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    cordova.getActivity().startActivity(sendIntent);
                    // The flag is set only after startActivity has returned without throwing.
                    Constant.isEBP = true;
                } catch (ActivityNotFoundException ex) {
                    // A missing messaging app is only logged, so execute still returns OK.
                    Log.e("Cordova", "Error sending sms " + smsMo.getToRecipients() + ":" + ex.toString());
                }
            } else {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    String phoneNum = null;
                    int parmIndex = smsMo.getToRecipients().indexOf('?');
                    if (parmIndex == -1) {
                        // Only this branch trims the number; a number with the "sms:" prefix keeps
                        // any spaces.
                        phoneNum = smsMo.getToRecipients().trim();
                        if (smsMo.getBody() != null && !"".equals(smsMo.getBody())) {
                            sendIntent.putExtra("sms_body", smsMo.getBody());
                        }
                    } else {
                        // For "12345?body=hi" the number is "12345", and the query after '?' is
                        // checked for a body below.
                        phoneNum = smsMo.getToRecipients().substring(0, parmIndex);

                        // draw sms message
                        Uri uri = Uri.parse(smsMo.getToRecipients());
                        if (smsMo.getBody() != null && !"".equals(smsMo.getBody())) {
                            sendIntent.putExtra("sms_body", smsMo.getBody());
                        } else {
                            String query = uri.getQuery();
                            if (query != null) {
                                if (query.startsWith("body=")) {
                                    sendIntent.putExtra("sms_body", query.substring(5));
                                }
                            }
                        }
                    }

                    sendIntent.setData(Uri.parse("sms:" + phoneNum));
                    sendIntent.putExtra("address", phoneNum);
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    cordova.getActivity().startActivity(sendIntent);
                    Constant.isEBP = true;
                } catch (ActivityNotFoundException ex) {
                    Log.e("Cordova", "Error sending sms " + smsMo.getToRecipients() + ":" + ex.toString());
                }
            }
        }
    }
}
