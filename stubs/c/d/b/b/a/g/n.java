// Stand-in for Play Core's task completion source: the side that completes its task.
package c.d.b.b.a.g;

public class n<T> {
    public final r<T> a = new r<>();

    public void setResult(T result) {
        a.complete(result, null);
    }

    public void setException(Exception exception) {
        a.complete(null, exception);
    }
}
