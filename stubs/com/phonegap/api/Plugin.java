// Stand-in for Cordova 2.x's plugin base class: the activity that creates a plugin sets ctx and
// cordova to itself, and the page bridge calls execute.
package com.phonegap.api;

import org.apache.cordova.DroidGap;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;

public abstract class Plugin {
    public DroidGap ctx;
    public DroidGap cordova;

    public abstract PluginResult execute(String action, JSONArray args, String callbackId);
}
