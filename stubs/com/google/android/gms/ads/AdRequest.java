// Stand-in for AdMob's ad request: keywords and per-adapter extras, built with Builder.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class AdRequest {

    final Set<String> keywords;
    final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Builder builder) {
        keywords = Collections.unmodifiableSet(new LinkedHashSet<>(builder.keywords));
        networkExtras = Collections.unmodifiableMap(new HashMap<>(builder.networkExtras));
    }

    public static final class Builder {
        private final Set<String> keywords = new LinkedHashSet<>();
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
