// Stand-in for Google's consent SDK: told the outcome of a consent information update.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    /** Consent information was updated. */
    void a(ConsentStatus status);

    /** The update failed. */
    void a(String error);
}
