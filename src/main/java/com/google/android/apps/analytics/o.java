/*
 * A HandlerThread named "DispatcherThread" that creates its Handler once the looper is prepared,
 * then posts a p built from each array of j passed to a(). It installs a q as the callback in its
 * PipelinedRequester, so q writes back into e and d. The static accessors change f and e.
 */
package com.google.android.apps.analytics;

import android.os.Handler;
import android.os.HandlerThread;

final class o extends HandlerThread {

    p g;
    int e;
    private final q i;
    long f;
    final String c;
    private Handler a;
    final PipelinedRequester b;
    int d;
    final e h;
    final n j;

    private o(e h, PipelinedRequester b, String c, n j) {
        super("DispatcherThread");
        e = 30;
        g = null;
        this.h = h;
        this.c = c;
        this.b = b;
        i = new q(this, (byte)0);
        this.b.a = i;
        this.j = j;
    }

    private o(e h, String c, n j) {
        this(h, new PipelinedRequester(j.b), c, j);
    }

    o(e h, String c, n j, byte byte0) {
        this(h, c, j);
    }

    // Static accessors for other classes of the package.
    static long access$500(o thread) {
        // Doubles f in place and returns the new value, e.g. 2 becomes 4.
        return thread.f <<= 1;
    }

    static long access$600(o thread) {
        thread.f = 2L;
        return 2L;
    }

    static int access$1200(o thread) {
        thread.e = 1;
        return 1;
    }

    public final void a(j entries[]) {
        // Entries passed before onLooperPrepared has run are dropped, since the Handler is still
        // null then.
        if(a != null)
            a.post(new p(this, entries));
    }

    protected final void onLooperPrepared() {
        a = new Handler();
    }
}
