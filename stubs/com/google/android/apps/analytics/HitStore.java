// Stand-in for the old Google Analytics SDK for Android (com.google.android.apps.analytics), written for this project from its callers; it sends nothing.
package com.google.android.apps.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The hits that wait to be sent, by id, oldest first.
 */
final class HitStore {

    private final Map<Long, j> hits = new LinkedHashMap<Long, j>();
    private long nextId;

    synchronized void add(String hit) {
        hits.put(nextId, new j(nextId, hit));
        nextId++;
    }

    synchronized j[] all() {
        return hits.values().toArray(new j[hits.size()]);
    }

    /** Forgets the hit with the id, once it has been sent. */
    synchronized void a(long id) {
        hits.remove(id);
    }
}
