/*
 * Immutable pair of a string and a long, read back through a() and b().
 */
package com.google.android.apps.analytics;

final class t {

    private final String a;
    private final long b;

    t(String s, long l) {
        a = s;
        b = l;
    }

    final String a() {
        return a;
    }

    final long b() {
        return b;
    }
}
