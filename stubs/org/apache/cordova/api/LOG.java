// Stand-in for Cordova 2.x's log helper: debug lines go to Android's log.
package org.apache.cordova.api;

import android.util.Log;

public class LOG {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
