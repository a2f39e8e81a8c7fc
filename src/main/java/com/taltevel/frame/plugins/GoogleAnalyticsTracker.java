/*
 * Forwards analytics calls from the web page to the Google Analytics Android library. The
 * GoogleAnalytics instance is created lazily on the first execute call, but the tracker exists
 * only after a successful start action, so start must come first. Until then, sendView and
 * trackEvent do nothing yet report OK, and setCustomVariable fails with JSON_EXCEPTION. Each
 * action reads its arguments from the JSON array and returns JSON_EXCEPTION when they are missing
 * or of the wrong type.
 */
package com.taltevel.frame.plugins;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import org.apache.cordova.api.LOG;
import org.apache.cordova.api.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleAnalyticsTracker extends Plugin {

    // Commands
    public static final String START = "start";
    public static final String SEND_VIEW = "sendView";
    public static final String SEND_EVENT = "trackEvent";
    public static final String SET_CUSTOM_DIMENSION = "setCustomVariable";

    public static final int DISPATCH_INTERVAL = 20;

    /**
     * Created from the activity's base context on the first execute call and reused afterwards.
     */
    private GoogleAnalytics instance;
    /**
     * Null until start runs; each later start replaces it with the tracker for the new id.
     */
    private Tracker tracker;

    /**
     * Executes the request and returns PluginResult.
     *
     * @param action   The action to execute.
     * @param data     The exec() arguments.
     * @param callback The callback id.
     * @return A Plugin Result object.
     */
    @Override
    public PluginResult execute(String action, JSONArray data, String callback) {
        Status status = Status.OK;
        String result = "";

        if (instance == null) {
            instance = GoogleAnalytics.getInstance(cordova.getActivity().getBaseContext());
        }

        LOG.d("Analytics", "Analytics Loading ... " + action);

        if (START.equals(action)) {
            try {
                LOG.d("Analytics", "Start..." + data.getString(0));
                JSONObject optionJSON = (JSONObject) data.get(0);
                String id = optionJSON.getString("id");
                startSession(id);
            } catch (JSONException e) {
                return new PluginResult(Status.JSON_EXCEPTION);
            }
        } else if (SEND_VIEW.equals(action)) {
            try {
                LOG.d("Analytics", "Track Page view... " + data.getString(0));
                JSONObject optionJSON = (JSONObject) data.get(0);
                String name = optionJSON.getString("name");
                sendView(name);
            } catch (JSONException e) {
                return new PluginResult(Status.JSON_EXCEPTION);
            }
        } else if (SEND_EVENT.equals(action)) {
            try {
                // These arguments are positional, not a JSON object, for example
                // ["nav","click","menu",1]. A fourth value that cannot be read as a long makes
                // getLong throw, and the call returns JSON_EXCEPTION.
                sendEvent(data.getString(0), // category
                        data.getString(1), // action
                        data.getString(2), // label
                        data.getLong(3) // value
                );
            } catch (JSONException e) {
                return new PluginResult(Status.JSON_EXCEPTION);
            }
        } else if (SET_CUSTOM_DIMENSION.equals(action)) {
            try {
                // The first argument goes to custom dimension index 1, and a view is then sent to
                // carry it. The broad catch also turns a null tracker into JSON_EXCEPTION.
                tracker.setCustomDimension(1, data.getString(0));
                tracker.sendView();
            } catch (Exception e) {
                return new PluginResult(Status.JSON_EXCEPTION);
            }
        } else {
            status = Status.INVALID_ACTION;
        }
        return new PluginResult(status, result);

    }

    /**
     * Starts a new Tracking Session
     */
    private void startSession(String key) {
        if (instance != null) {
            // The result replaces any earlier tracker, even when getTracker returns null.
            tracker = instance.getTracker(key);
        }

        if (tracker != null) {
            tracker.setStartSession(true);
        }
    }

    private void sendView(String key) {
        if (tracker != null) {
            tracker.sendView(key);
            // Dispatch is forced after each view, so the hit is sent now instead of waiting for a
            // scheduled dispatch.
            GAServiceManager.getInstance().dispatch();
        }
    }

    private void sendEvent(String category, String action, String label, Long value) {
        if (tracker != null) {
            tracker.sendEvent(category, // category
                    action, // action
                    label, // label
                    value); // value

        }
    }

}
