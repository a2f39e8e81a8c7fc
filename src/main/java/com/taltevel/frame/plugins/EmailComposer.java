/*
 * Opens an email app prefilled from a page request. execute turns the first argument object into
 * an EmailMo, and sendEmial copies its recipients, subject and body into an ACTION_SEND intent
 * typed message/rfc822. The two branches of sendEmial differ only in how the To address is taken,
 * and both set Constant.isEBP once the activity has started. The page only ever receives OK,
 * INVALID_ACTION or JSON_EXCEPTION.
 */
package com.taltevel.frame.plugins;

import android.content.Intent;
import android.util.Log;

import com.taltevel.frame.data.constant.Constant;
import com.taltevel.frame.data.mo.EmailMo;
import com.phonegap.api.Plugin;

import org.apache.cordova.api.PluginResult;
import org.apache.cordova.api.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONObject;

public class EmailComposer extends Plugin {
    /**
     * Holds the most recent request and is replaced on each showEmailComposer call.
     */
    private EmailMo emailMo;

    @Override
    public PluginResult execute(String action, JSONArray jsonarray, String callbackId) {
        Status status = Status.OK;
        String result = "";
        PluginResult pluginResult;
        Log.e("EmailComposer", "EmailComposer execute action: " + action);
        try {
            if (action.equals("showEmailComposer")) {
                JSONObject emailJson = (JSONObject) jsonarray.get(0);
                System.out.println("json:" + emailJson.toString());
                emailMo = new EmailMo(emailJson);

                sendEmial(emailMo);
            } else {
                status = Status.INVALID_ACTION;
            }

            pluginResult = new PluginResult(status, result);
        } catch (Exception e) {
            // sendEmial does not catch an ActivityNotFoundException from startActivity, so that
            // error ends up here and the page gets JSON_EXCEPTION.
            pluginResult = new PluginResult(Status.JSON_EXCEPTION);
        }
        return pluginResult;
    }

    private void sendEmial(EmailMo emailMo) {
        // A null or empty To field sends nothing, and execute still reports OK.
        if (emailMo.getToRecipients() != null && !"".equals(emailMo.getToRecipients())) {
            if (emailMo.getToRecipients().startsWith("mailto:")) {
                Intent it = new Intent(Intent.ACTION_SEND);
                String[] tos = {emailMo.getToRecipients().substring(emailMo.getToRecipients().indexOf(":") + 1)};
                it.putExtra(Intent.EXTRA_EMAIL, tos);
                if (emailMo.getCcRecipients() != null) {
                    String[] ccs = {emailMo.getCcRecipients()};
                    it.putExtra(Intent.EXTRA_CC, ccs);
                }
                if (emailMo.getBccRecipients() != null) {
                    String[] bcc = {emailMo.getBccRecipients()};
                    it.putExtra(Intent.EXTRA_BCC, bcc);
                }
                if (emailMo.getBody() != null) {
                    // Each literal "</n>" marker in the body becomes a newline, so "Hi</n>Bye"
                    // becomes two lines.
                    it.putExtra(Intent.EXTRA_TEXT, emailMo.getBody().replaceAll("</n>", "\n").toString());
                }
                if (emailMo.getSubject() != null) {
                    it.putExtra(Intent.EXTRA_SUBJECT, emailMo.getSubject());
                }
                it.setType("message/rfc822");
                cordova.getActivity().startActivity(it);
                // The flag is set only after startActivity has returned without throwing.
                Constant.isEBP = true;
            } else {
                Intent it = new Intent(Intent.ACTION_SEND);
                String[] tos = {emailMo.getToRecipients()};
                it.putExtra(Intent.EXTRA_EMAIL, tos);
                if (emailMo.getCcRecipients() != null) {
                    String[] ccs = {emailMo.getCcRecipients()};
                    it.putExtra(Intent.EXTRA_CC, ccs);
                }
                if (emailMo.getBccRecipients() != null) {
                    String[] bcc = {emailMo.getBccRecipients()};
                    it.putExtra(Intent.EXTRA_BCC, bcc);
                }
                if (emailMo.getBody() != null) {
                    it.putExtra(Intent.EXTRA_TEXT, emailMo.getBody().replaceAll("</n>", "\n").toString());
                }
                if (emailMo.getSubject() != null) {
                    it.putExtra(Intent.EXTRA_SUBJECT, emailMo.getSubject());
                }
                it.setType("message/rfc822");
                cordova.getActivity().startActivity(it);
                Constant.isEBP = true;
            }
        }
    }
}
