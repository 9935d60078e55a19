// Stand-in for the old Google Analytics SDK for Android (com.google.android.apps.analytics), written for this project from its callers; it sends nothing.
package com.google.android.apps.analytics;

import android.util.Log;

/**
 * Accepts the events and page views of the app as hits and logs them; dispatch() hands the hits
 * to the dispatcher, which sends them on its thread o. The stand-in's requester sends nothing.
 */
public final class GoogleAnalyticsTracker {

    private static GoogleAnalyticsTracker instance;

    /** The hits not yet sent. */
    final HitStore i = new HitStore();

    private final e dispatcher = new e(this);

    /** The custom variables 1 to 5, as name=value; each goes with every later hit. */
    private final String[] customVars = new String[5];

    public static synchronized GoogleAnalyticsTracker getInstance() {
        if (instance == null)
            instance = new GoogleAnalyticsTracker();
        return instance;
    }

    public synchronized void setCustomVar(int index, String name, String value) {
        customVars[index - 1] = name + "=" + value;
    }

    /** Tracks an event that has only a name. */
    public void trackEvent(String name) {
        send("event " + name);
    }

    public void trackEvent(String category, String action, String label, int value) {
        send("event " + category + "/" + action + "/" + label + "/" + value);
    }

    public void trackPageView(String page) {
        send("page " + page);
    }

    private synchronized void send(String hit) {
        for (String customVar : customVars)
            if (customVar != null)
                hit += " " + customVar;
        Log.i("GoogleAnalyticsTracker", hit);
        i.add(hit);
    }

    /** Sends the hits tracked so far. */
    public void dispatch() {
        dispatcher.a(i.all());
    }
}
