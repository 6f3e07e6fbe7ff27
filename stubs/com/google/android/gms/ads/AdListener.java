// Stand-in for Google Mobile Ads' ad listener: onAdClosed is called when an ad is closed (never, here).
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad was closed. */
    public void onAdClosed() {
    }
}
