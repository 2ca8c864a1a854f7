/*
 * Shared controller for the store tabs. handleTouch records flags, targets and the touch Y.
 * updateFrame, run once per frame, turns them into scrolling, flinging, springback, scene slides
 * and mode changes. A subclass must call setField with its row before pause, handleTouch or
 * updateFrame, because all three read field directly. Touch state reaches the frame through
 * touchY, touching and stateChanged, and button releases reach it through redrawRequested,
 * buttonHeld and heldButton. A release on an affordable pad opens the ConfirmPanel, and touches
 * then go to the panel until it is reset.
 */
package com.torsano.squashybob;

import android.hardware.SensorEvent;
import android.view.MotionEvent;

/**
 * Routes touches to the bob row, the four circular scene buttons or the confirmation panel. It
 * also runs the per-frame scroll, fling and slide logic. handleTouch and updateFrame lock on this
 * object, so input never changes state halfway through a frame.
 */
public abstract class StoreScreen implements GameHandler {
    /**
     * updateUpperLimit slides the scene only while this is true.
     */
    boolean active = false;
    protected volatile PauseMenuLayout scene;
    protected volatile boolean touching;
    // touchY is the latest touch, currentY its per-frame copy, anchorY eases toward currentY, lastDelta holds the previous anchorY
    protected volatile int touchY, currentY, anchorY, lastDelta;
    /**
     * Static, so every store tab shares it. It becomes true once the scene has slid fully out and
     * false again after it slides back.
     */
    static protected boolean sLevelDone=false;
    /**
     * redrawRequested asks updateFrame to slide the scene back. stateChanged marks a touching
     * transition that no frame has seen yet. pressing is true only from ACTION_DOWN to ACTION_UP.
     */
    protected volatile boolean redrawRequested, stateChanged, pressing;
    /**
     * The number of pixels the anchor moved in the last dragged frame. After release, its sign
     * picks the fling direction, and zero means no fling is running.
     */
    protected volatile float velocity;
    protected int activePointer;
    /**
     * prevButton is the tab's own button index. It is compared with heldButton so that pressing
     * the current tab changes no mode.
     */
    protected int prevButton = 0, heldButton, pointerIndex, actionMasked;
    protected QuadBatchRenderer layout;
    protected ScoreBoard ball;//scorefield
    protected QuadBatchRenderer paddle;
    protected volatile float timer = 0;
    protected GameWorld game;
    protected ConfirmPanel menu;
    /**
     * Assigned only by setField, and null until then.
     */
    private BobRowLayer field;//powerup selector
    GameRenderer stateMachine;
    protected SpriteBatch leftEdge;//left flare
    protected SpriteBatch rightEdge;//right flare
    SoundPlayer sounds;
    /**
     * Set on ACTION_DOWN by pickBobAt, then overwritten on ACTION_UP by hitTestBob.
     */
    PowerUpManager.PowerUpType selected;//powerup
    protected GameScene effects;
    protected SegmentedBar particles;
    boolean buttonHeld;
    protected boolean swipeStarted;

    StoreScreen(GameWorld game, ConfirmPanel menu) {
        this.game = game;
        this.menu = menu;
        ball = game.waterLine;
        particles = game.soundBank;
        rightEdge = game.dustClouds;
        stateMachine = game.renderer;
        paddle = game.banner;
        leftEdge = game.sparks;
        effects = game.gameScene;
        layout = game.hud;
        sounds = game.textRenderer;
        // scene is set only through bind, so it is bound here before any touch or frame can reach
        // the button helpers. ball is passed through unchanged, so it stays game.waterLine.
        bind(game.bubbles, ball);
        // The static outlives the activity: a new game's store starts with its buttons slid out.
        sLevelDone = false;
    }

    /**
     * Example: sprite height 100, viewport 1000, leftOffset 0 and dx[0] 300. A press at (150, 500)
     * is a swipe, and a press at (150, 50) is a button gesture.
     */
    private void updateSwipeFlag(float x, float y) {
        // A gesture counts as a bob swipe only if it starts between the top and bottom
        // sprite-height bands and inside the left strip of width leftEdge.dx[0]. Every other
        // gesture is treated as a button gesture.
        boolean inVertical = y > layout.getSpriteHeight() && y < game.viewportHeight - layout.getSpriteHeight();
        boolean inLeftMargin = x > game.leftOffset && x < game.leftOffset + leftEdge.dx[0];
        swipeStarted = inVertical & inLeftMargin;
    }

    private boolean consumeStateChange() {
        // Returns true once per touching transition and then clears it. This lets the first frame
        // after a press or release seed its state instead of integrating motion.
        if (stateChanged) {
            stateChanged = false;
            return true;
        } else
            return false;
    }

    private boolean isInFirstCircle(float touchX, float touchY) {
        // Strict squared-distance test against the squared radius, so a touch exactly on the rim
        // misses. Squaring avoids a square root.
        return Math.pow(touchX - scene.getCenterX0(), 2) + Math.pow(touchY - scene.getCenterY0(), 2) < Math.pow(scene.getHalfWidth0(), 2);
    }

    private boolean isInFourthCircle(float touchX, float touchY) {
        // Same test for circle 3. Example: center (100, 100) and half-width 50. A touch at (130,
        // 140) gives 900 + 1600 = 2500, which is not below 2500, so it misses.
        return Math.pow(touchX - scene.getCenterX3(), 2) + Math.pow(touchY - scene.getCenterY3(), 2) < Math.pow(scene.getHalfWidth3(), 2);
    }

    private boolean isInThirdCircle(float touchX, float touchY) {
        return Math.pow(touchX - scene.getCenterX4(), 2) + Math.pow(touchY - scene.getCenterY4(), 2) < Math.pow(scene.getHalfWidth2(), 2);
    }

    private boolean isInSecondCircle(float touchX, float touchY) {
        return Math.pow(touchX - scene.getCenterX1(), 2) + Math.pow(touchY - scene.getCenterY1(), 2) < Math.pow(scene.getHalfWidth1(), 2);
    }

    private void syncButton0Up() {
        // Acts only when the state differs, so the per-frame calls do not re-save the position
        // every frame. Button n drives position slot 2n (0, 2, 4, 6).
        if (scene.getButtonState(0) != scene.getUpState()) {
            scene.setButtonUp(0);
            scene.setUpTarget(0);
            scene.savePosition(0);
        }
    }

    private void syncButton0Down() {
        if (scene.getButtonState(0) != scene.getDownState()) {
            scene.setButtonDown(0);
            scene.setDownTarget(0);
            scene.savePosition(0);
        }
    }

    private void syncButton3Up() {
        if (scene.getButtonState(3) != scene.getUpState()) {
            scene.setButtonUp(3);
            scene.setUpTarget(6);
            scene.savePosition(6);
        }
    }

    private void syncButton3Down() {
        if (scene.getButtonState(3) != scene.getDownState()) {
            scene.setButtonDown(3);
            scene.setDownTarget(6);
            scene.savePosition(6);
        }
    }

    private void syncButton2Up() {
        if (scene.getButtonState(2) != scene.getUpState()) {
            scene.setButtonUp(2);
            scene.setUpTarget(4);
            scene.savePosition(4);
        }
    }

    private void syncButton2Down() {
        if (scene.getButtonState(2) != scene.getDownState()) {
            scene.setButtonDown(2);
            scene.setDownTarget(4);
            scene.savePosition(4);
        }
    }

    private void syncButton1Up() {
        if (scene.getButtonState(1) != scene.getUpState()) {
            scene.setButtonUp(1);
            scene.setUpTarget(2);
            scene.savePosition(2);
        }
    }

    private void syncButton1Down() {
        if (scene.getButtonState(1) != scene.getDownState()) {
            scene.setButtonDown(1);
            scene.setDownTarget(2);
            scene.savePosition(2);
        }
    }

    private void setTouching(boolean flag) {
        // stateChanged is raised only on a real transition. Repeated true calls from ACTION_MOVE
        // therefore do not reset the anchor or the timer.
        if (flag != touching) {
            touching = flag;
            stateChanged = true;
        }
    }
    /**
     * Binds the controller to the given game state objects so it can read and modify the correct rendering models.
     */
    public void bind(PauseMenuLayout scene, ScoreBoard ball) {
        // The constructor calls this with game.bubbles. Calling it again swaps the scene that the
        // circle tests and sync helpers read.
        this.scene = scene;
        this.ball = ball;
    }

    /**
     * Copies each bob's current positions into its stored offsets and snapshots the scene and effects.
     */
    @Override
    public void pause() {
        // Requires setField to have been called. The field is only assigned there.
        for (int i = 0; i < field.bobs.length; i++)
            System.arraycopy(field.bobs[i].positions, 0, field.bobs[i].rowOffsets, 0, field.bobs[i].positions.length);
        // The arraycopy above copies positions.length entries, so each pad's rowOffsets must be at
        // least that long, or it throws IndexOutOfBoundsException.
        scene.onPause();
        effects.onPause();
    }

    /**
     * Handles touch input for the bob row, the scene buttons and the confirmation panel.
     */
    @Override
    public boolean handleTouch(MotionEvent event) {
        synchronized (this) {
            actionMasked = event.getActionMasked();

            // Until the panel is confirmed, touches drive the bobs and buttons. After that the
            // panel consumes every touch.
            if (!menu.isConfirmed()) {
                //paddle, bobs, buttons
                if (actionMasked == MotionEvent.ACTION_DOWN) {
                    // Decided once on press and kept for the rest of the gesture. Later moves do
                    // not re-evaluate it.
                    updateSwipeFlag(event.getX(), event.getY());
                    //paddle
                    touchY = (int) event.getY();
                    // On a fresh press this raises stateChanged, so the next frame snaps anchorY
                    // to touchY instead of easing toward it.
                    setTouching(true);
                    // pressing holds off the springback in updateFrame until ACTION_UP, and
                    // pointer events do not change it. In the circle chain below, only the first
                    // circle hit, in order 0 to 3, gets its flag.
                    pressing=true;
                    //bobs
                    selected = field.pickBobAt(event.getX(), event.getY());
                    //buttons
                    if (isInFirstCircle(event.getX(), event.getY()))
                        scene.setButtonFlag(0, true);
                    else if (isInSecondCircle(event.getX(), event.getY()))
                        scene.setButtonFlag(1, true);
                    else if (isInThirdCircle(event.getX(), event.getY()))
                        scene.setButtonFlag(2, true);
                    else if (isInFourthCircle(event.getX(), event.getY()))
                        scene.setButtonFlag(3, true);
                }//End ACTION_DOWN
                else if (actionMasked == MotionEvent.ACTION_MOVE) {
                    // swipeStarted was fixed at ACTION_DOWN. A drag that leaves the strip keeps
                    // scrolling, and a drag that enters it later never scrolls.
                    if (swipeStarted) {
                        //paddle
                        touchY = (int) event.getY();
                        setTouching(true);
                        // Highlights bobs once scroll speed passes a size-scaled threshold. For
                        // example, displaySize 1540 gives a threshold of about 5 px per frame in
                        // either direction.
                        if (velocity >= game.screenHeight * 0.0032467532467532 || velocity < game.screenHeight * -0.0032467532467532)
                            field.markBobsHighlight();
                        //bobs
                        if (event.getX() < field.bobs[0].positions[4]
                                || event.getX() > field.bobs[0].positions[4] + field.bobs[0].drawHeights[2])
                            field.markBobsHighlight();
                    } else
                    {
                        //buttons
                        if (isInFirstCircle(event.getX(), event.getY())) {
                            // Each flag tracks whether the finger is still inside its circle, so
                            // sliding off a button cancels its press.
                            if (!scene.activeFlags[0])
                                scene.setButtonFlag(0, true);
                        } else//end if isInFirstCircle
                            scene.setButtonFlag(0, false);

                        // Unlike ACTION_DOWN, every circle is tested here, so where circles
                        // overlap more than one flag can be set.
                        if (isInSecondCircle(event.getX(), event.getY())) {
                            if (!scene.activeFlags[1])
                                scene.setButtonFlag(1, true);
                        } else//end if isInSecondCircle
                            scene.setButtonFlag(1, false);

                        if (isInThirdCircle(event.getX(), event.getY())) {
                            if (!scene.activeFlags[2])
                                scene.setButtonFlag(2, true);
                        } else//end if isInThirdCircle
                            scene.setButtonFlag(2, false);

                        if (isInFourthCircle(event.getX(), event.getY())) {
                            if (!scene.activeFlags[3])
                                scene.setButtonFlag(3, true);
                        } else//end if isInFourthCircle
                            scene.setButtonFlag(3, false);
                    }//End else of if swipeStarted
                }//End ACTION_MOVE
                else if (actionMasked == MotionEvent.ACTION_UP) {
                    //paddle
                    pressing=false;
                    // Release clears touching, so the next frame seeds the fling from the last
                    // velocity.
                    setTouching(false);
                    if (swipeStarted) {
                        //bobs
                        if ((selected = field.hitTestBob(event.getX(), event.getY())) != null && canAfford()) {
                            // The pad is affordable, so the confirmation panel opens, and later
                            // touches take the panel branch below.
                            menu.applyMode(ConfirmPanel.PanelMode.Confirmation);
                            menu.confirm();
                        }//end  if selected
                        else if (selected != null && !(field.isMagnetActive() || field.isSmashActive()||field.selectedBob.phase==5)){
                            // Reached only when coins are short. The blocker test repeats the
                            // second half of canAfford, so a pad held back by magnet, smash or
                            // phase 5 never shows NoCash.
                            menu.applyMode(ConfirmPanel.PanelMode.NoCash);
                            menu.confirm();
                            sounds.playSoundAtVolume(sounds.owSound, 0.6f);
                        }//end if selected
                        else if (selected != null && field.selectedBob.lane == 5) {
                            // Reached only while a blocker holds, because otherwise one of the two
                            // branches above took the release.
                            field.onReset();
                        }
                    }//end if swipeStarted
                    else //Buttons
                    {
                        //First, turn off buttons
                        if (scene.activeFlags[0]) {
                            // Only the lowest set flag is cleared here, and any higher flags stay
                            // set.
                            scene.activeFlags[0] = false;
                        } else if (scene.activeFlags[1]) {
                            scene.activeFlags[1] = false;
                        } else if (scene.activeFlags[2]) {
                            scene.activeFlags[2] = false;
                        } else if (scene.activeFlags[3]) {
                            scene.activeFlags[3] = false;
                        }
                        // Circle 0 requests the slide back. Circles 1 to 3 queue heldButton 0 to 2
                        // for updateFrame to act on.
                        if (isInFirstCircle(event.getX(), event.getY())) {
                            // Circle 0 only sets the request. updateFrame slides the scene back
                            // once sLevelDone is also true.
                            redrawRequested = true;
                            sounds.playSound(sounds.buttonClickSound);
                        } else if (isInSecondCircle(event.getX(), event.getY())) {
                            // buttonHeld stays set until the next frame consumes it, so a second
                            // release before then overwrites heldButton.
                            buttonHeld = true;
                            heldButton = 0;
                            sounds.playSound(sounds.buttonClickSound);
                        } else if (isInThirdCircle(event.getX(), event.getY())) {
                            buttonHeld = true;
                            heldButton = 1;
                            sounds.playSound(sounds.buttonClickSound);
                        } else if (isInFourthCircle(event.getX(), event.getY())) {
                            buttonHeld = true;
                            heldButton = 2;
                            sounds.playSound(sounds.buttonClickSound);
                        }
                    }//end else of Buttons
                } //END ACTION_UP
                else if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                    // Re-anchoring both values to the same Y keeps the easing from producing a
                    // jump when a second finger lands.
                    if (event.getActionIndex() == 0) {
                        // Only a new pointer at index 0 retargets. Other new pointers keep the
                        // current Y.
                        touchY = (int) event.getY(0);
                        anchorY = (int) event.getY(0);
                    }
                    // Restores touching if an earlier pointer-up cleared it while fingers were
                    // still down.
                    setTouching(true);
                } else if (actionMasked == MotionEvent.ACTION_POINTER_UP) {
                    // Follows whichever pointer stays down. Lifting pointer 0 switches to pointer
                    // 1, and any other lift reads pointer 0. Anchor and target are set equal, so
                    // no velocity spike follows.
                    pointerIndex = event.getActionIndex();
                    if (pointerIndex != 0)
                        activePointer = 0;
                    else if (pointerIndex == 0) {
                        activePointer = 1;
                        // In SkinRowLayer, markBobsHighlight tints every pad by state and clears
                        // touchHeld.
                        field.markBobsHighlight();
                    }
                    touchY = (int) event.getY(activePointer);
                    anchorY = (int) event.getY(activePointer);
                    // touching goes false even though a finger remains, so the next frame seeds a
                    // fling from the current velocity.
                    setTouching(false);
                }
            }//END if !ConfirmedPurchase
            else {//the confirmation panel takes the touches
                if (actionMasked == MotionEvent.ACTION_DOWN) {
                    // Releasing first clears any earlier press state before the new press is
                    // registered.
                    menu.onTouchRelease(event.getX(),event.getY(),true);
                    menu.onTouchDown(event.getX(),event.getY(),true);
                } else if (actionMasked == MotionEvent.ACTION_MOVE) {
                    menu.updateButtons(event.getX(),event.getY());
                } else if (actionMasked == MotionEvent.ACTION_UP) {
                    // A NoCash panel closes on any release.
                    if (menu.mode.equals(ConfirmPanel.PanelMode.NoCash)) {
                        menu.reset();
                    } else if (menu.onTouchRelease(event.getX(),event.getY(),false)) {
                        // A true result from onTouchRelease is taken as a confirmed purchase.
                        sounds.playSoundAtVolume(sounds.cashSound, 1.0f);
                        // Deducts the price, then caps the displayed score so it never exceeds the
                        // remaining coins.
                        game.waterLine.coins -= field.hitIndex;

                        // ball is game.waterLine, so these reads see the deduction. Example: coins
                        // 500 and price 200 leave 300, and a shown score of 450 drops to 300.
                        if (ball.score>ball.coins)
                            game.waterLine.score = game.waterLine.coins;

                        ball.updateDigits();
                        // The pending action runs only after the coins are taken, and the panel is
                        // reset afterwards.
                        field.applyPendingAction();
                        menu.reset();

                    } else if (menu.onTouchDown(event.getX(),event.getY(),false)) {
                        // A true onTouchDown result closes the panel without charging.
                        menu.reset();

                    }
                }
            }//End if confirmed
            // Always false, so the caller never treats the event as consumed.
            return false;
        }//End Synch block
    }

    /**
     * Smooths the bob positions and reactivates the scene and effects.
     */
    @Override
    public void resume() {
        // The row is smoothed before the scene and effects resume.
        field.smoothPositions();
        scene.onResume();
        effects.onResume();
    }

    /**
     * Sensor updates are ignored.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    /**
     * Validates that the player meets the requirements to purchase the selected powerup item.
     */
    boolean canAfford() {
        // Needs field.selectedBob to be non-null. Purchases are refused while magnet or smash is
        // active, or while the selected bob is in phase 5.
        return ball.coins >= field.getHitIndex() && !(field.isMagnetActive() || field.isSmashActive()||field.selectedBob.phase==5);
    }

    /**
     * Assigns the bob row layer handled by this controller.
     */
    public void setField(BobRowLayer foyer) {
        field = foyer;
    }

    /**
     * Returns {@code true} while a touch is held.
     */
    public boolean isTouching() {
        return touching;
    }

    /**
     * Retrieves the game product at the specified row position.
     */
    public PowerUpManager getButton(int posY) {
        // posY is a bob index from 0 to bobs.length - 1, not a coordinate.
        return field.bobs[posY];
    }

    /**
     * Slides the scene parts toward their upper limits and sets sLevelDone once they arrive.
     */
    public void updateUpperLimit() {
        // Runs only while active. Part 0 moves one way and parts 2, 4 and 6 the other. Part 0 is
        // clamped at limit 1 first. Once part 2 reaches limit 2, parts 4 and 6 are snapped to it
        // as well, without their own checks, and sLevelDone is set.
        if (active) {
            scene.advanceByStep(0);
            scene.retreatByStep(2);
            scene.retreatByStep(4);
            scene.retreatByStep(6);

            // Positions are quantized after stepping and before the limit checks, so the checks
            // compare quantized values.
            scene.quantizePositionX(0);
            scene.quantizePositionX(2);
            scene.quantizePositionX(4);
            scene.quantizePositionX(6);
            if (scene.getPositionX(0) >= scene.getLimit(1)) {
                scene.setRawPosition(0, scene.getLimit(1));
                scene.normalizePositionX(0);

                if (scene.getPositionX(2) <= scene.getLimit(2)) {
                    scene.setRawPosition(2, scene.getLimit(2));

                    scene.setRawPosition(4, scene.getLimit(2));
                    scene.setRawPosition(6, scene.getLimit(2));
                    // Once this is set, updateFrame stops calling this method and waits for
                    // redrawRequested.
                    sLevelDone = true;
                }
            }//end if scene
        }
    }

    /**
     * Slides the scene parts back toward their lower limits and, once there, returns the renderer to its previous mode.
     */
    public void updateLowerLimit() {
        // There is no active check here. updateFrame calls this only when sLevelDone and
        // redrawRequested are both true.
        scene.retreatByStep(0);
        scene.advanceByStep(2);
        scene.advanceByStep(4);
        scene.advanceByStep(6);
        scene.quantizePositionX(0);
        scene.quantizePositionX(2);
        scene.quantizePositionX(4);
        scene.quantizePositionX(6);
        if (scene.getPositionX(0) <= scene.getLimit(0)) {
            // With both flags cleared, later frames slide the scene out again while active is
            // true.
            sLevelDone = false;
            redrawRequested=false;
            // Mirrors limit 0 about leftOffset. For example, leftOffset 40 and limit 30 give 50.
            scene.setRawPosition(0, (game.leftOffset+game.leftOffset) - scene.getLimit(0));
            // Returns to idle if that was the previous mode. Otherwise it enters run mode with
            // gameMode 4.
            if (stateMachine.previousMode == 0){
                stateMachine.gameMode=0;
                stateMachine.enterIdleMode();
            }
            else{
                stateMachine.gameMode=4;
                stateMachine.enterRunMode();
            }
        }
    }

    /**
     * Performs per-frame updates to coordinate systems, animations, and player inputs.
     */
    public void updateFrame() {
        synchronized (this) {
            // Counts the shown score up by displayCoins per frame, clamped to coins. The integer
            // casts compare whole values only.
            if (((int)ball.getScore() < (int)ball.getCoins()) || ball.getScore() == 0) {
                // Example: step 10 toward 35 coins shows 10, 20, 30, then 40 clamped to 35. With 0
                // coins the score == 0 case still runs, and the clamp returns it to 0.
                ball.addScore(ball.displayCoins);
                if (ball.getScore() > ball.getCoins())
                    ball.setScore(ball.getCoins());
                ball.updateDigits();
            }
            // touchY is snapshotted once, so all of this frame's math uses one value even if a
            // touch arrives meanwhile.
            currentY = touchY;
            effects.advanceFrames();

            if (touching) {
                // First frame of a touch: the anchor jumps straight to the finger so the bobs do
                // not lurch, and the fling timer restarts.
                if (consumeStateChange()) {
                    timer = 0;
                    if (isTouching())
                        anchorY = currentY;
                } else {
                    //paddle translation
                    lastDelta = anchorY;
                    // Closes half the remaining gap each frame. For example, anchor 100 and touch
                    // 140 give 120 and velocity 20, then 130 and velocity 10.
                    anchorY = anchorY + (int) ((currentY - anchorY) * 0.5);
                    // velocity is the anchor's move in this frame, and offsetBobsY shifts the row
                    // by exactly that amount.
                    velocity = anchorY - lastDelta;
                    field.offsetBobsY(velocity);
                    // Keeps the row inside the HUD band. The layout is rebuilt from whichever end
                    // overshot.
                    if (getButton(0).getPosition(1) > field.hudBottomY) {
                        // The first pad has gone past hudBottomY, so the row is rebuilt from that
                        // edge. syncQFromP follows every rebuild.
                        field.resetLayoutFromLeft(field.hudBottomY);
                        field.syncQFromP();
                    } else
                        if (getButton(field.bobs.length - 1).getPosition(1) < field.hudTopY) {
                            field.resetLayoutFromRight(field.hudTopY);
                            field.syncQFromP();
                        }
                }
            } else {//bobs slide
                // First frame after release: the fling speed is seeded from the last drag
                // velocity.
                if (consumeStateChange()) {
                    field.syncQFromP();
                    field.setSpeedFromTime(velocity);
                }
                // velocity keeps the last drag value until a stop condition sets it to 0, so one
                // fling runs over many frames.
                if (velocity != 0) {
                    field.updateSpeed();
                    field.advanceBobs();
                    if (velocity > 0) {
                        // The fling stops once speed reaches ±15. The timer advances 0.02 per
                        // frame while it runs.
                        if (field.getScroll() < 15) {
                            // Example: 50 frames of fling move timer from 0 to 1.0.
                            field.scroll(timer);
                            timer += 0.02f;
                        } else
                            velocity = 0;
                        // Overshooting the bottom edge ends the fling at once and rebuilds the row
                        // at hudBottomY.
                        if (getButton(0).getPosition(1) > field.hudBottomY) {
                            velocity = 0;
                            field.resetLayoutFromLeft(field.hudBottomY);
                            field.syncQFromP();
                        }
                    } else if (velocity < 0) {
                        if (field.getScroll() > -15) {
                            field.scrollBack(timer);
                            timer += 0.02f;
                        } else
                            velocity = 0;
                        // Mirror case: the last pad passing hudTopY ends a backward fling and
                        // rebuilds the row from that end.
                        if (getButton(field.bobs.length - 1).getPosition(1) < field.hudTopY) {
                            velocity = 0;
                            field.resetLayoutFromRight(field.hudTopY);
                            field.syncQFromP();
                        }
                    }
                }
                // When no finger is down, the row springs back toward the bar edge. It snaps to
                // the edge once a step crosses it.
                if (!pressing && getButton(0).getPosition(1) > layout.getPositionX(1)+layout.getSpriteHeight()) {
                    // The first pad sits past the bar edge, so the row moves one inverseScale step
                    // per frame until it crosses back.
                    field.moveBobs(field.inverseScale);
                    if (getButton(0).getPosition(1) < layout.getPositionX(1)+layout.getSpriteHeight()) {
                        field.resetLayoutFromLeft(layout.getPositionX(1)+layout.getSpriteHeight());
                        field.syncQFromP();
                    }
                }
                else if (!pressing && getButton(field.bobs.length - 1).getPosition(1) + field.bobs[0].drawHeights[0] < layout.getPositionX(3) && getButton(0).getPosition(1) < layout.getPositionX(1)+layout.getSpriteHeight()) {
                    // The last pad ends before layout X 3 while the first pad is inside the bar,
                    // so the row steps the other way. Whichever edge it crosses, the layout is
                    // rebuilt there.
                    field.moveBobs(-field.inverseScale);
                    if (getButton(0).getPosition(1) > layout.getPositionX(1)+layout.getSpriteHeight()) {
                        field.resetLayoutFromLeft(layout.getPositionX(1)+layout.getSpriteHeight());
                        field.syncQFromP();
                    }
                    else if (getButton(field.bobs.length - 1).getPosition(1) > layout.getPositionX(3) - field.bobs[0].drawHeights[0]) {
                        field.resetLayoutFromRight(layout.getPositionX(3) - field.bobs[0].drawHeights[0]);
                        field.syncQFromP();
                    }
                }
            }//end else of if touching
            // The scene slides out until done and slides back only after a shot is requested.
            if (!sLevelDone)
                updateUpperLimit();
            else if (redrawRequested)
                updateLowerLimit();

            // The pressed state is mirrored every frame. The sync helpers skip work when nothing
            // changed.
            if (scene.isButtonPressed(0))
                syncButton0Up();
            else
                syncButton0Down();

            // Every button follows the same rule: pressed selects the up sync and released selects
            // the down sync.
            if (scene.isButtonPressed(1))
                syncButton1Up();
            else
                syncButton1Down();

            if (scene.isButtonPressed(2))
                syncButton2Up();
            else
                syncButton2Down();

            if (scene.isButtonPressed(3))
                syncButton3Up();
            else
                syncButton3Down();


            // The request is consumed once. Held buttons 0, 1 and 2 map to game modes 5, 6 and 7.
            if (buttonHeld) {
                // Cleared before the check, so a press on the current tab is dropped, not retried
                // on a later frame.
                buttonHeld = false;
                // Example: the skin tab sets prevButton 2, so its own button (heldButton 2)
                // changes no mode, while heldButton 0 sets mode 5.
                if (prevButton != heldButton) {
                    if (heldButton == 1) {
                        stateMachine.gameMode = 6;
                        stateMachine.refreshMode();
                    } else if (heldButton == 0) {
                        stateMachine.gameMode = 5;
                        stateMachine.refreshMode();
                    } else if (heldButton == 2) {
                        stateMachine.gameMode = 7;
                        stateMachine.refreshMode();
                    }

                }

            }//end if buttonHeld
        }//End Synch block
    }
}
