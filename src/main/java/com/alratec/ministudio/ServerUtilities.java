package com.alratec.ministudio;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.taltevel.activity.CommonUtilities;
import com.taltevel.frame.data.constant.PushConstant;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Registers this device's push registration id with the push server.
 */
public final class ServerUtilities {
	private static final String TAG = "ServerUtilities";

	/**
	 * posts the device id and the registration id to the push server; marks the app registered
	 * on the server only when the server accepts them
	 */
	public static boolean register(Context context, String regId) {
		HttpURLConnection conn = null;
		try {
			String body = "deviceId=" + URLEncoder.encode(String.valueOf(CommonUtilities.DeviceId), "UTF-8")
					+ "&regId=" + URLEncoder.encode(regId, "UTF-8");
			byte[] bytes = body.getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(PushConstant.PUSH_SERVER_URL).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			int status = conn.getResponseCode();
			if (status != 200) {
				throw new IOException("Post failed with error code " + status);
			}
			GCMRegistrar.setRegisteredOnServer(context, true);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "register failed: " + e.getMessage());
			GCMRegistrar.setRegisteredOnServer(context, false);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
