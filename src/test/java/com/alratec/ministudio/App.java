package com.alratec.ministudio;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taltevel.frame.data.SharedPreferenceSetting;
import com.taltevel.frame.util.FileUtil;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.apache.cordova.DroidGap;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts MainActivity as the launcher does and calls its page bridge as the page does. */
final class App {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    private App(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Starts the app; static state left by an earlier test is reset first. */
    static App start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtil.APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/appon";
        reset(SharedPreferenceSetting.class, "instance");
        reset(SharedPreferenceSetting.class, "setting");
        return launch();
    }

    private static App launch() throws Exception {
        App app = new App(Robolectric.buildActivity(MainActivity.class).setup());
        return app.waitFor(() -> app.webView() != null);
    }

    /** Starts the app again on the same storage and preferences. */
    App restart() throws Exception {
        controller.pause().stop().destroy();
        return launch();
    }

    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds; the app's own threads post to it. */
    App waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return this;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** appView, as it stands in webviewLayout (null until the page is loaded). */
    WebView webView() {
        ViewGroup layout = activity.findViewById(R.id.webviewLayout);
        if (layout == null || layout.getChildCount() == 0) {
            return null;
        }
        return (WebView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
    }

    String loadedUrl() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    SharedPreferences settings() {
        return activity.getSharedPreferences("apponSetting", Context.MODE_PRIVATE);
    }

    /** Waits for the alert dialog that shows the given message. */
    AlertDialog dialog(int message) throws Exception {
        String text = activity.getString(message);
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && String.valueOf(shadowOf(dialog).getMessage()).contains(text);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** cordova.exec(service, action, args) as the page makes it; answers {status, message}. */
    JSONObject exec(String service, String action, String argsJson) throws Exception {
        DroidGap.Bridge bridge = (DroidGap.Bridge) shadowOf(webView()).getJavascriptInterface("_cordovaNative");
        JSONObject answer = new JSONObject(bridge.exec(service, action, service + "1", argsJson));
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }
}
