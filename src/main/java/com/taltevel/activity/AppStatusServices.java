package com.taltevel.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.taltevel.frame.data.constant.Constant;

/**
 * Runs while the app's activity lives, so that Constant.isAppOnForeground tells whether it is up.
 */
public class AppStatusServices extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		Constant.isAppOnForeground = true;
	}

	@Override
	public void onDestroy() {
		Constant.isAppOnForeground = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
