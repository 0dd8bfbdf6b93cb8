/*
 * Stand-in for the old centrifuge Android push client (com.centrifugal.centrifuge.android), which is
 * not available here. See Centrifugo for the protocol it speaks.
 */
package com.centrifugal.centrifuge.android.async;

/**
 * A result that comes later. The listener given to then() gets it on the thread that sets it, or
 * at once on the caller's thread if it is already there. A failed request gives null.
 */
public class Future<T> {

    private boolean done;
    private T data;
    private FutureListener<T> listener;

    public void then(FutureListener<T> listener) {
        boolean ready;
        synchronized (this) {
            ready = done;
            if (!ready) this.listener = listener;
        }
        if (ready) listener.onData(data);
    }

    public void setData(T data) {
        FutureListener<T> l;
        synchronized (this) {
            if (done) return;
            this.data = data;
            done = true;
            l = listener;
        }
        if (l != null) l.onData(data);
    }
}
