// Stand-in for AdMob's own mediation adapter; the code only names its class, to key the extras
// it adds to an ad request.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
