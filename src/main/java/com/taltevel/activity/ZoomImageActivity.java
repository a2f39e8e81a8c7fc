/*
 * Loads the image URL held in the shared Constant.zoomImageUrl into a WebView with pinch and
 * built-in zoom controls. Wide viewport and overview mode start the image fitted to the screen. On
 * destroy it sets the shared Constant.bolZoomImage flag back to true before the activity goes.
 */
package com.taltevel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.alratec.ministudio.R;
import com.taltevel.frame.data.constant.Constant;

/**
 * Shows the image at Constant.zoomImageUrl, zoomable; once it closes another zoom may open.
 */
public class ZoomImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoomimage);
		WebView image = (WebView) findViewById(R.id.mWebView);
		image.getSettings().setSupportZoom(true);
		image.getSettings().setBuiltInZoomControls(true);
		image.getSettings().setUseWideViewPort(true);
		image.getSettings().setLoadWithOverviewMode(true);
		image.loadUrl(Constant.zoomImageUrl);
	}

	@Override
	protected void onDestroy() {
		Constant.bolZoomImage = true;
		super.onDestroy();
	}
}
