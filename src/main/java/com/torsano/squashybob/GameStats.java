/*
 * Groups the game's tracking state into three sets: a Toggle and a Counter object per category,
 * ten boolean flags that resetFlags clears together, and five lifetime int totals. Only the totals
 * pass through the Bundle, and loadStats and saveStats use the same five keys. The trackers,
 * counters, flags and the paused, enabled and unlocked fields therefore start fresh with each new
 * object.
 */
package com.torsano.squashybob;

import android.os.Bundle;

// Tracks gameplay stats, which are saved to and loaded from a Bundle.

public class GameStats {

    /**
     * One Toggle per category; the constructor assigns an object to each of these fields, so none
     * is null after construction.
     */
    Toggle coinTracker;
    Toggle candyTracker;
    Toggle enemyTracker;
    Toggle crateTracker;
    Toggle squashTracker;
    Toggle comboTracker;
    Toggle bestTracker;
    Toggle hitTracker;
    Toggle lifeTracker;
    Toggle fallTracker;

    /**
     * Counters exist for seven of the categories; hit, life and fall have no Counter field.
     */
    Counter coinCounter;
    Counter candyCounter;
    Counter enemyCounter;
    Counter crateCounter;
    Counter squashCounter;
    Counter comboCounter;
    Counter bestCounter;

    /**
     * Lifetime totals, the only values that loadStats and saveStats carry.
     */
    int totalCoinsCollected;
    int totalCandyCollected;
    int totalEnemiesSmashed;
    int totalCratesLandedOn;
    int totalTimesSquashedAtTop;

    /**
     * These flags start false; resetFlags clears all ten of them and leaves paused untouched.
     */
    boolean coinFlag;
    boolean candyFlag;
    boolean enemyFlag;
    boolean crateFlag;
    boolean squashFlag;
    boolean comboFlag;
    boolean bestFlag;
    boolean hitFlag;
    boolean lifeFlag;
    boolean fallFlag;

    boolean paused;

    // Read through GameRenderer.isSoundEnabled and set by GameRenderer.setOnPaddle.
    boolean enabled;
    // Set once the bob skin achievement has been unlocked (SkinRowLayer), so it is sent only once.
    boolean unlocked;
    // Enabled for that achievement when it is unlocked while signed out.
    Toggle apiClient;

    public GameStats() {
        coinTracker = new Toggle();
        candyTracker = new Toggle();
        enemyTracker = new Toggle();
        crateTracker = new Toggle();
        squashTracker = new Toggle();
        comboTracker = new Toggle();
        bestTracker = new Toggle();
        hitTracker = new Toggle();
        lifeTracker = new Toggle();
        fallTracker = new Counter();
        apiClient = new Toggle();

        coinCounter = new Counter();
        candyCounter = new Counter();
        enemyCounter = new Counter();
        crateCounter = new Counter();
        squashCounter = new Counter();
        comboCounter = new Counter();
        bestCounter = new Counter();
    }

    /**
     * Returns its argument unchanged.
     */
    boolean identity(boolean bool) {
        return bool;
    }

    public void resetFlags() {
        coinFlag = false;
        candyFlag = false;
        enemyFlag = false;
        crateFlag = false;
        squashFlag = false;
        comboFlag = false;
        bestFlag = false;
        hitFlag = false;
        fallFlag = false;
        lifeFlag = false;
    }

    // Load game stats from the saved state
    void loadStats(Bundle state) {
        // Bundle.getInt returns 0 for a missing key, so a bundle without these entries sets every
        // total to zero.
        totalCoinsCollected = state.getInt("TotalCoinsCollected");
        totalCandyCollected = state.getInt("TotalCandyCollected");
        totalEnemiesSmashed = state.getInt("TotalEnemiesSmashed");
        totalCratesLandedOn = state.getInt("TotalCratesLandedOn");
        totalTimesSquashedAtTop = state.getInt("TotalTimesSquashedAtTop");
    }

    /**
     * These keys must stay identical to the ones in loadStats, or the saved totals read back as
     * zero.
     */
    void saveStats(Bundle bundle) {
        bundle.putInt("TotalCoinsCollected", totalCoinsCollected);
        bundle.putInt("TotalCandyCollected", totalCandyCollected);
        bundle.putInt("TotalEnemiesSmashed", totalEnemiesSmashed);
        bundle.putInt("TotalCratesLandedOn", totalCratesLandedOn);
        bundle.putInt("TotalTimesSquashedAtTop", totalTimesSquashedAtTop);
    }
}
