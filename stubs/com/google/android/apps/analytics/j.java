// Stand-in for the old Google Analytics SDK for Android (com.google.android.apps.analytics), written for this project from its callers; it sends nothing.
package com.google.android.apps.analytics;

/**
 * A hit: one event or page view, as it is sent.
 */
final class j {

    /** The hit's id in the HitStore. */
    final long b;
    final String a;

    j(long b, String a) {
        this.b = b;
        this.a = a;
    }
}
