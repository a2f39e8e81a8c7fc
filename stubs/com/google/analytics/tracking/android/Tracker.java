// Stand-in for Google Analytics v2's Tracker: each hit is queued with GAServiceManager, which
// logs them when it dispatches.
package com.google.analytics.tracking.android;

public class Tracker {
    private final String trackingId;
    private boolean startSession;
    private String lastView;
    private String customDimension = "";

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setStartSession(boolean startSession) {
        this.startSession = startSession;
    }

    public void setCustomDimension(int index, String value) {
        customDimension = " cd" + index + "=" + value;
    }

    public void sendView() {
        sendView(lastView);
    }

    public void sendView(String screenName) {
        lastView = screenName;
        hit("view " + screenName);
    }

    public void sendEvent(String category, String action, String label, Long value) {
        hit("event " + category + "/" + action + "/" + label + "/" + value);
    }

    private void hit(String what) {
        GAServiceManager.getInstance().queue(trackingId + (startSession ? " start " : " ") + what + customDimension);
        startSession = false;
    }
}
