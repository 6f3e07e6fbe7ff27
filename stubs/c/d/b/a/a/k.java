// Stand-in for Google Mobile Ads' interstitial ad (not served here): never loads, never shows.
package c.d.b.a.a;

import android.content.Context;

public class k {
    public final Ad a_5 = new Ad();
    private String adUnitId;
    private c_2 listener;

    public k(Context context) {
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Is an ad loaded: never, here. */
    public boolean a() {
        return false;
    }

    /** The listener is kept, but as no ad is ever shown it is never called. */
    public void a(c_2 listener) {
        this.listener = listener;
    }

    /** Loads and shows the interstitial; with no ad server both do nothing. */
    public static class Ad {
        /** Load: nothing is loaded. */
        public void a(e.Request request) {
        }

        /** Show: nothing was loaded, so nothing is shown. */
        public void c() {
        }
    }
}
