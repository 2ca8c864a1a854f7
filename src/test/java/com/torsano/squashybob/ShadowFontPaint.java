/*
 * Shadows Paint's ascent and descent, for every test that uses this shadow, so that text measured
 * or drawn by the game has a nonzero height.
 */
package com.torsano.squashybob;

import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPaint;

/**
 * The host's fonts: Robolectric's legacy graphics (the only mode it runs on Linux Arm) measures a
 * Paint's ascent and descent as 0, so a text drawn to a Bitmap would be 0 px high. A device's font
 * rises about 0.93 of the text size above the baseline and drops 0.24 below it.
 */
@Implements(Paint.class)
public class ShadowFontPaint extends ShadowPaint {
    /**
     * Robolectric injects the Paint that this shadow belongs to, so the current text size can be
     * read.
     */
    @RealObject Paint real;

    @Implementation
    protected float ascent() {
        // Negative, because ascent lies above the baseline. For example, at text size 20 this
        // gives -18.6 and the descent gives 4.8, so a line is 23.4 px high.
        return -0.93f * real.getTextSize();
    }

    @Implementation
    protected float descent() {
        return 0.24f * real.getTextSize();
    }
}
