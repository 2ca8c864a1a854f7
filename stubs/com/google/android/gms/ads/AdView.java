// Stand-in for AdMob's banner view: no network; a load succeeds on the main thread, after which
// the view takes its ad size (it draws nothing, so the game shows through).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private AdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }

    /**
     * The id is ignored in this stub; AdMob's view keeps it and needs it before a load.
     */
    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad: onAdLoaded follows on the main thread. */
    public void loadAd(AdRequest request) {
        // Every load succeeds in this stub without a request being sent, unlike AdMob, where a
        // load can fail and report onAdFailedToLoad.
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                loaded = true;
                requestLayout();
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    /** Nothing refreshes in the stand-in, so there is nothing to pause. */
    public void pause() {
    }

    public void resume() {
    }

    /** Drops the ad and any load still to come. */
    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
        mainThread.removeCallbacksAndMessages(null);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (loaded) {
            float density = getResources().getDisplayMetrics().density;
            width = Math.round(adSize.getWidth() * density);
            height = Math.round(adSize.getHeight() * density);
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }
}
