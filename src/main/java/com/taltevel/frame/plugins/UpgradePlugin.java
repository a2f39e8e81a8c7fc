/*
 * Serves a one-time JSON file from the current app version's folder to the web page. isFirstTime
 * resolves the requested name under FileUtil.APP_PATH/Constant.currentVersion and refuses any name
 * that resolves outside that folder. On the first call while Constant.isFirstTime is "Yes", it
 * returns the file text with code 1 and then sets the flag to "No", so later calls get ERROR. The
 * upgrade action is accepted and returns OK without doing anything.
 */
package com.taltevel.frame.plugins;

import android.util.Log;

import com.taltevel.frame.data.constant.Constant;
import com.taltevel.frame.util.FileUtil;
import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import java.io.File;
import java.io.IOException;

import org.apache.cordova.api.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradePlugin extends Plugin {
    private final String TAG = "UpgradePlugin";

    @Override
    public PluginResult execute(String action, JSONArray arr, String callbackId) {
        Status status = Status.OK;
        String result = "";
        Log.e(TAG, "UpgradePlugin execute action: " + action);
        PluginResult pluginResult;
        try {
            if (action.equals("upgrade")) {
                // accepted, nothing to do
            } else if (action.equals("isFirstTime")) {
                JSONObject nameObj = (JSONObject) arr.get(0);

                String fileName = nameObj.getString("fileName");

                // Returns the helper's own result directly and skips the shared result below. An
                // exception the helper throws is still caught here and gives JSON_EXCEPTION.
                return isFirstTime(fileName);
            } else {
                status = Status.INVALID_ACTION;
            }
            pluginResult = new PluginResult(status, result);
        } catch (Exception e) {
            pluginResult = new PluginResult(Status.JSON_EXCEPTION);
        }
        return pluginResult;
    }

    private PluginResult isFirstTime(String fileName) {
        Log.e(TAG, "UpgradePlugin.upgrade(" + fileName + ")");
        File baseDir = new File(FileUtil.APP_PATH + "/" + Constant.currentVersion);
        File projectFile = new File(FileUtil.APP_PATH + "/" + Constant.currentVersion + "/" + fileName);
        // A name such as "../other/data.json" resolves outside baseDir and gives ERROR before any
        // file is read.
        if (!isInsideFolder(baseDir, projectFile)) {
            return new PluginResult(Status.ERROR);
        }
        Log.e("file path:", projectFile.getAbsolutePath());
        String isFirstTime = Constant.isFirstTime;
        Log.e("isFirstTime:", isFirstTime);
        // The file length is cast to int and used as the number of bytes to read.
        byte[] fileBytes = FileUtil.readFile(projectFile.getAbsolutePath(), (int) projectFile.length());
        String content = new String(fileBytes);
        if (isFirstTime.equals("Yes")) {

            JSONObject object = new JSONObject();
            try {
                object.put("code", 1);
                object.put("json", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PluginResult pluginResult = new PluginResult(Status.OK, object);

            // The flag changes only after the file was read and the result built, so a call that
            // throws earlier leaves it at "Yes".
            Constant.isFirstTime = "No";

            return pluginResult;
        } else {
            JSONObject ErrorObject = new JSONObject();
            try {
                ErrorObject.put("code", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new PluginResult(Status.ERROR);
        }

    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            // Canonical paths resolve ".." and symbolic links before the comparison. The trailing
            // separator keeps a sibling folder from matching, so a base of "/a/1.0" does not
            // accept "/a/1.0b/x". Any IOException counts as outside.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
