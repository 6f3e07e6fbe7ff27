// Stand-in for Google's consent SDK form: no form UI here; showing it picks non-personalised ads.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {
    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    /** There is nothing to fetch, so it reports loaded at once. */
    public void load() {
        if (listener != null) {
            listener.onConsentFormLoaded();
        }
    }

    /** Reports opened, then closed with the non-personalised choice. */
    public void show() {
        if (listener != null) {
            listener.onConsentFormOpened();
            listener.onConsentFormClosed(ConsentStatus.NON_PERSONALIZED, Boolean.FALSE);
        }
    }

    public static class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** With no form UI this changes nothing. */
        public Builder withPersonalizedAdsOption() {
            return this;
        }

        /** With no form UI this changes nothing. */
        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
