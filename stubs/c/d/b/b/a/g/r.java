// Stand-in for Play Core's task: a result or an exception that arrives once, and listeners told of it.
package c.d.b.b.a.g;

import java.util.ArrayList;
import java.util.List;

public class r<T> {
    /** Told once the task is complete. */
    public interface Listener<T> {
        void a(r<T> task);
    }

    private final List<Listener<T>> listeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    /** Calls the listener at once if the task is complete, otherwise when it completes. */
    public void a(Listener<T> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return;
            }
        }
        listener.a(this);
    }

    /** Successful: complete with no exception. */
    public synchronized boolean d() {
        return complete && exception == null;
    }

    /** The result, or null. */
    public synchronized T b() {
        return result;
    }

    /** The exception it failed with, or null. */
    public synchronized Exception a() {
        return exception;
    }

    /** Completes the task once; later calls are ignored. Returns whether this call completed it. */
    boolean complete(T result, Exception exception) {
        List<Listener<T>> toTell;
        synchronized (this) {
            if (complete) {
                return false;
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            toTell = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Listener<T> listener : toTell) {
            listener.a(this);
        }
        return true;
    }
}
