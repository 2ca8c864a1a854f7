/*
 * Animates a burst that starts at zero size and grows about a fixed center until its width reaches
 * the view width. It then contracts at one sixteenth of the growth step until both width and
 * height reach zero, and at that point it marks itself not drawable. Each update first records the
 * current pixel size, because grow and shrink use that record to shift screenX and screenY by half
 * the size change. saveState and restoreState use the same Bundle keys, so the animation can
 * resume mid-flight.
 */
package com.torsano.squashybob;

import android.os.Bundle;

public class Explosion extends Sprite{
    public boolean drawable;
    boolean contracting;
    GameWorld level;
    /**
     * Width in pixels at which growth turns into contraction; the constructor sets it to the view
     * width.
     */
    float maxLimit;
    float widthBackup;
    float heightBackup;
    float scaledWidth;
    float scaledHeight;

    public Explosion(GameWorld currentLvl) {
        setSize(0, 0);
        maxLimit = currentLvl.viewWidth;
        level = currentLvl;
    }

    public void update() {
        if (isDrawable()) {
            backupSize();
            if (!isContracting()) {
                grow();
                if (getWidth() >= getLimit()) {
                    toggleContracting();
                }
            } else {
                // Contraction ends only when both pixel sizes are at or below zero, so shrink
                // keeps running while either one is still positive.
                if (getWidth() <= 0 && getHeight() <= 0)
                    setDrawable(false);
                else
                    shrink();
            }
        }
    }

    public void backupSize() {
        widthBackup = width;
        heightBackup = height;
    }

    public void shrink() {
        // Each shrink step is 0.625 × scaleX in width and 0.3125 × scaleX in height, one sixteenth
        // of grow's 10 and 5.
        scaledWidth -= 5f * level.getScaleX() * .125f;
        scaledHeight -= 2.5f * level.getScaleX() * .125f;
        width = (int) (scaledWidth * level.screenWidth);
        height = (int) (scaledHeight * level.screenHeight);
        screenX -= (width - widthBackup) / 2f;
        screenY -= (height - heightBackup) / 2f;
    }

    public void grow() {
        scaledWidth += 10f * level.getScaleX();
        scaledHeight += 5f * level.getScaleX();
        width = (int) (scaledWidth * level.screenWidth);
        height = (int) (scaledHeight * level.screenHeight);
        // The size grew, so backup minus width is negative; for example, a width going from 100 to
        // 140 moves screenX left by 20 and keeps the center still.
        screenX += (widthBackup - width) / 2f;
        screenY += (heightBackup - height) / 2f;

    }

    public boolean isDrawable() {
        return drawable;
    }

    public float getLimit() {
        return maxLimit;
    }

    public boolean isContracting() {
        return contracting;
    }

    void toggleContracting() {
        contracting = contracting == true ? false : true;
    }

    /**
     * Leaves screenX and screenY unchanged; after this, update does nothing until
     * setDrawable(true) is called.
     */
    void reset() {
        contracting = false;
        drawable = false;
        setSize(0, 0);
        scaledWidth = 0;
        scaledHeight = 0;
    }

    void restoreState(Bundle savedInstanceState) {
        screenX = savedInstanceState.getFloat("ExplosionxScreen");
        screenY = savedInstanceState.getFloat("ExplosionyScreen");
        width = savedInstanceState.getInt("ExplosionyWidth");
        height = savedInstanceState.getInt("ExplosionyHeight");
        scaledWidth = savedInstanceState.getFloat("ExplosionResalyWidth");
        scaledHeight = savedInstanceState.getFloat("ExplosionResalyHeight");
        drawable = savedInstanceState.getBoolean("ExplosionDrawable");
        contracting = savedInstanceState.getBoolean("ExplosionContracting");
        widthBackup = savedInstanceState.getFloat("ExplosionWidthBackup");
        heightBackup = savedInstanceState.getFloat("ExplosionHeightBackup");

    }

    void saveState(Bundle outState) {
        outState.putFloat("ExplosionxScreen", screenX);
        outState.putFloat("ExplosionyScreen", screenY);
        outState.putInt("ExplosionyWidth", width);
        outState.putInt("ExplosionyHeight", height);
        outState.putFloat("ExplosionResalyWidth", scaledWidth);
        outState.putFloat("ExplosionResalyHeight", scaledHeight);
        outState.putBoolean("ExplosionDrawable", drawable);
        outState.putBoolean("ExplosionContracting", contracting);
        outState.putFloat("ExplosionWidthBackup", widthBackup);
        outState.putFloat("ExplosionHeightBackup", heightBackup);
    }

    public void setDrawable(boolean b) {
        drawable = b;

    }
}
