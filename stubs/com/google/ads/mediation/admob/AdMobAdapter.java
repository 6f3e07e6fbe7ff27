// Stand-in for the AdMob mediation adapter: only used as a key for request extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
