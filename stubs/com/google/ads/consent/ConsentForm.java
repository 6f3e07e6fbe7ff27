// Stand-in for Google's consent SDK form: no form UI here; showing it picks non-personalised ads.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {
    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    /** Load: there is nothing to fetch, so it reports loaded at once. */
    public void a() {
        if (listener != null) {
            listener.a();
        }
    }

    /** Show: reports opened, then closed with the non-personalised choice. */
    public void b() {
        if (listener != null) {
            listener.b();
            listener.a(ConsentStatus.NON_PERSONALIZED, Boolean.FALSE);
        }
    }

    public static class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
        }

        public Builder a(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** Offers personalised ads; with no form UI this changes nothing. */
        public Builder c() {
            return this;
        }

        /** Offers non-personalised ads; with no form UI this changes nothing. */
        public Builder b() {
            return this;
        }

        public ConsentForm a() {
            return new ConsentForm(listener);
        }
    }
}
