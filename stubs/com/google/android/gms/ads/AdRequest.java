// Stand-in for AdMob's ad request, built with Builder; there is no network to send it to.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        /**
         * The extras are dropped in this stub, unlike AdMob, whose builder attaches them to the
         * request it builds.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public Builder addKeyword(String keyword) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
