// Stand-in for Google Mobile Ads' initialiser: nothing to set up here, so it reports done at once.
package c.d.b.a.g.a;

import android.content.Context;

import c.d.b.a.a.v.b_2;
import c.d.b.a.a.v.c_2;

public class nb {
    private static final nb INSTANCE = new nb();

    private nb() {
    }

    public static nb c() {
        return INSTANCE;
    }

    public void a(Context context, String appId, c_2 listener) {
        if (listener != null) {
            listener.a(new b_2());
        }
    }
}
