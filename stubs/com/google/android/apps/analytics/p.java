// Stand-in for the old Google Analytics SDK for Android (com.google.android.apps.analytics), written for this project from its callers; it sends nothing.
package com.google.android.apps.analytics;

import java.util.LinkedList;

/**
 * The dispatcher thread's task that sends a batch of hits.
 */
final class p implements Runnable {

    private final o thread;
    private final j[] hits;

    /** The hits sent whose request the requester has not yet reported. */
    private final LinkedList<j> sent = new LinkedList<j>();

    p(o thread, j[] hits) {
        this.thread = thread;
        this.hits = hits;
    }

    public void run() {
        thread.g = this;
        for (j hit : hits) {
            sent.add(hit);
            thread.b.sendRequest(hit);
        }
    }

    /** Returns the oldest hit sent and not yet reported, or null. */
    final j a() {
        return sent.poll();
    }
}
