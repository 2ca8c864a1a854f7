// Stand-in for AdMob's full-screen ad: no network; a load succeeds on the main thread, and
// show() opens the ad and closes it again at once, as a user dismissing it would.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private volatile AdListener listener;
    private volatile boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad: isLoaded turns true and onAdLoaded follows, on the main thread. */
    public void loadAd(AdRequest request) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                AdListener l = listener;
                if (l != null) l.onAdLoaded();
            }
        });
    }

    /** True after a load until the ad is shown. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows a loaded ad, which the user closes at once: onAdOpened, then onAdClosed. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        AdListener l = listener;
        if (l != null) {
            // Here onAdClosed follows onAdOpened at once, whereas AdMob calls onAdClosed only when
            // the user dismisses the ad.
            l.onAdOpened();
            l.onAdClosed();
        }
    }
}
