// Stand-in for Google Mobile Ads' ad request (no ad is ever requested here): holds the extras only.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    /** The extras given to the builder, keyed by adapter class. */
    final Map<Class<?>, Bundle> extras;

    private AdRequest(Builder builder) {
        this.extras = new HashMap<>(builder.extras);
    }

    /** Builder of a request. */
    public static class Builder {
        final Map<Class<?>, Bundle> extras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            this.extras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
