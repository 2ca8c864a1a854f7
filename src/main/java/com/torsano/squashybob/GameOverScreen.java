/*
 * Runs the game-over screen on top of components taken from GameWorld. update counts the shown
 * score up toward the coin total, fades the enemy layout in and slides the button row in or out.
 * handleTouch turns presses into flag bits, and update then shows each flagged button in its
 * pressed or normal size. A release over a button starts its action; button 0 and the back button
 * set movingOff, so slideButtonsOut ends with view.refreshMode(). reset computes the per-frame
 * count-up step, and saveState and restoreState carry the button animation and counters across an
 * Android state save.
 */
package com.torsano.squashybob;

import android.hardware.SensorEvent;
import android.os.Bundle;
import android.view.MotionEvent;

import java.util.Arrays;

public class GameOverScreen implements GameHandler{

    /**
     * Coins not yet counted up when replay is released (coin total minus shown score). reset adds
     * them to the next displayCoins, so the remainder carries over.
     */
    float bonus;

    private int lastAction;

    /**
     * False until the first update after reset, which uses it to restart the fader from scale 0
     * once; slideButtonsOut clears it again.
     */
    private boolean animating = false;

    /**
     * Guards the replay action's changes to score, bonus and menu state; in this class only that
     * block synchronizes on it.
     */
    Object lock = new Object();

    CircleSprite replayButton;


    GameState scoreCounter;

    ScoreBoard timer;

    SquashLevel spawner;

    Racket ball;

    Board tiles;

    private ScoreDisplay spriteList;

    GameScene renderer;


    EnemyLayout fader;

    GameLayout buttons;

    SegmentedBar ticker;

    SoundPlayer sounds;

    private GameRenderer view;
    private GameWorld game;

    /**
     * False while the buttons slide in. slideButtonsIn sets it once they reach their laid-out
     * positions; after that, update moves them only while movingOff is set.
     */
    boolean buttonsAtRest;




    /**
     * Only stores references to GameWorld's components, so changes made through these fields act
     * on the same objects that GameWorld holds.
     */
    GameOverScreen(GameRenderer view, GameWorld game){

        this.sounds = game.textRenderer;
        this.game = game;
        this.view = view;
        this.scoreCounter = game.obstacles;
        this.buttons = game.balloons;
        this.timer = game.waterLine;
        this.replayButton = game.waves;
        this.tiles = game.explosions;
        this.ball = game.scorePopups;
        this.fader = game.enemyLayout;
        this.spawner = game.trailEffects;
        this.renderer = game.gameScene;
        this.spriteList = game.dialogueBox;
        this.ticker = game.soundBank;



    }

    @Override
    public void update() {

        // Runs while the shown score is below the coin total, compared as whole numbers so a
        // fractional leftover does not keep it running. It also runs while the score is exactly 0,
        // so updateDigits still runs when there is nothing to count.
        if ((int)timer.getScore() < (int)timer.getCoins() || timer.getScore() == 0) {

            if ((int)timer.getScore() < (int)timer.getCoins()) {

                sounds.playCollectSound();
            }

            // Adds the per-frame step from reset. The clamp below keeps the last step from
            // overshooting: with coins 10 and score 8, a step of 4 gives 12, which is clamped to
            // 10.
            timer.addScore(timer.displayCoins);

            if (timer.getScore() > timer.getCoins()) {

                timer.setScore(timer.getCoins());
            }

            timer.updateDigits();


            if (timer.getScore() == timer.getCoins()) {
                // The clamp makes the score equal the total exactly, so this runs on the last
                // counting step.
                sounds.resetExecutor();
            }

        }

        // On the first frame after reset, the fader starts again from scale 0.
        if (!animating){
            animating = true;
            fader.setScale(0);

        }

        // Slide-in runs every frame until the buttons are at rest; slide-out runs only after a
        // release has set movingOff.
        if (!buttonsAtRest) {
            slideButtonsIn();
        } else {
            if (buttons.movingOff){
                slideButtonsOut();
            }
        }

        // Grows the fader by 0.04 per frame until it reaches 0.5. From 0 this takes 13 frames and
        // ends near 0.52, because 12 steps give only 0.48.
        if (fader.getScale() < 0.5f){
            fader.setScale(fader.getScale()+0.04f);
        }

        // Copies only the first entry of each pair for getBlockCount() blocks from positionData
        // into digitPositions, then re-centres the digits.
        for (int i = 0; i < (spriteList.getBlockCount() * 2); i += 2)
        {
            spriteList.digitPositions[i] = spriteList.positionData[i];
        }


        spriteList.layoutDigitsCentered();

        // Each button's flag chooses its pressed or normal size every frame. The raise and lower
        // helpers do nothing when the size already matches.
        if (replayButton.isFlagSetAt(0)){
            raiseReplayButton();
        } else {
            lowerReplayButton();
        }

        if (buttons.isFlagSetAt(0)){
            raiseButton0();
        } else {
            lowerButton0();
        }

        if (buttons.isFlagSetAt(1)){
            raiseButton1();
        } else {
            lowerButton1();
        }

        if (buttons.isFlagSetAt(2)){
            raiseButton2();
        } else {
            lowerButton2();
        }

        if (buttons.isFlagSetAt(3)){
            raiseButton3();
        } else {
            lowerButton3();
        }

        renderer.advanceFrames();



    }

    /**
     * Passes the pause on to the board, the button row and the scene; resume does the same in the
     * same order.
     */
    @Override
    public void pause() {

        tiles.onPause();

        buttons.onPause();

        renderer.onPause();

    }

    @Override
    public boolean handleTouch(MotionEvent e) {
        final int action = e.getActionMasked();
        lastAction = action;
        switch (action) {
            // A press sets the flag of only the first button hit, checked in the order replay, 0,
            // 1, 2, back.
            case MotionEvent.ACTION_DOWN:

                if (hitsReplayButton(e.getX(), e.getY())){
                    replayButton.setFlag(0, true);


                } else if (hitsButton0(e.getX(), e.getY())){
                    buttons.setFlag(0, true);
                } else if (hitsButton1(e.getX(), e.getY())){

                    buttons.setFlag(1, true);
                }
                else if (hitsButton2(e.getX(), e.getY())){

                    buttons.setFlag(2, true);
                }
                else if (hitsBackButton(e.getX(), e.getY())){

                    buttons.setFlag(3, true);
                }



                break;
            // While dragging, each flag follows on its own whether the finger is still inside that
            // button, so sliding off a button un-presses it.
            case MotionEvent.ACTION_MOVE:

                if (hitsReplayButton(e.getX(), e.getY())){
                    if (!replayButton.isFlagSetAt(0)){
                        replayButton.setFlag(0, true);
                    }
                }
                else {

                    replayButton.setFlag(0, false);

                }

                if (hitsButton0(e.getX(), e.getY())){

                    if (!buttons.isFlagSetAt(0)){
                        buttons.setFlag(0, true);
                    }
                }
                else {
                    buttons.setFlag(0, false);

                }

                if (hitsButton1(e.getX(), e.getY())){

                    if (!buttons.isFlagSetAt(1)){
                        buttons.setFlag(1, true);
                    }
                }
                else {
                    buttons.setFlag(1, false);

                }


                if (hitsButton2(e.getX(), e.getY())){

                    if (!buttons.isFlagSetAt(2)){
                        buttons.setFlag(2, true);
                    }
                }
                else {
                    buttons.setFlag(2, false);

                }

                if (hitsBackButton(e.getX(), e.getY())){


                    if (!buttons.isFlagSetAt(3)){

                        buttons.setFlag(3, true);
                    }
                }
                else {

                    buttons.setFlag(3, false);


                }



                break;
            // First clears the flag of the first button reported active. It then acts on whichever
            // button contains the release point, so the action belongs to the button the finger is
            // released over.
            case MotionEvent.ACTION_UP:

                if (replayButton.isActiveAt(0)){
                    replayButton.setFlag(0, false);
                } else if (buttons.isActiveAt(0)){
                    buttons.setFlag(0, false);
                }
                else if (buttons.isActiveAt(1)){
                    buttons.setFlag(1, false);
                }
                else if (buttons.isActiveAt(2)){
                    buttons.setFlag(2, false);
                }
                else if (buttons.isActiveAt(3)){
                    buttons.setFlag(3, false);
                }

                if (hitsReplayButton(e.getX(), e.getY())){
                    lowerReplayButton();

                    // Bonus keeps the coins still uncounted: a total of 50 with 38 shown adds 12,
                    // which the next reset counts.
                    synchronized (lock) {
                        replayButton.setActive(0, false);
                        spriteList.accumulate();
                        game.score = 1;
                        bonus += timer.getCoinTotal() - timer.getScore();
                        view.resetToMenu();
                        sounds.playSound(sounds.buttonClickSound);
                    }
                } else if (hitsButton0(e.getX(), e.getY())){
                    // Button 0 sets mode 0 and starts the slide-out; slideButtonsOut calls
                    // view.refreshMode() once the row has moved past its target.
                    buttons.movingOff = true;
                    view.gameMode = 0;
                    sounds.playSound(sounds.buttonClickSound);


                } else if (hitsButton1(e.getX(), e.getY())){
                    sounds.playSound(sounds.buttonClickSound);
                    view.openLeaderboards();

                }
                else if (hitsButton2(e.getX(), e.getY())){
                    sounds.playSound(sounds.buttonClickSound);
                    view.openAchievements();

                }
                else if (hitsBackButton(e.getX(), e.getY())){

                    // The back button opens the shop as mode 5 and, like button 0, leaves through
                    // the slide-out.
                    view.shopScreen.active = true;
                    view.gameMode = 5;
                    buttons.movingOff = true;
                    sounds.playSound(sounds.buttonClickSound);
                }

                break;
            default:

                break;
        }
        // Returns false whatever the action was.
        return false;
    }

    @Override
    public void resume() {

        tiles.onResume();

        buttons.onResume();

        renderer.onResume();


    }

    /**
     * The draw calls are made in this fixed order every frame, so reordering them changes which
     * element is drawn later.
     */
    @Override
    public void render() {



        renderer.draw(renderer.interpolatedPositions, view.isSoundEnabled, renderer.spriteCount);


        spawner.drawGrid(spawner.interpolatedPositions, view.isSoundEnabled);

        fader.layoutEnemies();


        buttons.draw(view.isSoundEnabled, buttons.spriteCount);




        ball.drawFrame(ball.screenX, ball.screenY, view.isSoundEnabled);




        replayButton.updateAltPosition();




        scoreCounter.drawLabels(view.isSoundEnabled);

        timer.redraw();

        ticker.drawSprites(view.isSoundEnabled);


    }

    /**
     * Circle hit test: the point hits when its squared distance from the centre is strictly below
     * the squared radius. For example, centre (100,200) with radius 50 and a touch at (130,240)
     * gives 900 + 1600 = 2500, which is not below 2500, so it misses.
     */
    public boolean hitsButton0(float x, float y){

        return (Math.pow((x - buttons.getPart0X()), 2 ) + Math.pow((y - buttons.getPart1X()), 2) < Math.pow(buttons.getPart0Y(), 2));

    }

    /**
     * The same strict circle test, around the replay button's base centre and radius.
     */
    public boolean hitsReplayButton(float x, float y){

        return (Math.pow((x - replayButton.getBaseCenterX()), 2 ) + Math.pow((y - replayButton.getBaseCenterY()), 2) < Math.pow(replayButton.getRadius(), 2));


    }

    /**
     * The same circle test; here the centre and radius come from other getters on the button row.
     */
    private boolean hitsButton2(float x, float y){
        return (Math.pow((x - buttons.getPart2X()), 2 ) + Math.pow((y - buttons.getPart2Y()), 2) < Math.pow(buttons.getPart3Y(), 2));
    }

    private boolean hitsButton1(float x, float y){

        return (Math.pow((x - buttons.getPart2CenterX()), 2 ) + Math.pow((y - buttons.getPart3CenterX()), 2) < Math.pow(buttons.getPart1Y(), 2));
    }

    private boolean hitsBackButton(float x, float y) {

        return (Math.pow((x - buttons.getPart6X()), 2) + Math.pow((y - buttons.getPart7X()), 2) < Math.pow(buttons.getPart3Y2(), 2));
    }

    /**
     * The size check lets update call this every frame, while the resize and offset work runs only
     * when the size is not already the base size.
     */
    public void lowerReplayButton() {

        if (replayButton.getSizeXAt(0) != replayButton.getBaseSize()){
            replayButton.setCurrentSize(0);
            replayButton.shiftOffset(0);
            replayButton.saveOffset(0);
        }

    }
    private void raiseReplayButton() {

        if (replayButton.getSizeXAt(0) != replayButton.getDefaultSize()) {
            replayButton.setDefaultSize(0);
            replayButton.unshiftOffset(0);
            replayButton.saveOffset(0);
        }

    }
    /**
     * Button n uses size slot n and animation part 2n, so button 2 drives part 4; buttons 0, 1 and
     * 3 follow the same mapping.
     */
    public void lowerButton2(){

        if (buttons.getSizeXAt(2) != buttons.getBaseSize()) {

            buttons.setCurrentSize(2);

            buttons.setLowerTarget(4);
            buttons.markPartChanged(4);
        }
    }
    public void raiseButton2() {

        if (buttons.getSizeXAt(2) != buttons.getDefaultSize()) {

            buttons.setDefaultSize(2);

            buttons.setRaiseTarget(4);
            buttons.markPartChanged(4);
        }
    }

    public void lowerButton1(){

        if (buttons.getSizeXAt(1) != buttons.getBaseSize()) {


            buttons.setCurrentSize(1);

            buttons.setLowerTarget(2);
            buttons.markPartChanged(2);
        }
    }
    public void raiseButton1() {

        if (buttons.getSizeXAt(1) != buttons.getDefaultSize()) {

            buttons.setDefaultSize(1);

            buttons.setRaiseTarget(2);
            buttons.markPartChanged(2);
        }
    }
    public void raiseButton3() {

        if (buttons.getSizeXAt(3) != buttons.getDefaultSize()) {

            buttons.setDefaultSize(3);

            buttons.setRaiseTarget(6);
            buttons.markPartChanged(6);
        }
    }
    public void lowerButton3(){

        if (buttons.getSizeXAt(3) != buttons.getBaseSize()) {


            buttons.setCurrentSize(3);

            buttons.setLowerTarget(6);
            buttons.markPartChanged(6);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

    }

    public void lowerButton0(){

        if (buttons.getSizeXAt(0) != buttons.getBaseSize()) {

            buttons.setCurrentSize(0);

            buttons.setLowerTarget(0);
            buttons.markPartChanged(0);
        }
    }
    private void raiseButton0(){

        if (buttons.getSizeXAt(0) != buttons.getDefaultSize()) {

            buttons.setDefaultSize(0);

            buttons.setRaiseTarget(0);
            buttons.markPartChanged(0);
        }
    }


    /**
     * Each frame this resets velocity and offset for parts 0, 2, 4 and 6. Once part 6 passes part
     * 7's target, it fixes the final row and marks it at rest.
     */
    public void slideButtonsIn(){

        buttons.resetPartVelocity(0);
        buttons.resetPartOffset(0);

        buttons.resetPartVelocity(2);
        buttons.resetPartOffset(2);

        buttons.resetPartVelocity(4);
        buttons.resetPartOffset(4);

        buttons.resetPartVelocity(6);
        buttons.resetPartOffset(6);



        if (buttons.getPartPosition(6) > buttons.getPartTarget(7)){

            // Order matters, because parts 0 and 4 are placed from part 2 and part 6 from part 4.
            // With viewWidth 1080 and base size 100, part 2 lands at 540 - 112.5 → 427, and parts
            // 0, 4 and 6 at 302, 552 and 677.
            buttons.setPartPosition(2, (int) ((view.viewWidth / 2) - (buttons.getBaseSize() * 1.125f)));

            buttons.setPartPosition(0, (int) (buttons.getPartPosition(2) - (buttons.getBaseSize() * 1.25f)));

            buttons.setPartPosition(4, (int) (buttons.getPartPosition(2) + (buttons.getBaseSize() * 1.25f)));

            buttons.setPartPosition(6, (int) (buttons.getPartPosition(4) + (buttons.getBaseSize() * 1.25f)));

            buttonsAtRest = true;

        }

    }

    /**
     * Moves the four parts by their velocity each frame until part 6 reaches its own target. It
     * then clears movingOff, re-arms the fader for the next showing and calls view.refreshMode().
     */
    public void slideButtonsOut(){

        buttons.applyPartVelocity(0);
        buttons.resetPartOffset(0);

        buttons.applyPartVelocity(2);
        buttons.resetPartOffset(2);

        buttons.applyPartVelocity(4);
        buttons.resetPartOffset(4);

        buttons.applyPartVelocity(6);
        buttons.resetPartOffset(6);


        if (buttons.getPartPosition(6) <= buttons.getPartTarget(6)){

            buttons.movingOff = false;

            animating = false;

            view.refreshMode();
        }

    }



    /**
     * Replaces the button row's arrays with the saved ones, read under the same keys saveState
     * writes. For a missing key, Bundle returns null for arrays and false for booleans.
     */
    public void restoreState(Bundle savedState){

        buttons.movingOff = savedState.getBoolean("GameOverButtonsMovingOff");

        buttonsAtRest = savedState.getBoolean("GameOverButtonsComeToRest");

        buttons.positionData = savedState.getIntArray("GameOverButtonsCoords");

        buttons.normalizedPos = savedState.getFloatArray("GameOverButtonsRealCoords");

        buttons.factors = savedState.getFloatArray("GameOverButtonsTime");

        buttons.inverseFactors = savedState.getFloatArray("GameOverButtonsVelocity");

        game.sceneRenderer.restoreState(savedState);

        scoreCounter.restoreState(savedState);

        spriteList.restoreState(savedState);

        spawner.loadState(savedState);

    }

    /**
     * Keys must match the ones restoreState reads, and the sub-components are saved in the same
     * order they are restored.
     */
    public void saveState(Bundle toSave){

        toSave.putBoolean("GameOverButtonsMovingOff", buttons.movingOff);

        toSave.putBoolean("GameOverButtonsComeToRest", buttonsAtRest);

        toSave.putIntArray("GameOverButtonsCoords", buttons.positionData);

        toSave.putFloatArray("GameOverButtonsRealCoords", buttons.normalizedPos);

        toSave.putFloatArray("GameOverButtonsTime", buttons.factors);

        toSave.putFloatArray("GameOverButtonsVelocity", buttons.inverseFactors);

        game.sceneRenderer.saveState(toSave);

        scoreCounter.saveState(toSave);

        spriteList.saveState(toSave);

        spawner.saveState(toSave);

    }

    void reset(){
        // Prepares a fresh showing: view.previousMode becomes 4 and the coin count-up starts over.
        view.previousMode = 4;

        sounds.streamId = 0;

        // Every entry of the scene's inverseFactors becomes 1/(2·scaleX); with scaleX 0.5 that is
        // 1.0.
        Arrays.fill(renderer.inverseFactors, 1.0f / (spawner.scaleX * 2));

        final int coinMax = 10;


        // The total to count up is the dialogue box value plus the bonus carried over from a
        // replay.
        timer.displayCoins = ((game.dialogueBox.value + bonus));

        final int fps = 30;

        int coinTime = fps;

        // Fewer than coinMax coins count up in fewer steps
        if (timer.displayCoins < (float) coinMax && timer.displayCoins > 0)
        {
            // This reduces to displayCoins × 3 frames, so 4 coins count up over 12 frames. Totals
            // of 10 or more use 30 frames, and a total of 0 or less uses a single step.
            coinTime = (int) (coinTime - (coinTime - (timer.displayCoins * 3)));
        }

        else if (timer.displayCoins <= 0)
        {
            coinTime = 1;
        }


        // displayCoins now holds the step that update adds each frame: 60 coins over 30 frames is
        // 2 per frame, and 4 coins over 12 frames is 1/3.
        timer.displayCoins /= coinTime;

        ball.centerInCourt();

        scoreCounter.layoutFirstRow();

        timer.layoutPositions();

        fader.setScale(0);



        // Clearing both flags makes the next update restart the fade and slide the buttons in
        // again.
        animating = false;

        buttonsAtRest = false;

        buttons.layoutSprites();

        buttons.onPause();

        view.onGameStart();

        view.prepareLevel();

        replayButton.markDirty();
    }

    /**
     * A lighter reset that rescales the scene and lays the buttons out to slide in again, without
     * restarting the score count.
     */
    public void restart(){

        renderer.resetScale();

        buttonsAtRest = false;

        buttons.layoutSprites();

        view.prepareLevel();
    }

}
