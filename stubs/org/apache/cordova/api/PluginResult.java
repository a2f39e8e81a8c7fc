// Stand-in for Cordova 2.x's plugin result (Cordova 2.x is not served by any registry):
// a status and an optional JSON message, as the page bridge answers them.
package org.apache.cordova.api;

import org.json.JSONObject;

public class PluginResult {
    private final int status;
    private final String message;

    public PluginResult(Status status) {
        this.status = status.ordinal();
        this.message = null;
    }

    public PluginResult(Status status, String message) {
        this.status = status.ordinal();
        this.message = JSONObject.quote(message);
    }

    public PluginResult(Status status, JSONObject message) {
        this.status = status.ordinal();
        this.message = message == null ? null : message.toString();
    }

    public int getStatus() {
        return status;
    }

    /** The message as JSON text, or null when the result carries none. */
    public String getMessage() {
        return message;
    }

    public enum Status {
        NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
    }
}
