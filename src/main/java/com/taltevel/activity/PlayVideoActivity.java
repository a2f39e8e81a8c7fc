/*
 * Shows a web page in a WebView with JavaScript on, loading the URL from the "playUrl" extra of
 * the starting intent; tapping the close view finishes the activity and returns to the caller.
 */
package com.taltevel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.alratec.ministudio.R;

/**
 * Plays the video page given in the "playUrl" extra.
 */
public class PlayVideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playvideo);
		WebView player = (WebView) findViewById(R.id.playvideo);
		player.getSettings().setJavaScriptEnabled(true);
		player.loadUrl(getIntent().getStringExtra("playUrl"));
		findViewById(R.id.player_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
