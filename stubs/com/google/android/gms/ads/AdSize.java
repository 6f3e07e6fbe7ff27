// Stand-in for Google Mobile Ads' ad size: only remembers the width asked for.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public final int widthDp;

    private AdSize(int widthDp) {
        this.widthDp = widthDp;
    }

    /** The size of an adaptive banner as wide as widthDp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(widthDp);
    }
}
