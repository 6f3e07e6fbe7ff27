// Stand-in for Google Mobile Ads' initialisation listener: told once the ads library is ready.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
