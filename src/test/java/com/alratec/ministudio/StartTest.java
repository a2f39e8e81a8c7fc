/*
 * Checks a first run with empty settings. The bundled pack 20 of app 100 is recorded in the
 * apponSetting preferences and loaded from the assets. The splash stays visible until the page
 * calls didLoad.
 */
package com.alratec.ministudio;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunLoadsTheBundledPackageAndDidLoadHidesTheSplash() throws Exception {
        App app = App.start();

        SharedPreferences setting = app.activity.getSharedPreferences("apponSetting", Context.MODE_PRIVATE);
        assertEquals(100, setting.getInt("appId20", 0));
        assertEquals(20, setting.getInt("packVersion20", 0));
        assertEquals("com.alratec.ministudio/m20", setting.getString("currentVersion20", ""));
        assertEquals("file:///android_asset/web/100-all-20/m/index-phonegap.html", app.loadedUrl());
        View splash = app.activity.findViewById(R.id.startupLayout);
        assertEquals(View.VISIBLE, splash.getVisibility());

        JSONObject answer = app.exec("ApponPlugin", "didLoad", "[]");

        // 1 is Status.OK's ordinal in Cordova's PluginResult.Status; answering didLoad also hides
        // the splash layout.
        assertEquals(1, answer.getInt("status"));
        assertEquals(View.GONE, splash.getVisibility());
    }
}
