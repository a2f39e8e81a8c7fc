// Stand-in for Google Analytics v2's GAServiceManager: keeps the queued hits and logs them on
// dispatch, in place of sending them to the analytics service.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GAServiceManager {
    private static final GAServiceManager instance = new GAServiceManager();
    private final List<String> hits = new ArrayList<String>();

    public static GAServiceManager getInstance() {
        return instance;
    }

    synchronized void queue(String hit) {
        Log.d("GAServiceManager", "queued: " + hit);
        hits.add(hit);
    }

    public synchronized void dispatch() {
        for (String hit : hits) {
            Log.i("GAServiceManager", "dispatched: " + hit);
        }
        hits.clear();
    }
}
