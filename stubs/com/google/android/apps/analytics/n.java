// Stand-in for the old Google Analytics SDK for Android (com.google.android.apps.analytics), written for this project from its callers; it sends nothing.
package com.google.android.apps.analytics;

/**
 * Where the dispatcher sends its hits.
 */
final class n {

    /** The host of the analytics service. */
    final String b;

    n(String b) {
        this.b = b;
    }
}
