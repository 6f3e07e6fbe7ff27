// Stand-in for Google Mobile Ads' ad size: only remembers the width asked for.
package c.d.b.a.a;

import android.content.Context;

public class f {
    public final int a;

    public f(int widthDp) {
        this.a = widthDp;
    }

    /** The size of a banner as wide as widthDp. */
    public static f a(Context context, int widthDp) {
        return new f(widthDp);
    }
}
