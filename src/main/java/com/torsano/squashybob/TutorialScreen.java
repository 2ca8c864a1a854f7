/*
 * Drives a four-page tutorial. The constructor places the scroll layer, three enemy groups, a
 * crate and the squash sprites around the viewport centre, then has MainActivity lay out the text
 * views at heights derived from those positions. startGame sizes and loads the blinking tap
 * overlay and shows the views. Each frame, update acts on any pending exit, blinks the overlay,
 * swings the layer and advances the enemy groups, and render draws only the sprites of the current
 * page. handleTouch advances tapStage or sets exitRequested, and update answers the latter through
 * endGame, which undoes startGame's banner settings and removes the views on the UI thread.
 */
package com.torsano.squashybob;

import android.hardware.SensorEvent;
import android.view.MotionEvent;

/**
 * Tutorial screen. tapStage runs from 0 to 3 and picks both what render draws and which text views
 * are on screen.
 */
public class TutorialScreen implements GameHandler {

    private int tapStage = 0;
    /**
     * Starting at 1000 puts the first update well past the 250 ms mark, so the overlay toggles at
     * once.
     */
    private long lastToggleTime = 1000L;

    /**
     * These fields refer to objects held by the GameRenderer and GameWorld passed to the
     * constructor, so changes made through them are also seen through settings and game.
     */
    GameRenderer game;
    GameWorld settings;
    GameScene sprites;
    Sprite levelLayer;

    EnemyGroup leftGroup;
    EnemyGroup rightGroup;
    EnemyGroup centerGroup;

    GameController controller;
    GridLayout gridLayout;

    CrateSprite crate;
    SquashGameScreen squashScreen;

    SpriteGroup spriteGroup;
    Banner banner;
    SegmentedBar segmentedBar;
    MainActivity mainActivity;

    /**
     * Screen y values of the text rows, set once in the constructor. handleTouch also uses
     * centerTop and centerBottom as the centres of the Next and exit touch bands.
     */
    int leftEdge;
    int centerTop;
    int centerBottom;
    int topEdge;
    int rightEdge;
    int bottomEdge;
    int restartY;

    /**
     * These are taken from the skip and next button heights and size the touch bands in
     * handleTouch. For example, with centerTop 460 and hitHeight 40, the Next band is y between
     * 420 and 580, both ends excluded.
     */
    int hitWidth;
    int hitHeight;

    Sprite overlay;

    private boolean exitRequested;

    // Swing speed and direction of the level layer
    float swingAngle = 1f;
    /**
     * Amount swingAngle changes each frame.
     */
    float swingStep = 0.022727273f;
    /**
     * When true, each swingPlatforms step adds swingAngle to texelWidth. When false, it subtracts
     * it.
     */
    boolean swingDirection = true;

    public TutorialScreen(GameRenderer gameRenderer, GameWorld gameSettings) {
        game = gameRenderer;
        settings = gameSettings;

        sprites = settings.gameScene;
        levelLayer = settings.tutorialScroll;
        leftGroup = settings.birds;
        rightGroup = settings.fastBirds;
        centerGroup = settings.bombs;
        controller = game.cameraController;

        gridLayout = settings.grid;

        crate = settings.crates;
        squashScreen = settings.chests;
        spriteGroup = settings.overlays;

        banner = settings.banner;
        segmentedBar = settings.soundBank;
        mainActivity = game.mainActivity;
        // This runs before layoutTutorial, which is called at the end of the constructor with
        // these positions.
        mainActivity.createTutorialViews();

        int layerHeight = levelLayer.height;
        // Gaps scale with the layer height, e.g. height 90 gives buttonGap 50 and buttonSpacing
        // 60.
        int buttonGap = (int) (layerHeight / 1.8);
        int buttonSpacing = (int) (layerHeight / 1.5);
        // The layer's bottom edge sits at the vertical middle of the viewport.
        float layerY = levelLayer.screenY = (settings.viewportHeight / 2) - layerHeight;

        // The center group's bottom sits at the viewport middle, like the layer's. With
        // viewportHeight 800 and spriteHeight 64, centerY is 336.
        int centerY = (settings.viewportHeight / 2) - centerGroup.spriteHeight;
        centerGroup.positionData[0] = (settings.viewportWidth / 2) - (centerGroup.spriteWidth / 2);
        centerGroup.positionData[1] = centerY;
        centerGroup.frames[0] = 12;

        // The side groups sit two of their own sprite widths either side of the center group, on
        // the same row. With center x 368 and width 48, left is at 272 and right at 464.
        leftGroup.positionData[0] = centerGroup.positionData[0] - (leftGroup.spriteWidth * 2);
        leftGroup.positionData[1] = centerGroup.positionData[1];
        leftGroup.frames[0] = 9;
        // render checks rightGroup.flipped[0] to decide which side group is drawn a second time.
        leftGroup.flipped[0] = true;
        rightGroup.positionData[0] = centerGroup.positionData[0] + (rightGroup.spriteWidth * 2);
        rightGroup.positionData[1] = centerGroup.positionData[1];
        rightGroup.frames[0] = 47;

        leftGroup.setOffset(0, gridLayout.columnX[1], gridLayout.columnX[8]);
        rightGroup.setOffset(0, gridLayout.columnX[1], gridLayout.columnX[8]);
        leftGroup.resetHorizontal(0);
        rightGroup.resetHorizontal(0);
        leftGroup.setFactor(0, 3f);
        rightGroup.setFactor(0, 3f);

        // The crate row and its text row (rightEdge) follow the center group, so moving that group
        // moves both.
        int crateY = centerGroup.getBottom(1);

        crate.positionData[0] = (settings.viewportWidth / 2) - (crate.spriteWidth / 2);
        crate.positionData[1] = crateY;
        crate.activeFlags[0] = true;
        crate.frames[0] = 4;

        // The squash sprite sits one sprite height below the middle. With viewportHeight 800 and
        // height 64, squashY is 464.
        int squashY = (settings.viewportHeight / 2) + squashScreen.getSpriteHeight();
        squashScreen.interpolatedPositions[0] = (settings.viewportWidth / 2) - squashScreen.columnX[0];
        squashScreen.interpolatedPositions[1] = squashY;
        squashScreen.activeFlags[0] = true;
        squashScreen.frames[0] = 20;

        spriteGroup.interpolatedPositions[0] = (settings.viewportWidth / 2);
        spriteGroup.interpolatedPositions[1] = squashY;
        spriteGroup.activeFlags[0] = true;
        spriteGroup.frames[0] = 26;

        // Each text row goes buttonGap above the element it describes. restartY sits buttonSpacing
        // below the squash sprite.
        int layerTop = (int) layerY;
        // With viewportHeight 800 and layer height 90, layerTop is 310, so leftEdge is 260,
        // centerTop is 310 + 90 + 60 = 460 and centerBottom is 520.
        leftEdge = layerTop - buttonGap;
        centerTop = layerTop + levelLayer.height + buttonSpacing;
        centerBottom = centerTop + buttonSpacing;
        topEdge = centerY - buttonGap;
        rightEdge = crateY - buttonGap;
        bottomEdge = squashY - buttonGap;
        restartY = squashY + squashScreen.getSpriteHeight() + buttonSpacing;

        mainActivity.layoutTutorial(leftEdge, topEdge, rightEdge, bottomEdge, centerTop, centerBottom, squashScreen.spriteWidth / 2);

        hitWidth = mainActivity.skipButtonHeight;
        hitHeight = mainActivity.nextButtonHeight;

        // Only the sprite is made here. Its size, position and texture are set in startGame.
        overlay = new Sprite(1, settings);
    }

    @Override
    public void update() {

        // handleTouch only sets the flag; leaving the screen happens here in update.
        if (exitRequested) {
            // update does not return after this block, so the rest of the frame still runs after
            // the reset.
            game.initialized = false;
            endGame();
            settings.score = 1;
            game.resetToMenu();
        }

        // Blinks the overlay every 250 ms.
        if (System.currentTimeMillis() > lastToggleTime + 250) {
            // The current time is read again rather than adding 250, so a toggle never comes
            // sooner than 250 ms after the last one. At 16 ms frames it comes on the first frame
            // past the mark, about 256 ms later.
            lastToggleTime = System.currentTimeMillis();
            toggleFade();
        }

        // Frames advance first, then the layer swings, then the enemy groups update.
        sprites.advanceFrames();
        swingPlatforms();
        updateSprites();
    }

    @Override
    public void pause() {
        sprites.onPause();
        leftGroup.onPause();
        rightGroup.onPause();
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        // Ignore sides
        int action = event.getActionMasked();
        // Only a finger lift inside the horizontal play area counts. The method always returns
        // false, so the event is never consumed.
        if (action != MotionEvent.ACTION_UP || event.getX() < settings.leftOffset ||
                event.getX() > settings.leftOffset + settings.screenWidth)
            return false;

        // Exit screen button, or any tap on the last page
        if (tapStage == 3 || (event.getY() > centerBottom - hitWidth && event.getY() < centerBottom + (hitWidth * 2))) {
            // This check runs before the Next check, so on the last page every tap exits. tapStage
            // therefore never goes past 3.
            exitRequested = true;
            return false;
        }

        // Next button
        if (event.getY() > centerTop - hitHeight && event.getY() < centerTop + (hitHeight * 2)) {
            // Each step swaps the page text. Step 3 also removes the Next and Skip labels.
            tapStage++;
            switch (tapStage) {
                case 1:
                    // tiltDeviceText is taken from tutorialLayout, while the page texts go in and
                    // out of rootLayout. Each removeView must therefore name the parent that holds
                    // that view.
                    mainActivity.tutorialLayout.removeView(mainActivity.tiltDeviceText);
                    mainActivity.rootLayout.addView(mainActivity.enemiesText);

                    break;
                case 2:
                    mainActivity.rootLayout.removeView(mainActivity.enemiesText);
                    mainActivity.rootLayout.addView(mainActivity.obstaclesText);
                    break;
                case 3:
                    mainActivity.rootLayout.removeView(mainActivity.obstaclesText);
                    mainActivity.tutorialLayout.removeView(mainActivity.nextTutText);
                    mainActivity.tutorialLayout.removeView(mainActivity.skipTutText);
                    mainActivity.rootLayout.addView(mainActivity.coinCandyText);
                    break;
            }
        }
        return false;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

    }

    @Override
    public void resume() {
        // This resumes the same three objects that pause pauses.
        sprites.onResume();
        leftGroup.onResume();
        rightGroup.onResume();
    }

    @Override
    public void render() {

        // The background and banner are drawn on every page before the page's own sprites.
        // segmentedBar is drawn at the end, so it lies over them.
        sprites.draw(sprites.interpolatedPositions, game.isSoundEnabled, sprites.spriteCount);
        banner.drawSprites(settings.getMatrix());

        switch (tapStage) {
            case 0:
                levelLayer.drawAt(levelLayer.screenX, levelLayer.screenY, game.isSoundEnabled);
                break;
            case 1:
                // Render each group then check that far side is rendered last
                leftGroup.draw(leftGroup.interpolatedPositions, game.isSoundEnabled, 1);
                rightGroup.draw(rightGroup.interpolatedPositions, game.isSoundEnabled, 1);
                // The center group is drawn from the positionData set in the constructor. The side
                // groups are drawn from interpolatedPositions.
                centerGroup.draw(centerGroup.positionData, game.isSoundEnabled, 1);
                // Whichever group is drawn a second time ends up on top.
                if (!rightGroup.flipped[0])
                    rightGroup.draw(rightGroup.interpolatedPositions, game.isSoundEnabled, 1);
                else
                    leftGroup.draw(leftGroup.interpolatedPositions, game.isSoundEnabled, 1);
                break;
            case 2:
                crate.draw(crate.positionData, game.isSoundEnabled, 1);
                break;
            case 3:
                // toggleFade runs on every page, but the overlay it blinks is drawn only here on
                // the last page.
                squashScreen.draw(game.isSoundEnabled, 1);
                spriteGroup.draw(game.isSoundEnabled, 1);

                // Draw the tap text overlay
                overlay.drawAt(overlay.screenX, overlay.screenY, game.isSoundEnabled);
                break;
        }

        segmentedBar.drawSprites(game.isSoundEnabled);
    }

    void updateSprites() {
        // The center group gets timed values but, unlike the side groups, no rollover update.
        controller.updateTimedValues(leftGroup);
        controller.updateTimedValues(rightGroup);
        controller.updateTimedValues(centerGroup);
        controller.updateRollover(leftGroup);
        controller.updateRollover(rightGroup);
    }

    void endGame() {
        banner.setOpValue(0.75f);
        banner.spriteCount = 0;

        mainActivity.finishTutorial();
        // This frees the texture that startGame loaded into the overlay.
        GlUtils.deleteTexture(overlay.getTextureId());
        // View changes must run on the UI thread, so removal is posted there.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.removeTutorial();
            }
        });
    }

    void toggleFade() {
        // Blinks the overlay on and off
        if (overlay.scale != 0.0f) {
            overlay.setScale(0.0f);
        } else {
            overlay.setScale(1.0f);
        }
    }

    public void startGame() {

        // createTapBitmap runs before tapTextWidth, tapTextHeight and tapTextBitmap are read
        // below.
        mainActivity.createTapBitmap();
        overlay.setWidth(mainActivity.tapTextWidth);
        overlay.setHeight(mainActivity.tapTextHeight);
        // The overlay sits at restartY, buttonSpacing below the squash sprite. With viewportWidth
        // 480 and width 200, screenX is 140.
        overlay.screenY = restartY;
        // Width must be set before this line, since x centres on it.
        overlay.screenX = (settings.viewportWidth / 2) - (overlay.getWidth() / 2);

        overlay.loadTexture(mainActivity.glView, mainActivity.tapTextBitmap);
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.showTutorial();
            }
        });
        // Restored to 0.75 and 0 by endGame.
        banner.setOpValue(0.5f);
        banner.spriteCount = 1;
    }

    void swingPlatforms() {
        // Rotates the layer back and forth between -20 and 20,
        // speeding up towards the centre and slowing down past it

        levelLayer.setTransform(levelLayer.screenX, levelLayer.screenY, levelLayer.texelWidth);

        boolean pastCenter;

        // For example, at texelWidth -20 moving up with swingAngle 1, the step gives -19. That is
        // not past centre, so swingAngle grows to about 1.0227.
        if (swingDirection) {
            // The transform above uses the angle from before this step, so what is drawn lags by
            // one frame.
            pastCenter = (levelLayer.texelWidth += swingAngle) > 0f;
        } else {
            pastCenter = (levelLayer.texelWidth -= swingAngle) < 0f;
        }

        // swingAngle is the per-frame change. It grows by swingStep while moving toward zero and
        // shrinks once past it.
        if (pastCenter) {
            swingAngle -= swingStep;
        } else {
            swingAngle += swingStep;
        }


        // Clamps to plus or minus 20 and reverses direction.
        if (levelLayer.texelWidth >= 20f) {
            levelLayer.texelWidth = 20f;
            swingDirection = !swingDirection;
        } else if (levelLayer.texelWidth <= -20f) {
            swingDirection = !swingDirection;
            levelLayer.texelWidth = -20f;
        }
    }
}
