/*
 * Player sprite built on Sprite: sized from the view, pulsed in opacity each frame, moved
 * horizontally by drag input, and written to and read from a Bundle. Each opacity change is also
 * pushed to the shared BobSkin, so the two fade together. reset returns the sprite to its base
 * height and full opacity without moving it.
 */
package com.torsano.squashybob;

import android.os.Bundle;

/**
 * The player sprite. Its opacity is mirrored onto its skin (screen.bobSkin).
 */
public class Bob extends Sprite {

    GameWorld world;
    BobSkin skin;
    boolean killedRunOnce;
    float accel = 12;
    float maxSpeed = 5f;
    float velocity = 0f;
    float speedRatio = 1.0f;

    private long lastUpdateTime;
    float animStep = 0.1f;
    float expandFactor = 1.2f;

    Bob(int spriteType, GameWorld screen) {
        super(spriteType, screen);
        world = screen;
        skin = screen.bobSkin;

        // Size is a fixed fraction of the view; an 800 by 1232 view gives 113 by 100 pixels after
        // truncation.
        setSize((int) (screen.viewWidth * 0.14125), (int) (screen.viewHeight * 0.0811688311688312));


        // The constructed height is kept so reset can restore it; halfHeight is derived from it
        // here.
        this.baseHeightUnused = height;
        this.halfHeight = height / 2;
    }

    boolean resetPending;
    int killedAtTop;

    @Override
    public void setScale(float scale) {
        // The scale is also the shader opacity, so the skin receives the same value to fade in
        // step.
        super.setScale(scale);
        for (int i = 0; i < skin.spriteCount; i++) {
            skin.setOpValue(scale);
        }
    }

    /**
     * animStep flips sign only after the scale leaves 0 to 1, so it overshoots by one step: from
     * 1.0 it goes to 1.1, then 1.0, 0.9 and on down to about -0.1.
     */
    public void updateAnimation() {
        //pulse the opacity every 10 ms
        if (System.currentTimeMillis() - lastUpdateTime > 10) {
            lastUpdateTime = System.currentTimeMillis();
            setScale(this.scale + animStep);
            if (this.scale > 1.0f || this.scale < 0.0f) {
                animStep = -animStep;
            }
        }
    }

    float getExpandFactor(){
        return expandFactor;
    }

    int getBaseHeight(){
        return baseHeightUnused;
    }

    int getHalfHeight(){
        return halfHeight;
    }

    int getKilledAtTop(){
        return this.killedAtTop;
    }

    /**
     * action sets both the push and the speed cap: with maxSpeed 5, an action of 2.5 caps the
     * velocity magnitude at 0.5.
     */
    public void applyDrag(float action) {

        //limit the speed in proportion to the input
        speedRatio = Math.abs(action) / maxSpeed;
        //apply to velocity
        velocity += action * accel * world.getScaleX();

        // Clamps while keeping the sign, since |v|/v is +1 or -1, so -0.8 with cap 0.5 becomes
        // -0.5. The division is reached only when |velocity| exceeds a non-negative cap, so
        // velocity is never zero there; an action of 0 makes the cap 0 and zeroes any velocity.
        if (Math.abs(velocity) > speedRatio) {
            velocity = (Math.abs(velocity) / velocity) * speedRatio;
        }

        // Positive velocity moves left; realX is a fraction of screenWidth, from which screenX is
        // rebuilt.
        realX -= velocity * world.getScaleX();
        this.screenX = realX * world.screenWidth;

    }

    public boolean onPlatform;
    boolean touchingLeft;

    boolean isOnPlatform() {
        return onPlatform;
    }

    /**
     * Clears flag 'd' and the texel width, re-applies the current position to sprite and skin, and
     * restores base height, game-over timing and full opacity.
     */
    void reset() {
        setFlag('d', false);
        texelWidth = 0;
        setTransform(screenX, screenY, 0);
        skin.placeAt(screenX, screenY, texelWidth);
        height = baseHeightUnused;
        gameOverTime = 0.3f;
        gameOverRate = 1 / gameOverTime;
        expandVelocity = 0.33333334f;
        setScale(1.0f);
        skin.setOpValue(1.0f);
        killedRunOnce = false;
        resetPending = false;
    }

    public boolean hitSide;

    /**
     * Reads back the keys saveState writes; a missing key yields the Bundle default, so a missing
     * BobGameOverTime makes the rate below 1/0f, which is positive infinity.
     */
    void restoreState(Bundle savedInstanceState) {
        this.screenX = savedInstanceState.getFloat("BobScreenX");
        this.screenY = savedInstanceState.getFloat("BobScreenY");
        this.lerpX = savedInstanceState.getFloat("BobLerpX");
        this.lerpY = savedInstanceState.getFloat("BobLerpY");
        this.realX = savedInstanceState.getFloat("BobRealX");
        this.realY = savedInstanceState.getFloat("BobRealY");
        killedAtTop = savedInstanceState.getInt("BobKilledAtTop");
        killedRunOnce = savedInstanceState.getBoolean("BobKilledRunOnce");
        lastBounce = savedInstanceState.getBoolean("BobLastBounce");
        onPlatform = savedInstanceState.getBoolean("BobOnPlatform");
        this.frame = savedInstanceState.getInt("BobFrame");
        this.dead = savedInstanceState.getBoolean("BobDead");
        this.jumping = savedInstanceState.getBoolean("BobJumping");
        this.falling = savedInstanceState.getBoolean("BobFalling");
        this.gameOverTime = savedInstanceState.getFloat("BobGameOverTime");
        this.yTime = savedInstanceState.getFloat("BobYTime");
        this.yVel = savedInstanceState.getFloat("BobYVel");
        this.bouncing = savedInstanceState.getBoolean("BobBouncing");
        this.expanding = savedInstanceState.getBoolean("BobExpanding");
        this.beingSquashed = savedInstanceState.getBoolean("BobBeingSquashed");
        this.realHeight = savedInstanceState.getFloat("BobRealHeight");
        this.height = savedInstanceState.getInt("BobHeight");
        this.squashVelocity = savedInstanceState.getFloat("BobSquashVelocity");
        this.expandVelocity = savedInstanceState.getFloat("BobExpandInAirVelocity");
        this.xHit = savedInstanceState.getBoolean("BobXHit");
        this.gameOverRate = 1 / this.gameOverTime;
    }

    /**
     * Writes every key restoreState reads; a new key needs the same spelling in both methods.
     */
    void saveState(Bundle savedInstanceState) {
        savedInstanceState.putFloat("BobScreenX", screenX);
        savedInstanceState.putFloat("BobScreenY", screenY);
        savedInstanceState.putFloat("BobLerpX", lerpX);
        savedInstanceState.putFloat("BobLerpY", lerpY);
        savedInstanceState.putFloat("BobRealX", realX);
        savedInstanceState.putFloat("BobRealY", realY);
        savedInstanceState.putInt("BobKilledAtTop", killedAtTop);
        savedInstanceState.putBoolean("BobKilledRunOnce", killedRunOnce);
        savedInstanceState.putBoolean("BobLastBounce", lastBounce);
        savedInstanceState.putBoolean("BobOnPlatform", onPlatform);
        savedInstanceState.putInt("BobFrame", frame);
        savedInstanceState.putBoolean("BobDead", dead);
        savedInstanceState.putBoolean("BobJumping", jumping);
        savedInstanceState.putBoolean("BobFalling", falling);
        savedInstanceState.putFloat("BobGameOverTime", gameOverTime);
        savedInstanceState.putFloat("BobYTime", yTime);
        savedInstanceState.putFloat("BobYVel", yVel);
        savedInstanceState.putBoolean("BobBouncing", bouncing);
        savedInstanceState.putBoolean("BobExpanding", expanding);
        savedInstanceState.putBoolean("BobBeingSquashed", beingSquashed);
        savedInstanceState.putFloat("BobRealHeight", realHeight);
        savedInstanceState.putInt("BobHeight", height);
        savedInstanceState.putFloat("BobSquashVelocity", squashVelocity);
        savedInstanceState.putFloat("BobExpandInAirVelocity", expandVelocity);
        savedInstanceState.putBoolean("BobXHit", xHit);
    }


    boolean lastBounce = true;

    void setKilledAtTop(int killedAtTop) {
        this.killedAtTop = killedAtTop;
    }

    /**
     * computeRealX and computeRealY derive the real coordinates from the screen ones, so they must
     * follow the two assignments, and syncSavedPosition runs last, once the position is final.
     */
    void centerOnScreen() {
        screenX = world.viewportWidth / 2 - width / 2;
        screenY = world.viewportHeight / 2 - height / 2;
        computeRealX();
        computeRealY();
        setYTime(expandFactor);
        frame = 1;
        syncSavedPosition();
    }

    void setOnPlatform(boolean onPlatform) {
        this.onPlatform = onPlatform;
    }
}
