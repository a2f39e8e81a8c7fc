/*
 * Exposes one PhoneGap plugin action, playVideo, which takes a URL from the first element of the
 * argument array and hands it to another activity through a view intent. execute answers OK for
 * that action and INVALID_ACTION for any other, both with an empty message. It answers
 * JSON_EXCEPTION when the first argument cannot be read as a string.
 */
package com.taltevel.frame.plugins;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import org.json.JSONArray;
import org.json.JSONException;

public class VideoPlayerPlugin extends Plugin {
	private final String TAG = VideoPlayerPlugin.class.getSimpleName();
	private static final String YOU_TUBE = "youtube.com";

	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId) {
		PluginResult.Status status = PluginResult.Status.OK;
		String result = "";

        Log.e("VideoPlayer", "VideoPlayer execute action: " + action);

        try {
            if (action.equals("playVideo")) {
            	playVideo(data.getString(0));
            }
            else {
                status = PluginResult.Status.INVALID_ACTION;
            }
            return new PluginResult(status, result);
        } catch (JSONException e) {
            return new PluginResult(PluginResult.Status.JSON_EXCEPTION);
        }
	}

	private void playVideo(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = null;
		
		if (url.contains(YOU_TUBE)) {
			intent = new Intent(Intent.ACTION_VIEW, uri);
		} else {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "video/*");
		}
		ctx.startActivity(intent);
	}
}
