/*
 * Runs a menu screen built entirely from objects held by a shared GameWorld. Each update counts
 * the displayed score toward its target and applies any start or end request left by touch input.
 * It then slides four round pieces into place or back out, and keeps every piece's and the flap's
 * animation in step with its active flag. handleTouch only sets flags and requests, and the
 * resulting mode changes happen on the following update. resetBall prepares the score animation
 * and the layout before the screen is shown again, and render draws all layers back to front.
 */
package com.torsano.squashybob;

import android.hardware.SensorEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Handles per-frame updates, touch input and drawing for four circular pieces and one flap.
 */
public class MainMenuScreen implements GameHandler, View.OnClickListener {

    /**
     * The object fields below are references copied from the GameWorld passed to the constructor,
     * so any change made through them is seen by every other holder of that world.
     */
    GameWorld screen;
    GameRenderer view;
    /**
     * Set when a release lands on the flap, and consumed and cleared by the next update.
     */
    boolean startRequested;
    /**
     * Set when a release lands on zone 3 or 4, and cleared by layoutClosed once slot 6 has
     * retracted.
     */
    boolean endRequested;
    /**
     * Stays true until the first resetBall, which uses it to choose between jumping the score and
     * animating it.
     */
    boolean firstFrame = true;
    int lastAction;
    PieceSprite sprites;
    ScoreBoard timer;
    CircleSprite flaps;
    ScaledBackdrop score;
    GameScene panel;
    SoundPlayer sound;
    SegmentedBar effects;

    /**
     * Only copies references out of screen, so each of those GameWorld fields must already be set;
     * a null one surfaces later as a NullPointerException in update, render or handleTouch.
     */
    public MainMenuScreen(GameRenderer game, GameWorld screen) {

        this.screen = screen;
        this.view = game;
        this.sound = screen.textRenderer;
        this.sprites = screen.trees;
        this.timer = screen.waterLine;
        this.flaps = screen.waves;
        this.score = screen.shakeEffect;
        this.panel = screen.gameScene;
        this.effects = screen.soundBank;

    }

    /**
     * Circle hit test: the point must lie strictly inside a circle with radius halfWidth. With
     * centre (100,100) and halfWidth 50, point (130,140) gives 900+1600 = 2500, which is not below
     * 2500, so it is outside.
     */
    private boolean isInsideZone1(float x, float y) {
        // The distances are squared in double, so large screen coordinates cannot overflow before
        // the comparison.
        return (Math.pow(x - sprites.getPieceCenterX0(), 2.0d) + Math.pow(y - sprites.getPieceCenterY0(), 2.0d)) < Math.pow(sprites.getPieceHalfWidth0(), 2.0d);
    }

    private boolean isInsideZone2(float x, float y) {
        // Same strict circle test against piece 1's centre and half width, used for zone 2.
        return (Math.pow(x - sprites.getPieceCenterX1(), 2.0d) + Math.pow(y - sprites.getPieceCenterY1(), 2.0d)) < Math.pow(sprites.getPieceHalfWidth1(), 2.0d);
    }

    private boolean isInsideZone3(float x, float y) {
        // Same circle test, but against piece 3's centre and half width.
        return (Math.pow(x - sprites.getPieceCenterX3(), 2.0d) + Math.pow(y - sprites.getPieceCenterY3(), 2.0d)) < Math.pow(sprites.getPieceHalfWidth3(), 2.0d);
    }

    /**
     * Zone 4 uses the geometry of piece 2 and zone 3 uses piece 3. Zone 4 therefore maps to piece
     * index 2.
     */
    private boolean isInsideZone4(float x, float y) {
        return (Math.pow(x - sprites.getPieceCenterX2(), 2.0d) + Math.pow(y - sprites.getPieceCenterY2(), 2.0d)) < Math.pow(sprites.getPieceHalfWidth2(), 2.0d);
    }

    /**
     * Steps run in a fixed order: score count, deferred start, piece layout, frame advance, then
     * animation sync.
     */
    @Override
    public void update() {
        
            // The score counts up toward coins by displayCoins each frame. A score of zero always
            // takes one step.
            if ((int) timer.getScore() < (int) timer.getCoins() || timer.getScore() == 0) {
                // displayCoins is the per-frame step set by resetBall. For example, a difference
                // of 20 keeps 30 frames, so each step adds about 0.67.
                timer.addScore(timer.displayCoins);
                // When the score and displayCoins are both 0, this block runs every frame without
                // playing a sound.
                if (timer.getScore() != 0) {
                    sound.playCollectSound();
                }
                // Clamps an overshoot so the score never ends above coins.
                if (timer.getScore() > timer.getCoins()) {
                    timer.setScore(timer.getCoins());
                }

                // The digits are rebuilt after the clamp, so the display never shows the
                // overshoot.
                timer.updateDigits();

                // Reaching the target resets the sound executor.
                if (timer.getScore() == timer.getCoins()) {
                    sound.resetExecutor();
                }
            }

            // if start requested, set the state for the view and clear the request
            if (startRequested) {
                // The request is cleared before acting, so it runs only once per request.
                boolean wasReady = view.initialized;
                startRequested = false;
                if (wasReady) {
                    // The mode is stored before refreshMode so that the refresh sees the new
                    // value.
                    view.gameMode = 8;
                    view.refreshMode();
                } else {
                    // The world score is set before resetToMenu runs.
                    screen.score = 1;
                    view.resetToMenu();
                }
            }

            // Pieces are laid out while they are not at the top. The closing layout runs only once
            // an end is requested.
            if (!sprites.isPieceAtTop()) {
                layoutOpen();
            } else if (endRequested) {
                // layoutClosed runs again every frame until it clears endRequested itself.
                layoutClosed();
            }

           
            // The scene advances every frame, whatever the touch state.
            panel.advanceFrames();

            // Runs every frame to keep each animation in line with its active flag. The animate
            // methods do nothing once a piece is already in its target state.
            if (flaps.isFlapActive(0)) {
                animateLeftFlapOpen();
            } else {
                animateLeftFlapClose();
            }

            if (sprites.isPieceActive(0)) {
                animateFlap0Open();
            } else {
                animateFlap0Close();
            }

            if (sprites.isPieceActive(1)) {
                animateFlap1Open();
            } else {
                animateFlap1Close();
            }

            if (sprites.isPieceActive(2)) {
                animateFlap2Open();
            } else {
                animateFlap2Close();
            }

            if (sprites.isPieceActive(3)) {
                animateFlap3Open();
            } else {
                animateFlap3Close();
            }
        
    }

    @Override
    public void pause() {

        // Only the pieces and the scene are paused. Pending start and end requests keep their
        // values and are applied on the first update after resume.
        sprites.onPause();
        panel.onPause();

    }

    @Override
    public boolean handleTouch(MotionEvent event) {

        // The masked action ignores pointer-index bits.
        lastAction = event.getActionMasked();

        // Other actions, including ACTION_CANCEL and secondary-pointer events, fall through and
        // leave every flag as it was.
        switch (lastAction) {
        case MotionEvent.ACTION_DOWN:

            // On down, the flap takes priority over the pieces. Only the first matching zone is
            // activated, checked in the order 1, 2, 4, 3.
            if (flaps.containsPoint(event.getX(), event.getY())) {
                flaps.setPieceActive(0, true);
            } else {

                if (isInsideZone1(event.getX(), event.getY())) {
                    sprites.setPieceActive(0, true);

                } else if (isInsideZone2(event.getX(), event.getY())) {
                    sprites.setPieceActive(1, true);

                } else if (isInsideZone4(event.getX(), event.getY())) {
                    sprites.setPieceActive(2, true);

                } else if (isInsideZone3(event.getX(), event.getY())) {
                    sprites.setPieceActive(3, true);

                }

            }

            break;

        case MotionEvent.ACTION_MOVE:

            // On move, each zone separately tracks whether the finger is still inside it.
            if (flaps.containsPoint(event.getX(), event.getY())) {
                if (!flaps.isFlapActive(0)) {
                    // screen.waves is the same object as flaps, because the constructor assigned
                    // it there.
                    screen.waves.setPieceActive(0, true);
                }
            } else {
                screen.waves.setPieceActive(0, false);
            }

            // On move the flap and each zone are tested independently, so overlapping zones can
            // all be active at once.
            if (isInsideZone1(event.getX(), event.getY())) {
                if (!sprites.isPieceActive(0)) {
                    sprites.setPieceActive(0, true);
                }
            } else {
                sprites.setPieceActive(0, false);
            }

            if (isInsideZone2(event.getX(), event.getY())) {
                if (!sprites.isPieceActive(1)) {
                    sprites.setPieceActive(1, true);
                }
            } else {
                sprites.setPieceActive(1, false);
            }

            if (isInsideZone4(event.getX(), event.getY())) {
                if (!sprites.isPieceActive(2)) {
                    sprites.setPieceActive(2, true);
                }
            } else {
                sprites.setPieceActive(2, false);
            }

            if (isInsideZone3(event.getX(), event.getY())) {
                if (!sprites.isPieceActive(3)) {
                    sprites.setPieceActive(3, true);
                }
            } else {
                sprites.setPieceActive(3, false);
            }
            break;

        case MotionEvent.ACTION_UP:

            // On up, only one active flag is cleared, chosen in priority order.
            if (flaps.isFlapActive(0)) {
                flaps.setPieceActive(0, false);
            } else if (sprites.isPieceActive(0)) {
                sprites.setPieceActive(0, false);
            } else if (sprites.isPieceActive(1)) {
                sprites.setPieceActive(1, false);
            } else if (sprites.isPieceActive(2)) {
                sprites.setPieceActive(2, false);

            } else if (sprites.isPieceActive(3)) {
                sprites.setPieceActive(3, false);

            }

            // Lifting over the flap requests a start, and the start is handled in the next update.
            if (flaps.containsPoint(event.getX(), event.getY())) {
                // The flap starts closing at once, while the start itself waits for update.
                animateLeftFlapClose();
                startRequested = true;
            } else {

                // Zones 1 and 2 play their own click sound and return early. The flap and zones 3
                // and 4 fall through to the shared click sound. A release outside every zone plays
                // no sound.
                if (isInsideZone3(event.getX(), event.getY())) {

                    // Only the mode is stored here. refreshMode runs from layoutClosed after the
                    // pieces retract, so the switch waits for the closing slide.
                    view.gameMode = 1;
                    endRequested = true;

                } else if (isInsideZone4(event.getX(), event.getY())) {

                    // The shop screen is flagged active before the slide begins.
                    view.shopScreen.active = true;
                    view.gameMode = 5;
                    endRequested = true;

                } else if (isInsideZone2(event.getX(), event.getY())) {

                    sound.playSound(sound.buttonClickSound);
                    // Leaderboards open at once, without sliding the pieces or changing gameMode.
                    view.openLeaderboards();
                    return false;

                } else if (isInsideZone1(event.getX(), event.getY())) {

                    sound.playSound(sound.buttonClickSound);
                    view.openAchievements();
                    return false;

                } else {
                    // Returning here skips the shared click sound below.
                    return false;
                }

            }

            sound.playSound(sound.buttonClickSound);
            break;
        }
        // Every path returns false.
        return false;
    }

    @Override
    public void resume() {

        sprites.onResume();
        panel.onResume();

    }

    @Override
    public void render() {

        // Layers are drawn back to front: scene, backdrop, pieces, flap, score, bar. The flap's
        // position is refreshed here, once per drawn frame.
        panel.draw(screen.gameScene.interpolatedPositions, view.isSoundEnabled, screen.gameScene.spriteCount);
        score.drawAt(score.screenX, score.screenY, view.isSoundEnabled);
        sprites.draw(view.isSoundEnabled, sprites.spriteCount);
        flaps.updatePosition();
        timer.redraw();
        effects.drawSprites(view.isSoundEnabled);

    }

    /**
     * Piece n is animated through slot 2n, so pieces 0 to 3 use slots 0, 2, 4 and 6.
     */
    public void animateFlap0Open() {
        // The guard tests piece 0's state against the on state, so repeat calls while the piece is
        // active do nothing. The state index is the piece number, while the target and apply calls
        // take the slot number.
        if (sprites.getPieceState(0) != sprites.getOnState()) {
            sprites.activatePiece(0);
            sprites.setOnTarget(0);
            sprites.applyPiece(0);
        }
    }

    public void animateFlap0Close() {
        if (sprites.getPieceState(0) != sprites.getOffState()) {
            sprites.deactivatePiece(0);
            sprites.setOffTarget(0);
            sprites.applyPiece(0);
        }
    }

    public void animateFlap1Open() {
        // Piece 1's state is checked, but slot 2 is targeted and applied.
        if (sprites.getPieceState(1) != sprites.getOnState()) {
            sprites.activatePiece(1);
            sprites.setOnTarget(2);
            sprites.applyPiece(2);
        }
    }

    public void animateFlap1Close() {
        if (sprites.getPieceState(1) != sprites.getOffState()) {
            sprites.deactivatePiece(1);
            sprites.setOffTarget(2);
            sprites.applyPiece(2);
        }
    }

    public void animateFlap2Open() {
        if (sprites.getPieceState(2) != sprites.getOnState()) {
            sprites.activatePiece(2);
            sprites.setOnTarget(4);
            sprites.applyPiece(4);
        }
    }

    public void animateFlap2Close() {
        if (sprites.getPieceState(2) != sprites.getOffState()) {
            sprites.deactivatePiece(2);
            sprites.setOffTarget(4);
            sprites.applyPiece(4);
        }
    }

    public void animateFlap3Open() {
        if (sprites.getPieceState(3) != sprites.getOnState()) {
            sprites.activatePiece(3);
            sprites.setOnTarget(6);
            sprites.applyPiece(6);
        }
    }

    public void animateFlap3Close() {
        if (sprites.getPieceState(3) != sprites.getOffState()) {
            sprites.deactivatePiece(3);
            sprites.setOffTarget(6);
            sprites.applyPiece(6);
        }
    }

    public void animateLeftFlapOpen() {

        // Same guarded pattern for flap 0. The state is compared with the open value, so the open
        // sequence runs once per change.
        if (flaps.getFlapState(0) != flaps.getFlapOpen()) {
            flaps.openFlap(0);
            flaps.setFlapOpenTarget(0);
            flaps.applyFlap(0);
        }

    }

    public void animateLeftFlapClose() {

        if (flaps.getFlapState(0) != flaps.getFlapClosed()) {
            flaps.closeFlap(0);
            flaps.setFlapCloseTarget(0);
            flaps.applyFlap(0);
        }

    }

    /**
     * Called every frame from update until isPieceAtTop reports true. Each frame resets x and y
     * for slots 0, 2, 4 and 6.
     */
    public void layoutOpen() {

        sprites.resetPieceX(0);
        sprites.resetPieceY(0);

        sprites.resetPieceX(2);
        sprites.resetPieceY(2);

        sprites.resetPieceX(4);
        sprites.resetPieceY(4);

        sprites.resetPieceX(6);
        sprites.resetPieceY(6);

        // When slot 6 passes the maximum for slot 7, the slots are re-spaced 1.25 x offState
        // apart. Example: with viewWidth 800 and offState 100, slot 2 = 288, slot 0 = 163, slot 4
        // = 413 and slot 6 = 538.
        if (sprites.getSlotPos(6) > sprites.getSlotMax(7)) {

            sprites.setSlotPosition(2, (int) (view.viewWidth / 2 - sprites.getOffState() * 1.125f));
            sprites.setSlotPosition(0, (int) (sprites.getSlotPos(2) - sprites.getOffState() * 1.25f));
            sprites.setSlotPosition(4, (int) (sprites.getSlotPos(2) + sprites.getOffState() * 1.25f));
            sprites.setSlotPosition(6, (int) (sprites.getSlotPos(4) + sprites.getOffState() * 1.25f));
            // The moved flag stays set until restartGame clears it.
            sprites.setMoved(true);

        }

    }

    /**
     * Called every frame while endRequested is set and the pieces are at the top. x retracts and y
     * resets for the same four slots.
     */
    public void layoutClosed() {

        sprites.retractPieceX(0);
        sprites.resetPieceY(0);

        sprites.retractPieceX(2);
        sprites.resetPieceY(2);

        sprites.retractPieceX(4);
        sprites.resetPieceY(4);

        sprites.retractPieceX(6);
        sprites.resetPieceY(6);
        // The end request stays set until slot 6 retracts to its maximum. The mode is then
        // refreshed once.
        if (sprites.getSlotPos(6) <= sprites.getSlotMax(6)) {
            endRequested = false;
            // refreshMode picks up the gameMode stored on release, 1 for zone 3 or 5 for zone 4.
            view.refreshMode();
        }

    }

    public void resetBall() {

        // The stream id is zeroed before the pieces are reset.
        sound.streamId = 0;
        sprites.reset();

        // The first call jumps the score straight to the total. Later calls animate the difference
        // instead.
        if (firstFrame) {
            timer.score = timer.getCoinTotal();
            timer.updateDigits();
            firstFrame = false;
        } else {

            int frames = 30;
            // The difference is taken in float, so fractional totals keep their fraction.
            float offsetScore = (float) (timer.getCoinTotal() - timer.getScore());
            if (offsetScore < 10f && offsetScore > 0f) {
                // This simplifies to 3 x difference. A difference of 5 gives 15 frames and a step
                // of about 0.33 per frame. A difference of 10 or more keeps 30 frames.
                frames = (int) (30f - (30f - (3f * offsetScore)));
            } else if (offsetScore <= 0f) {
                // A difference of zero or less uses 1 frame, so the division below has a nonzero
                // divisor.
                frames = 1;
            }
            // For example, a difference of 20 keeps 30 frames, giving a step of about 0.67. A
            // difference of -4 uses 1 frame, giving a step of -4.
            timer.displayCoins = offsetScore / (float) (frames);
            // The dialogue box's accumulated value is reset only on later calls, never on the
            // first.
            screen.dialogueBox.accumulated = 0;

        }
        // The layout restart runs in both branches.
        restartGame();
    }

    public void restartGame() {

        // previousMode is zeroed and the scene scale reset before the pieces are reset and the
        // view redrawn.
        view.previousMode = 0;
        panel.resetScale();
        sprites.setMoved(false);
        sprites.reset();
        view.redrawView();

    }
    
    /**
     * Clicks through this listener have no effect, because all input arrives through handleTouch.
     */
    @Override
    public void onClick(View v) {
       
    }
    
    /**
     * Sensor events are ignored on this screen.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

    }
    

}
