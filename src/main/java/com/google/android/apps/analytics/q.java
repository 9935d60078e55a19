/*
 * Callbacks from PipelinedRequester that write into the owning o: a() sets its e to 1, a(int)
 * stores the state in d, and b() takes the next j from g.
 */
package com.google.android.apps.analytics;

final class q implements com.google.android.apps.analytics.PipelinedRequester.Callbacks {

    @Override
    public final void b()
    {
        // Does nothing when g is unset or yields null.
        if(a.g == null)
            return;
        j item = a.g.a();
        if(item == null)
        {
            return;
        } else
        {
            e owner = a.h;
            owner.a.i.a(item.b);
            return;
        }
    }

    @Override
    public final void a() {
        a.e = 1;
    }

    @Override
    public final void a(int state) {
        a.d = state;
    }

    private q(o thread) {
        a = thread;
    }

    q(o thread, byte byte0)
    {
        this(thread);
    }

    private o a;
}
