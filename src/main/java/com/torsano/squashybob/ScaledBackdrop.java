/*
 * Sizes the sprite to about 84% of the view width and 37% of the view height and sets its y to
 * twice the vertical margin.
 */
package com.torsano.squashybob;

// Sprite sized from the view and centred horizontally
public class ScaledBackdrop extends Sprite {

    float scaleX = 1f;
    float scaleY = 1f;

    public ScaledBackdrop(GameWorld settings) {
        super();
        setSize((int) (settings.viewWidth * 0.838125), (int) (settings.viewHeight * 0.367288961038961));
        // Height is stored as a fraction of the viewport height.
        realHeight = (float) height / settings.viewportHeight;
        screenX = (settings.viewportWidth / 2) - (width / 2);
        screenY = settings.verticalMargin * 2;
    }
}
