// Stand-in for Google Mobile Ads' ad request (no ad is ever requested here): holds the extras only.
package c.d.b.a.a;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class e {
    public final Request a;

    public e(a_2 builder) {
        this.a = new Request(builder.extras);
    }

    /** What the request carries: the extras given to the builder, keyed by adapter class. */
    public static class Request {
        final Map<Class<?>, Bundle> extras;

        Request(Map<Class<?>, Bundle> extras) {
            this.extras = new HashMap<>(extras);
        }
    }

    /** Builder of a request. */
    public static class a_2 {
        final Map<Class<?>, Bundle> extras = new HashMap<>();

        public a_2() {
        }

        public a_2 a(Class<?> adapterClass, Bundle extras) {
            this.extras.put(adapterClass, extras);
            return this;
        }
    }
}
