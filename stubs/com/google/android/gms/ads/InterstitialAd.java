// Stand-in for Google Mobile Ads' interstitial ad (not served here): never loads, never shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The listener is kept, but as no ad is ever shown it is never called. */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** With no ad server nothing is loaded. */
    public void loadAd(AdRequest request) {
    }

    /** Never, here. */
    public boolean isLoaded() {
        return false;
    }

    /** Nothing was loaded, so nothing is shown. */
    public void show() {
    }
}
