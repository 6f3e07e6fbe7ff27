// Stand-in for helper methods the app calls through q.i: ads initialisation (none here) and a failed review task.
package a.b.k;

import android.content.Context;

import c.d.b.a.a.v.b_2;
import c.d.b.a.a.v.c_2;
import c.d.b.b.a.g.n;
import c.d.b.b.a.g.r;

public class q {
    public static class i {
        /** Initialises ads: nothing to set up here, so it reports done at once. */
        public static void a(Context context, c_2 listener) {
            if (listener != null) {
                listener.a(new b_2());
            }
        }

        /** A task that has already failed with the exception. */
        public static <T> r<T> a(Exception exception) {
            n<T> source = new n<>();
            source.setException(exception);
            return source.a;
        }
    }
}
