// Stand-in for the old Google Analytics SDK for Android (com.google.android.apps.analytics), written for this project from its callers; it sends nothing.
package com.google.android.apps.analytics;

/**
 * Sends the requests of hits to the host, several on one connection. The stand-in sends nothing:
 * each request counts as sent at once.
 */
final class PipelinedRequester {

    /** Told what becomes of the requests. */
    Callbacks a;

    /** host: where the requests go. */
    PipelinedRequester(String host) {
    }

    final void sendRequest(j hit) {
        a.b();
    }

    interface Callbacks {
        /** The host does not take several requests on one connection. */
        void a();

        /** The host answered with this error status. */
        void a(int status);

        /** A request has been sent. */
        void b();
    }
}
