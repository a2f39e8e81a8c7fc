// Stand-in for Cordova 2.x's DroidGap activity (Cordova 2.x is not served by any registry).
// The first loadUrl creates appView inside root; the plugins listed in res/xml/plugins.xml are
// created with ctx and cordova set to this activity; the page reaches them through the
// "_cordovaNative" JavaScript interface, which window.cordova.exec wraps once each page loads.
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.phonegap.api.Plugin;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.api.PluginResult;
import org.apache.cordova.api.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

public class DroidGap extends Activity {
    public static String TAG = "DroidGap";

    /** Defines window.cordova.exec(success, fail, service, action, args) and fires deviceready. */
    private static final String BRIDGE_SCRIPT = "window.cordova = window.cordova || {};"
            + "cordova.exec = function(success, fail, service, action, args) {"
            + " var r = JSON.parse(_cordovaNative.exec(service, action, service + Date.now(), JSON.stringify(args || [])));"
            + " if (r.status == 1) { if (success) success(r.message); } else if (fail) { fail(r.message); } };"
            + "var e = document.createEvent('Events'); e.initEvent('deviceready', false, false); document.dispatchEvent(e);";

    protected CordovaWebView appView;
    protected LinearLayout root;

    private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int registry = getResources().getIdentifier("plugins", "xml", getPackageName());
        XmlResourceParser xml = getResources().getXml(registry);
        try {
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG && "plugin".equals(xml.getName())) {
                    Plugin plugin = (Plugin) Class.forName(xml.getAttributeValue(null, "value")).newInstance();
                    plugin.ctx = this;
                    plugin.cordova = this;
                    plugins.put(xml.getAttributeValue(null, "name"), plugin);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("res/xml/plugins.xml names a plugin that cannot be created", e);
        } finally {
            xml.close();
        }
    }

    public void loadUrl(String url) {
        if (appView == null) {
            appView = new CordovaWebView(this);
            appView.getSettings().setJavaScriptEnabled(true);
            appView.addJavascriptInterface(new Bridge(), "_cordovaNative");
            appView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String loaded) {
                    view.loadUrl("javascript:" + BRIDGE_SCRIPT);
                }
            });
            root = new LinearLayout(this);
            root.addView(appView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        appView.loadUrl(url);
    }

    public void setIntegerProperty(String name, int value) {
        getIntent().putExtra(name, value);
    }

    public Object onMessage(String id, Object data) {
        if ("exit".equals(id)) {
            finish();
        }
        return null;
    }

    public Activity getActivity() {
        return this;
    }

    /** What the page's cordova.exec calls: runs the action on the named plugin. */
    public class Bridge {
        @JavascriptInterface
        public String exec(String service, String action, String callbackId, String argsJson) {
            PluginResult result;
            if ("App".equals(service) && "exitApp".equals(action)) {
                uiHandler.post(new Runnable() {
                    public void run() {
                        onMessage("exit", null);
                    }
                });
                result = new PluginResult(Status.OK);
            } else if (!plugins.containsKey(service)) {
                result = new PluginResult(Status.CLASS_NOT_FOUND_EXCEPTION);
            } else {
                try {
                    result = plugins.get(service).execute(action, new JSONArray(argsJson), callbackId);
                } catch (JSONException e) {
                    result = new PluginResult(Status.JSON_EXCEPTION);
                }
            }
            return "{\"status\":" + result.getStatus() + ",\"message\":" + result.getMessage() + "}";
        }
    }
}
