// Stand-in for the old Google Analytics SDK for Android (com.google.android.apps.analytics), written for this project from its callers; it sends nothing.
package com.google.android.apps.analytics;

/**
 * The dispatcher of a tracker: it sends the tracker's hits on its thread o and has them deleted
 * from the tracker's HitStore once sent.
 */
final class e {

    final GoogleAnalyticsTracker a;

    private final o thread;

    e(GoogleAnalyticsTracker a) {
        this.a = a;
        // The thread starts at once, so it is ready when the first hits come; hits that come
        // sooner stay in the store and go with the next ones.
        thread = new o(this, "Android", new n("localhost"), (byte) 0);
        thread.start();
    }

    /** Sends the hits. */
    final void a(j[] hits) {
        thread.a(hits);
    }
}
