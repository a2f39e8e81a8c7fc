/*
 * Passes actions from the web page to native Android code. execute matches the action string,
 * reads a "url" from the first argument object where one is needed, and hands off to private
 * helpers that start an activity or send a broadcast. Only getDevType fills the returned JSON
 * object; the other known actions return OK with an empty object. Zoom requests share static state
 * with the rest of the app through Constant.
 */
package com.taltevel.frame.plugins;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alratec.ministudio.R;
import com.taltevel.activity.PlayVideoActivity;
import com.taltevel.activity.ZoomImageActivity;
import com.taltevel.frame.data.constant.Constant;
import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import org.apache.cordova.api.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONObject;

public class ApponPlugin extends Plugin {
    private final String TAG = "ApponPlugin";

    @Override
    public PluginResult execute(String action, JSONArray args, String callbackId) {
        Status status = Status.OK;
        JSONObject jsonObject = new JSONObject();
        PluginResult pluginResult;
        Log.e(TAG, "ApponPlugin execute action: " + action);
        // Any exception in this block falls to the catch and returns JSON_EXCEPTION: a missing
        // "url" key, a first argument that is not a JSON object, or an activity that cannot be
        // started.
        try {
            if (action.equals("didLoad")) {
                didLoad();
            } else if (action.equals("youtubeVideo")) {
                JSONObject optionJSON = (JSONObject) args.get(0);
                String url = optionJSON.getString("url");
                Log.e(TAG, "YoutubeVideo:url:" + url);
                playVideo(url);
            } else if (action.equals("zoomImage")) {
                JSONObject optionJSON = (JSONObject) args.get(0);
                String url = optionJSON.getString("url");
                Log.e(TAG, "zoomImage:url:" + url);
                // The flag is cleared before launching, so only one zoom screen opens. While it
                // stays false, later zoomImage calls skip the launch but still return OK.
                if (Constant.bolZoomImage) {
                    Constant.bolZoomImage = false;
                    zoomImage(url);
                }
            } else if (action.equals("playYoukuVideo")) {
                JSONObject optionJSON = (JSONObject) args.get(0);
                String url = optionJSON.getString("url");
                Log.e(TAG, "playYoukuVideo:" + url);
                playYoukuVideo(url);
            } else if (action.equals("gotoWebsite")) {
                JSONObject jsonOption = (JSONObject) args.get(0);
                String url = jsonOption.getString("url");
                Log.e(TAG, "gotoWebsite:" + url);
                gotoWebsit(url);
            } else if (action.equals("getDevType")) {
                // The boolean resource isTablet is read through the application context. Its value
                // depends on the resource set Android picks for the device, and the result is
                // {"device":"tablet"} or {"device":"phone"}.
                boolean isPad = isTablet(ctx.getApplicationContext());
                if (isPad) {
                    jsonObject.put("device", "tablet");
                } else {
                    jsonObject.put("device", "phone");
                }
                Log.e("getDevType", "---------result:" + jsonObject);
            } else {
                status = Status.INVALID_ACTION;
            }

            pluginResult = new PluginResult(status, jsonObject);
        } catch (Exception e) {
            pluginResult = new PluginResult(Status.JSON_EXCEPTION);
        }
        return pluginResult;
    }

    /**
     * send broadcast that page loaded.
     */
    private void didLoad() {
        Intent didloadIntent = new Intent(Constant.BROADCAST_INTENTFILTER);
        ctx.getApplicationContext().sendBroadcast(didloadIntent);
    }

    /**
     * playing the youtube video.
     *
     * @param url
     */
    private void playVideo(String url) {
        Uri uri = Uri.parse(url);
        Intent intent;
        if (url.contains("youtube.com")) {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/*");
        }
        ctx.startActivity(intent);
    }

    /**
     * playing the youku video.
     *
     * @param url
     */
    private void playYoukuVideo(String url) {
        Intent intent = new Intent(ctx.getApplicationContext(), PlayVideoActivity.class);
        // PlayVideoActivity gets the address in the "playUrl" extra.
        intent.putExtra("playUrl", url);
        ctx.startActivity(intent);
    }

    private void zoomImage(String url) {
        Intent intent = new Intent(ctx.getApplicationContext(), ZoomImageActivity.class);
        // The zoom screen gets the address from the static Constant.zoomImageUrl, not from the
        // intent. It is set before startActivity so it is in place when the activity starts.
        Constant.zoomImageUrl = url;

        ctx.startActivity(intent);
    }

    private void gotoWebsit(String url) {
        Intent gotoWebsitIntent = new Intent(Constant.GO_TO_WEBSITE);
        // Receivers registered for Constant.GO_TO_WEBSITE get the address in the "website" extra;
        // this method does not open it.
        gotoWebsitIntent.putExtra("website", url);
        ctx.getApplicationContext().sendBroadcast(gotoWebsitIntent);
    }

    public boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }
}
