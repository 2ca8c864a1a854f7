/*
 * Drives the game on the GL thread: onSurfaceCreated waits for the activity's load task and loads
 * graphics, onSurfaceChanged sets the viewport and projection, and onDrawFrame runs a fixed 1/60 s
 * update loop before drawing once. Every update and draw goes to whichever screen handler the
 * GameHolder singleton holds, and refreshMode, restoreState and the enter and reset methods switch
 * that handler according to gameMode. setup builds the screens and then copies many GameWorld
 * members into short-named fields, so every load, save, update and refresh method that uses those
 * fields works only after setup has run. Each load method reads SharedPreferences under the same
 * keys its save partner writes, and saveState and restoreState carry screen and in-run state
 * through a Bundle. Calls that need sign-in either go straight to the activity or enable Toggle
 * and Counter flags that reportAllAchievements later sends and clears.
 */
package com.torsano.squashybob;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.concurrent.ExecutionException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Methods called from onDrawFrame, onSurfaceChanged and onSurfaceCreated run on the GL thread;
 * anything that must touch the activity's views is posted with runOnUiThread in redrawView and
 * runOnUiThreadOverlay.
 */
public class GameRenderer implements GLSurfaceView.Renderer {
    /**
     * Aliases of GameWorld members, assigned at the end of setup and null before it; the load and
     * save methods reach game data through them.
     */
    GameLevel loadPlayerState;
    GameStats achievements;
    EnemyGroup ballSettings;
    GameEngine adventureScreen;

    PlayerState loadScoreState;
    GameState levelState;
    GameController cameraController;
    MainMenuScreen menuScreen;
    OptionsScreen optionsScreen;
    TutorialScreen tutorialScreen;
    GameOverScreen overlayScreen;
    PowerUpStoreScreen shopScreen;
    UpgradeStoreScreen upgradeScreen;
    SkinStoreScreen skinScreen;

    SquashGameScreen settings;
    SpriteGroup levelSettings;

    /**
     * Static, so shared by every instance; onSurfaceChanged recomputes them from the view size,
     * and restoreState overwrites them from the Bundle until the next surface change.
     */
    static float aspectRatio, pixelScaleY, pixelScaleX;
    int viewWidth, viewHeight;
    GameWorld gameContext;
    BobRowLayer gameWorld;
    PowerUpHandler gameTimer;

    /**
     * initialized gates creation of tutorialScreen in setup; hintsEnabled and savePlayerState
     * choose the off state of slots 3 and 4 in prepareLevel.
     */
    boolean initialized = true;
    boolean savePlayerState = true;
    boolean hintsEnabled = true;

    /**
     * Volatile so a value written by restoreState on one thread is seen by resetToMenu on another;
     * while it is false, resetToMenu pauses the banner ad.
     */
    volatile boolean onMusicDone = false;

    /**
     * Fixed update step of 1/60 s; onDrawFrame runs one pause and update pair per whole step held
     * in accumulatedTime, and interpolation is the leftover fraction of a step, from 0 up to just
     * below 1.
     */
    float stepTime = 0.016666668f;
    double accumulatedTime;
    float interpolation;
    double currentTime;
    /**
     * Set at construction, so the first frame's elapsed time is measured from here and then
     * clamped to 0.25 s by onDrawFrame.
     */
    double lastFrameTime = System.currentTimeMillis() * 0.001;
    double bindGameWorld;
    float maxAccumulated = stepTime * 15;
    float maxStepTime = 1.4f;
    boolean resumeFlag = true;
    static int gridSizeX;
    MainActivity mainActivity;

    /**
     * gameMode picks the screen in refreshMode: 0 menu, 1 options, 4 game over, 5 power-up store,
     * 6 upgrade store, 7 skin store, 8 tutorial; any other value, such as 2, goes to resetToMenu,
     * which sets 2 and starts the adventure screen.
     */
    int gameMode = 0;
    int previousMode = 0;
    /**
     * pendingMode is set to 1 by openLeaderboards and 3 by openAchievements before the sign-in
     * check, put back to 0 by requestConnect when no network is found, and carried through
     * saveState and restoreState.
     */
    int pendingMode = 0;
    public int launchMode;

    // vector/matrix buffers for the OpenGL API
    final float[] isSoundEnabled = new float[16];
    /**
     * projectionMatrix is filled by onSurfaceChanged and lookAtMatrix by renderFrame; the
     * isSoundEnabled array above receives their product every frame.
     */
    final float[] projectionMatrix = new float[16];
    final float[] lookAtMatrix = new float[16];
    boolean playServicesAvailable;

    /**
     * Stored into orientation by setup from the display rotation and passed to the GameController
     * constructor.
     */
    int portraitOrientation = 0;
    int landscapeOrientation = 1;
    int orientation;
    boolean saveCounterLimits;
    boolean loaded;

    private Context appContext;
    private ConnectivityManager connectivityManager;
    private NetworkInfo activeNetwork;

    private GLSurfaceView glView;
    KeyguardManager keyguardManager;

    /**
     * Aliases of seven of the eight bob sprites, assigned at the end of setup; refreshPoses and
     * loadCounterSettings use them together with gameContext.bobOriginal.
     */
    BobSprite hudTimerA;
    BobSprite hudTimerB;
    BobSprite hudTimerE;
    BobSprite hudTimerG;
    BobSprite drawScene;
    BobSprite hudTimerD;
    BobSprite hudTimerF;

    /**
     * Aliases of the GameWorld power-up managers, assigned in setup; updateHudA and updateHudB
     * between them advance all fifteen plus gameContext.magnetDistancePowerUp.
     */
    PowerUpManager ballCounterA;
    PowerUpManager ballCounterB;
    PowerUpManager ballCounterC;
    PowerUpManager ballCounterD;
    PowerUpManager counterK;
    PowerUpManager counterL;
    PowerUpManager counterM;
    PowerUpManager counterN;
    PowerUpManager counterO;
    PowerUpManager counterF;
    PowerUpManager counterI;
    PowerUpManager counterJ;
    PowerUpManager counterG;
    PowerUpManager counterH;
    PowerUpManager ballCounterE;


    /**
     * Only stores references and builds the GameWorld at the given size; screens, handlers and
     * aliases stay null until setup runs. The KeyguardManager fetched here is what
     * onSurfaceChanged checks before it starts music.
     */
    public GameRenderer(GLSurfaceView view, int width, int height, Context context, MainActivity activity) {
        glView = view;
        mainActivity = activity;
        appContext = context;
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        viewWidth = width;
        viewHeight = height;
        gameContext = new GameWorld(this, width, height);
        appContext = context;
    }
    /**
     * Shared by updateHudA and updateHudB so each listed manager advances its phase once per call.
     */
    private void updateElement(PowerUpManager manager) {
        manager.updatePhase();
    }

    /**
     * Reads the keys saveLevelValues writes; a missing key yields the default, so a first launch
     * gets 4, 0, 1000 and 1000, then 20 for every settings slot and 26 for every levelSettings
     * slot.
     */
    public void loadLevelValues(SharedPreferences p) {
        settings.spawnLimit = p.getInt("JgomLpfj}_o]{N}]x`rj", 4);
        settings.score = p.getInt("JgomyAiZv]fIhS~g", 0);
        settings.maxX = p.getInt("Kg{arcDhqhEcushfid", 1000);
        settings.maxY = p.getInt("[joorcDhqhEcushfid", 1000);

        // Per-slot keys are the base key followed by the index, 0, 1 and so on; the array length
        // decides how many are read, so a longer array takes defaults for indices never saved.
        for(int i = 0; i < settings.slots.length; i++) {
            settings.slots[i] = p.getInt("JgomX_o]wgtMr`~fGqx_z" + i, 20);
        }

        for(int i = 0; i < levelSettings.slotValues.length; i++) {
            levelSettings.slotValues[i] = p.getInt("JYtc PbglinmCqyY " + i, 26);
        }
        levelSettings.spawnLimit = p.getInt("JYtc Ds^yofhexZhgvtAiZv]f", 4);

    }

    public void loadScreenValues(SharedPreferences p) {

        // Pairs with saveScreenValues; frame 0 defaults to 44 and the sprite count to 0.
        gameContext.bobSkin.frames[0] = p.getFloat("Jmxqklu<p[s[eslj", 44.0f);
        gameContext.bobSkin.spriteCount = p.getInt("J`gqgau^zHvgVnKjgv", 0);
    }

    /**
     * Pairs with saveCounterValues key for key and sends every value through
     * gameContext.setPowerUpValue with 0 as default, including gameContext.magnetDistancePowerUp,
     * which has no alias field.
     */
    public void loadCounterValues(SharedPreferences p) {

        gameContext.setPowerUpValue(counterH, p.getInt("Wg}dxSq?z_rogmjq[ompb]mmQotboYydj", 0));
        gameContext.setPowerUpValue(ballCounterA, p.getInt("ZduvJmxg]jhlcclkVtxaiZ{_e", 0));
        gameContext.setPowerUpValue(ballCounterC, p.getInt("TYmmkrViolb^grWmxbn_t^l", 0));
        gameContext.setPowerUpValue(ballCounterD, p.getInt("Z`odrbViolb^grWmxbn_t^l", 0));
        gameContext.setPowerUpValue(ballCounterB, p.getInt("TmrsonmbmlVjiqhTkrVssUp[t_f", 0));
        gameContext.setPowerUpValue(ballCounterE, p.getInt("ZegrnSq`z[e_uO|jiggqf]", 0));
        gameContext.setPowerUpValue(counterM, p.getInt("TmrsonmbmlUsrdchmqgbflXos]j`z]j", 0));
        gameContext.setPowerUpValue(counterN, p.getInt("ZegrnQdhz_VjiqhTkrVssUp[t_f", 0));
        gameContext.setPowerUpValue(gameContext.magnetDistancePowerUp, p.getInt("TYmmkrEb{nbhedchmqgbflXos]j`z]j", 0));


    }


    public void loadPlayerValues(SharedPreferences p) {
        // Pairs with savePlayerValues; missing duration keys fall back to loadPlayerState's
        // cellWidth, defaultMagnetDuration, cellHeight and cellDepth, and a missing mode key keeps
        // the current mode.
        loadPlayerState.slowDownDuration = p.getInt("ZduvJmxgLos[vhvf", loadPlayerState.cellWidth);
        loadPlayerState.magnetDuration = p.getInt("TYmmkrEnz[ucqm", loadPlayerState.defaultMagnetDuration);
        loadPlayerState.smashDuration = p.getInt("ZegrnBvkinjip", loadPlayerState.cellHeight);
        loadPlayerState.multiplierDuration = p.getInt("TmrsonmbmlEot`{aum", loadPlayerState.cellDepth);
        loadScoreState.mode = p.getInt("Z`odrbIb|m", loadScoreState.mode);
        // Runs right after mode is read so the speed derived from it matches the loaded mode.
        loadScoreState.updateSpeedFromMode();
        ballSettings.initialCount = p.getInt("ZegrnQdhz_", 20);
        levelState.secondFlag = p.getInt("TmrsonmbmlUsrd", 2);

        BobRowLayer layer = gameWorld;
        // The multiplier effect is applied on the power-up sprite layer with counterM as the
        // selected bob.
        layer.selectedBob = counterM;

        layer.applyMultiplierEffect();

        // Uses counterH.stepCount as it is at call time: 1 gives a spawn limit of 7, 2 gives 9, 3
        // gives 11 and also sets phase 2, and any other value leaves spawnLimit and phase
        // unchanged.
        switch (counterH.stepCount) {
            case 1:
                loadPlayerState.spawnLimit = 7;
                break;
            case 2:
                loadPlayerState.spawnLimit = 9;
                break;
            case 3:
                loadPlayerState.spawnLimit = 11;
                loadPlayerState.phase = 2;
                break;

        }
        // Defaults 1.5 and 0.0 apply when savePlayerValues has never written these keys.
        gameContext.dialogues.zoomFactor = p.getFloat("TYmmkrEb{nbhedTmrsonmbml", 1.5f);
        gameContext.dialogues.detectRange = p.getFloat("TYmmkrEb{nbhed", 0.0f);

    }


    /**
     * Pairs with saveEnemyCounts; counterH defaults to level 5 while every other entry defaults to
     * 0.
     */
    public void loadIndicatorValues(SharedPreferences save) {

        gameContext.setPowerUpLevel(counterH, save.getInt("Wg}dxSq?z_rogmjqYsgrvl", 5));
        gameContext.setPowerUpLevel(ballCounterA, save.getInt("ZduvJmxg[nbnwr", 0));
        gameContext.setPowerUpLevel(ballCounterC, save.getInt("TYmmkrTminvm", 0));
        gameContext.setPowerUpLevel(gameContext.magnetDistancePowerUp, save.getInt("TYmmkrEb{nbhedZlgs{q", 0));
        gameContext.setPowerUpLevel(ballCounterD, save.getInt("Z`odrbTminvm", 0));
        gameContext.setPowerUpLevel(ballCounterB, save.getInt("TmrsonmbmlTncs|k", 0));
        gameContext.setPowerUpLevel(counterM, save.getInt("TmrsonmbmlUsrdZlgs{q", 0));
        gameContext.setPowerUpLevel(ballCounterE, save.getInt("ZegrnQuZ|ot9", 0));
        gameContext.setPowerUpLevel(counterN, save.getInt("ZegrnQdhz_Tncs|k", 0));
    }



    /**
     * Inverse of saveState: scalar keys come first, then a run is rebuilt only when the saved mode
     * was 2 with a positive score; otherwise mode 4 restores the game over screen and any other
     * mode is forced to the menu. Bundle getters return 0, false or 0f for absent keys, so an
     * empty Bundle ends on the menu.
     */
    public void restoreState(Bundle save) {

        gameContext.soundPlayer.useFirstPlayer = save.getBoolean("MusicIntroPlaying");

        pendingMode = save.getInt("NgufrcQeisH[odzKz`zst");
        onMusicDone = save.getBoolean("NYsdV_vlm^");

        launchMode = save.getInt("TmyhiNplqnjip");
        gameContext.resetScroll();

        gameContext.score = save.getInt("JmxqkluEmpff");

        gameMode = save.getInt("JmxqkluLk_o_");
        aspectRatio = save.getFloat("Z[xdklSZ|cp");
        pixelScaleX = save.getFloat("ZlkoGkpnvnX");
        pixelScaleY = save.getFloat("ZlkoGkpnvnI");

        gameContext.restoreHud(save);
        resumeFlag = save.getBoolean("U]}Fgkf?t[h");

        gameContext.cameraScroll.yTime = save.getFloat("UmsakpP_KijhuCyY}m");
        // yVel is derived again from the restored yTime rather than stored.
        gameContext.cameraScroll.updateYVel();
        gameContext.dialogueBox.reset();

// saveState writes run data under this same condition, mode 2 and a score above 0, so both sides
// agree on which bundles carry it.
if(gameMode == 2 && gameContext.score > 0) {
    // reset runs first so the restores below overwrite fresh state instead of being overwritten by
    // it.
    adventureScreen.reset();
    // reset() seeds both lists; the restores below append the saved ones to empty lists.
    gameContext.activeEnemies.clear();
    gameContext.crateCollection.clear();
    gameContext.dialogueBox.restoreState(save);
    gameContext.restoreScore(save);
    gameContext.restoreHud(save);
    gameContext.restoreOverlays(save);
    gameContext.restoreProjectiles(save);
    gameContext.restoreEnemies(save);
    gameContext.restoreParticles(save);
    gameContext.restoreScroll(save);
    gameContext.restoreCrates(save);
    gameContext.restoreEffects(save);
    gameContext.restoreLayer(save);
    gameContext.pickups.restoreState(save);
    gameContext.ground.restoreIndicators(save);
    gameContext.settingsPanel.restoreState(save);
    gameContext.spawner.restoreState(save);

    cameraController.secondsLeft = save.getFloat("[asdZmM^~_mOr");
    gameContext.restoreExtras(save);
    achievements.loadStats(save);
    gameContext.layerFront.restoreState(save);
    // The adventure handler is installed directly on this path, so refreshMode is not called for a
    // restored run.
    GameHolder.getInstance().setHandler(adventureScreen);
}
        else

{
    // For mode 4 the game over screen restores its own state first, then refreshMode calls
    // restartOverlay and installs it.
    if (gameMode == 4) {
        overlayScreen.restoreState(save);

    } else {
        // Any other saved mode, including 2 with a score of 0, falls back to the menu.
        gameMode = 0;
        menuScreen.firstFrame = false;
    }

    refreshMode();

}

    }



    /**
     * closeHelp, closeApplyMode, closeOverlay, closeLevels and closeShop each set one flag on one
     * screen object and nothing else.
     */
    public void closeHelp() {
        skinScreen.redrawRequested = true;
    }
    public void closeApplyMode() {
        upgradeScreen.redrawRequested = true;
    }

    public void closeOverlay() { overlayScreen.buttons.movingOff = true; }

    public void closeLevels() {
        optionsScreen.cameraUpdateRequested = true;
    }

    public void closeShop() {
        shopScreen.redrawRequested = true;
    }

    /**
     * Persists the ten Toggle flags and the seven Counter flag and count pairs that
     * reportAllAchievements has not yet sent; loadAchievementFlags reads the same keys back.
     */
    void saveAchievementFlags(SharedPreferences.Editor save) {

        save.putBoolean("WgomzqShwej_Qa{YomkbP_nfjhg", achievements.coinTracker.isEnabled());
        save.putBoolean("WaijolhNxNi_RnpfzrUdgeqhf", achievements.candyTracker.isEnabled());
        save.putBoolean("WgomzqJg|_sggcpYzdUdgeqhf", achievements.enemyTracker.isEnabled());
        save.putBoolean("WgomzqQkwIg`nhu]", achievements.crateTracker.isEnabled());
        save.putBoolean("JgomyApet_dngc9-Ueljjgm", achievements.squashTracker.isEnabled());
        save.putBoolean("JgomyApet_dngc=(Ueljjgm", achievements.comboTracker.isEnabled());
        save.putBoolean("SY}Nl?umz[dnknu-6Nldmbv_", achievements.bestTracker.isEnabled());
        save.putBoolean("SY NldUam=bhfxV^lkolf", achievements.fallTracker.isEnabled());
        save.putBoolean("PTkmzgurKljmkrV^lkolf", achievements.hitTracker.isEnabled());
        save.putBoolean("n]zRwsblp_eIhesatd", achievements.lifeTracker.isEnabled());

        save.putBoolean("Sg|htGuHn`mcpd", achievements.coinCounter.isEnabled());
        save.putInt("Sg|htGuBv]Bgqtul", achievements.coinCounter.getCount());
        save.putBoolean("TatcZff@ijP`hkpfk", achievements.candyCounter.isEnabled());
        save.putInt("TatcZff@ijBgqtul", achievements.candyCounter.getCount());
        save.putBoolean("TatskbP_nfjhg", achievements.enemyCounter.isEnabled());
        save.putInt("TatskbJgk;niwm{", achievements.enemyCounter.getCount());
        save.putBoolean("Zegrngo`dcn_Qemdomk", achievements.crateCounter.isEnabled());
        save.putInt("Zegrngo`dcn_Kmj9sn{lu", achievements.crateCounter.getCount());
        save.putBoolean("ZokdzRph|bP`hkpfk", achievements.squashCounter.isEnabled());
        save.putInt("ZokdzRph|bJhe@tg{mz", achievements.squashCounter.getCount());
        save.putBoolean("Jjgskxf^W`gfkml", achievements.comboCounter.isEnabled());
        save.putInt("Jjgskxf^Qhd;on|fz", achievements.comboCounter.getCount());
        save.putBoolean("WdgslmsfU[tngqV^lkolf", achievements.bestCounter.isEnabled());
        save.putInt("WdgslmsfU[tngqPfi@smvg|", achievements.bestCounter.getCount());

    }

    public void saveGridCounters(SharedPreferences.Editor save) {
        // Writes the level of each of the eight bob sprites; loadCounterSettings reads these keys
        // back into each sprite's phase field.
        save.putInt("VjofolbeJicMv`{my", gameContext.getPowerUpLevel(gameContext.bobOriginal));
        save.putInt("Leuso@p[[nbnwr", gameContext.getPowerUpLevel(gameContext.bobEmoti));
        save.putInt("IghdzrfL|[uou", gameContext.getPowerUpLevel(gameContext.bobette));
        save.putInt("WYtcg@p[[nbnwr", gameContext.getPowerUpLevel(gameContext.bobPanda));
        save.putInt("Hdodt@p[[nbnwr", gameContext.getPowerUpLevel(gameContext.bobAlien));
        save.putInt("IghBgrTminvm", gameContext.getPowerUpLevel(gameContext.bobCat));
        save.putInt("Wamf @p[[nbnwr", gameContext.getPowerUpLevel(gameContext.bobPiggy));
        save.putInt("Kgmf @p[[nbnwr", gameContext.getPowerUpLevel(gameContext.bobDoggy));

    }

    public void saveIndicatorCounts(SharedPreferences.Editor save) {
        // Levels of the seven managers that updateHudA advances; loadCounterLimits reads the same
        // keys.
        save.putInt("JgomLpfj}_o]{R{Yzty", gameContext.getPowerUpLevel(counterF));
        save.putInt("Kg{arcDhqhtMv`{my", gameContext.getPowerUpLevel(counterG));
        save.putInt("Kg{arcDhqht@tdxmkmiwTminvm", gameContext.getPowerUpLevel(counterK));
        save.putInt("[joorcDhqhtMv`{my", gameContext.getPowerUpLevel(counterI));
        save.putInt("[joorcDhqht@tdxmkmiwTminvm", gameContext.getPowerUpLevel(counterL));
        save.putInt("JYtc SqL|[uouR{Yzty", gameContext.getPowerUpLevel(counterJ));
        save.putInt("JYtc Ds^yofhexZlgs{q", gameContext.getPowerUpLevel(counterO));

    }

    public void saveIndicatorLimits(SharedPreferences.Editor save) {

        // Values of the same seven managers; loadPowerUpMaxima reads them back.
        save.putInt("JgomLpfj}_o]{Tw_x`jctI}ldbcrlT", gameContext.getPowerUpValue(counterF));
        save.putInt("Kg{arcDhqhtOrfyYjdyNvkkbbmgc", gameContext.getPowerUpValue(counterG));
        save.putInt("Kg{arcDhqht@tdxmkmiwViolb^grWmxbn_t^l", gameContext.getPowerUpValue(counterK));
        save.putInt("[joorcDhqhtOrfyYjdyNvkkbbmgc", gameContext.getPowerUpValue(counterI));
        save.putInt("[joorcDhqht@tdxmkmiwViolb^grWmxbn_t^l", gameContext.getPowerUpValue(counterL));
        save.putInt("JYtc SqNxas[fdzH{qifblm^", gameContext.getPowerUpValue(counterJ));
        save.putInt("JYtc Ds^yofhexchmqgbflXos]j`z]j", gameContext.getPowerUpValue(counterO));


    }


    public void saveLevelValues(SharedPreferences.Editor save) {

        // Inverse of loadLevelValues; slot keys use the same base-plus-index form, so both loops
        // must walk arrays of the same length for values to line up.
        save.putInt("JgomLpfj}_o]{N}]x`rj", settings.spawnLimit);
        save.putInt("JgomyAiZv]fIhS~g", settings.score);
        save.putInt("Kg{arcDhqhEcushfid", settings.maxX);
        save.putInt("[joorcDhqhEcushfid", settings.maxY);
        for(int i = 0; i < settings.slots.length; i++)      {

            save.putInt("JgomX_o]wgtMr`~fGqx_z"+i, settings.slots[i]);

        }
        for(int i = 0; i < levelSettings.slotValues.length; i++)      {

            save.putInt("JYtc PbglinmCqyY "+i, levelSettings.slotValues[i]);

        }
        save.putInt("JYtc Ds^yofhexZhgvtAiZv]f", levelSettings.spawnLimit);

    }
    public void saveScreenValues(SharedPreferences.Editor save) {


        save.putFloat("Jmxqklu<p[s[eslj", gameContext.bobSkin.frames[0]);
        save.putInt("J`gqgau^zHvgVnKjgv", gameContext.bobSkin.spriteCount);
    }


    public void saveCounterValues(SharedPreferences.Editor save) {

        // Inverse of loadCounterValues, using the same nine managers and keys.
        save.putInt("Wg}dxSq?z_rogmjq[ompb]mmQotboYydj", gameContext.getPowerUpValue(counterH));
        save.putInt("ZduvJmxg]jhlcclkVtxaiZ{_e", gameContext.getPowerUpValue(ballCounterA));
        save.putInt("TYmmkrViolb^grWmxbn_t^l", gameContext.getPowerUpValue(ballCounterC));
        save.putInt("Z`odrbViolb^grWmxbn_t^l", gameContext.getPowerUpValue(ballCounterD));
        save.putInt("TmrsonmbmlVjiqhTkrVssUp[t_f", gameContext.getPowerUpValue(ballCounterB));
        save.putInt("ZegrnSq`z[e_uO|jiggqf]", gameContext.getPowerUpValue(ballCounterE));
        save.putInt("TmrsonmbmlUsrdchmqgbflXos]j`z]j", gameContext.getPowerUpValue(counterM));
        save.putInt("ZegrnQdhz_VjiqhTkrVssUp[t_f", gameContext.getPowerUpValue(counterN));
        save.putInt("TYmmkrEb{nbhedchmqgbflXos]j`z]j", gameContext.getPowerUpValue(gameContext.magnetDistancePowerUp));


    }

    public void savePlayerValues(SharedPreferences.Editor save) {

        // Inverse of loadPlayerValues; the two floats are written with putFloat and so must be
        // read with getFloat.
        save.putInt("ZduvJmxgLos[vhvf", loadPlayerState.slowDownDuration);
        save.putInt("TYmmkrEnz[ucqm", loadPlayerState.magnetDuration);
        save.putInt("ZegrnBvkinjip", loadPlayerState.smashDuration);
        save.putInt("TmrsonmbmlEot`{aum", loadPlayerState.multiplierDuration);
        save.putInt("Z`odrbIb|m", loadScoreState.mode);
        save.putInt("ZegrnQdhz_", ballSettings.initialCount);
        save.putInt("TmrsonmbmlUsrd", levelState.secondFlag);
        save.putFloat("TYmmkrEb{nbhedTmrsonmbml", gameContext.dialogues.zoomFactor);

        save.putFloat("TYmmkrEb{nbhed", gameContext.dialogues.detectRange);


    }

    public void saveEnemyCounts(SharedPreferences.Editor save) {

        // Inverse of loadIndicatorValues, with the same nine managers.
        save.putInt("Wg}dxSq?z_rogmjqYsgrvl", gameContext.getPowerUpLevel(counterH));
        save.putInt("ZduvJmxg[nbnwr", gameContext.getPowerUpLevel(ballCounterA));
        save.putInt("TYmmkrTminvm", gameContext.getPowerUpLevel(ballCounterC));
        save.putInt("TYmmkrEb{nbhedZlgs{q", gameContext.getPowerUpLevel(gameContext.magnetDistancePowerUp));
        save.putInt("Z`odrbTminvm", gameContext.getPowerUpLevel(ballCounterD));
        save.putInt("TmrsonmbmlTncs|k", gameContext.getPowerUpLevel(ballCounterB));
        save.putInt("TmrsonmbmlUsrdZlgs{q", gameContext.getPowerUpLevel(counterM));
        save.putInt("ZegrnQuZ|ot9", gameContext.getPowerUpLevel(ballCounterE));
        save.putInt("ZegrnQdhz_Tncs|k", gameContext.getPowerUpLevel(counterN));


    }

    /**
     * Writes the scalar fields first, then extra data only for the game over screen or a run in
     * progress, and returns the same Bundle it was given.
     */
    public Bundle saveState(Bundle save) {
        save.putBoolean("MusicIntroPlaying", gameContext.soundPlayer.useFirstPlayer);
        save.putInt("NgufrcQeisH[odzKz`zst", pendingMode);
        save.putBoolean("NYsdV_vlm^", onMusicDone);
        // launchMode is refreshed from the coin count before writing, so the field and the bundle
        // hold one value; after a restore, onSurfaceChanged hands it to seekMusic.
        launchMode = gameContext.getCoinCount();
        save.putInt("TmyhiNplqnjip", gameContext.getCoinCount());

        save.putInt("JmxqkluEmpff", gameContext.score);
        save.putInt("JmxqkluLk_o_", gameMode);
        save.putFloat("Z[xdklSZ|cp", aspectRatio);
        save.putFloat("ZlkoGkpnvnX", pixelScaleX);
        save.putFloat("ZlkoGkpnvnI", pixelScaleY);

        gameContext.saveBonus(save);

        save.putBoolean("U]}Fgkf?t[h", resumeFlag);

        gameContext.saveExtras(save);

        save.putFloat("UmsakpP_KijhuCyY}m", gameContext.cameraScroll.yTime);

        // The branches exclude each other, so at most one extended set is written; restoreState
        // tests the same two cases.
        if (gameMode == 4) {

            overlayScreen.saveState(save);
        }
        else if(gameMode == 2 && gameContext.score > 0) {

            gameContext.dialogueBox.saveState(save);
            gameContext.saveBonus(save);
            gameContext.saveScore(save);
            gameContext.saveLayer(save);
            gameContext.saveOverlays(save);
            gameContext.saveProjectiles(save);
            gameContext.saveEnemies(save);
            gameContext.saveParticles(save);
            gameContext.saveScroll(save);
            gameContext.saveCrates(save);
            gameContext.saveEffects(save);
            gameContext.pickups.saveState(save);
            gameContext.ground.saveIndicators(save);
            gameContext.settingsPanel.saveState(save);
            gameContext.spawner.saveState(save);
            achievements.saveStats(save);
            gameContext.layerFront.saveState(save);
            save.putFloat("[asdZmM^~_mOr", cameraController.secondsLeft);
        }




        return save;
    }

    /**
     * Run by refreshMode for mode 7 before the skin screen is installed; it also clears
     * achievements.paused.
     */
    public void resumeFromPause()
    {
        skinScreen.initLevel();

        achievements.paused = false;
    }

    public void restartHelp() {
        upgradeScreen.restart();
    }

    public void restartOverlay() {
        overlayScreen.reset();
    }

    void enterRunMode() {
        // Restarts the game over screen and makes it the active handler without changing gameMode.
        overlayScreen.restart();
        GameHolder.getInstance().setHandler(overlayScreen);
    }public void pauseAdventure()
    {
        // reset, then resetLevel, in that order; resetToMenu calls this after resume.
        adventureScreen.reset();
        adventureScreen.resetLevel();
    }

    public void updateIndicators() {
        // When counterG has a nonzero phase, counterK is swapped into the coin sprite layer at
        // counterG.spacing plus 1, so spacing 2 gives 3; counterI drives counterL the same way,
        // and a zero phase leaves the layer as is.
        if(counterG.phase != 0)
        {
            gameTimer.replaceBob(counterK, counterG.spacing + 1);
        }
        if(counterI.phase != 0)
        {
            gameTimer.replaceBob(counterL, counterI.spacing + 1);
        }
    }

    public void resetToMenu() {

        // Sets mode 2 and starts a run on the adventure screen; refreshMode's default branch lands
        // here too.
        gameMode = 2;

        // Pauses the banner ad through the UI thread unless onMusicDone is set.
        if (!onMusicDone) {
            runOnUiThreadOverlay();
        }
        // resume runs before the resets in pauseAdventure, and the handler is installed last so
        // the next frame updates a prepared screen.
        adventureScreen.resume();
        pauseAdventure();
        GameHolder.getInstance().setHandler(adventureScreen);

    }

    public void updatePlayerLayers() {
        // Same pattern as updateIndicators on the power-up sprite layer: ballCounterB drives
        // counterM, ballCounterE drives counterN and ballCounterC drives
        // gameContext.magnetDistancePowerUp, each at spacing plus 1.
        if (ballCounterB.phase != 0) {
            gameWorld.replaceBob(counterM, ballCounterB.spacing + 1);
        }
        if (ballCounterE.phase != 0) {
            gameWorld.replaceBob(counterN, ballCounterE.spacing + 1);
        }

        if (ballCounterC.phase != 0) {
            gameWorld.replaceBob(gameContext.magnetDistancePowerUp, ballCounterC.spacing + 1);

        }
    }

    void enterIdleMode()
    {
        menuScreen.restartGame();
        GameHolder.getInstance().setHandler(menuScreen);

    }

    public void updateHudA() {
        // Advances the seven managers whose levels saveIndicatorCounts stores; updateHudB covers
        // the other nine.
        updateElement(counterF);
        updateElement(counterG);
        updateElement(counterK);
        updateElement(counterI);
        updateElement(counterL);
        updateElement(counterJ);
        updateElement(counterO);


    }

    public void updateMenu() {

        menuScreen.resetBall();
    }


    public void updateHudB() {
        updateElement(counterH);
        updateElement(ballCounterA);
        updateElement(ballCounterC);
        updateElement(ballCounterD);
        updateElement(ballCounterB);
        updateElement(ballCounterE);
        updateElement(counterM);
        updateElement(counterN);
        updateElement(gameContext.magnetDistancePowerUp);

    }


    public void restartShop() {
        shopScreen.reset();
    }

    boolean isGoogleConnected() {
        // The sign-in test used by openAchievements, openLeaderboards, submitScore,
        // reportAchievementOrToggle and onGameStart comes from this one call.
        return getApi().m();
    }

    void requestConnect() {
        // Sets the activity's signInRequested flag on every path; with a network it calls the
        // client's d(), otherwise it shows the network toast and resets pendingMode to 0 and
        // saveCounterLimits to false.
        mainActivity.signInRequested = true;
        if (hasNetwork()) {
            getApi().d();
        }
        else {
            Toast.makeText(appContext, mainActivity.getResources().getString(R.string.networkconnection), Toast.LENGTH_LONG).show();
            pendingMode = 0;
            saveCounterLimits = false;
        }
    }

    void refreshMode() {
        // Each case prepares its screen and then installs it as handler, so the next update on the
        // GL thread sees prepared state; modes 2 and 3 have no case and, like any unknown value,
        // reach resetToMenu.
        switch (gameMode) {
            case 0:
                updateMenu();
                GameHolder.getInstance().setHandler(menuScreen);
                break;
            case 1:
                showLevelScreen();
                GameHolder.getInstance().setHandler(optionsScreen);
                break;

            case 4:
                restartOverlay();
                GameHolder.getInstance().setHandler(overlayScreen);
                break;
            case 5:
                restartShop();
                GameHolder.getInstance().setHandler(shopScreen);
                break;
            case 6:
                restartHelp();
                GameHolder.getInstance().setHandler(upgradeScreen);
                break;
            case 7:
                resumeFromPause();
                GameHolder.getInstance().setHandler(skinScreen);
                break;
            case 8:
                // The tutorial also pauses the banner ad before starting.
                runOnUiThreadOverlay();
                tutorialScreen.startGame();
                GameHolder.getInstance().setHandler(tutorialScreen);
                break;
            default:

                resetToMenu();
        }
    }


    void openAchievements(){
        boolean isLoggedIn = isGoogleConnected();

        // Set before the sign-in check so it holds 3 while requestConnect runs; requestConnect
        // puts it back to 0 when there is no network.
        pendingMode = 3;

        if (isLoggedIn) {
            mainActivity.showAchievements();

        } else {
            requestConnect();
        }
    }

    void pauseGame(){
        levelState.layoutSecondRow();
    }

    void openLeaderboards(){
        boolean isLoggedIn = isGoogleConnected();

        // Same flow as openAchievements, with pendingMode 1.
        pendingMode = 1;

        if (isLoggedIn) {
            mainActivity.showLeaderboards();

        } else {
            requestConnect();
        }
    }

    public void showLevelScreen() {
        optionsScreen.stopGame();
    }

    com.google.android.gms.common.api.f getApi(){

        return mainActivity.getApiClient();
    }
    public void prepareLevel() {
        // Each flag drives slot 3 or 4 of both bushes and clouds, a true flag giving an off state
        // of false; with both flags at their default true, all four calls pass false.
        if (hintsEnabled) {
            gameContext.bushes.setOffState(3, false);
            gameContext.clouds.setOffState(3, false);
        }
        else {
            gameContext.bushes.setOffState(3, true);
            gameContext.clouds.setOffState(3, true);
        }
        if (savePlayerState) {
            gameContext.bushes.setOffState(4, false);
            gameContext.clouds.setOffState(4, false);
        }
        else {
            gameContext.bushes.setOffState(4, true);
            gameContext.clouds.setOffState(4, true);
        }
    }

    public float getScaleX()
    {
        // Returns gameContext.screenWidth as is; getScaleY likewise returns screenHeight.
        return gameContext.screenWidth;
    }

    public void setOnPaddle(boolean enabled)
    {
        achievements.enabled = enabled;
    }
    public float getScaleY()
    {
        return gameContext.screenHeight;
    }

    void setScale(float scale) {
        // The scale handed to setup is stored through waterLine.setCoins, and getVolume reads it
        // back through getCoins.
        gameContext.waterLine.setCoins(scale);

    }

    int getScore() {
        return gameContext.obstacles.getScore();
    }


    public void updateHudLayer(BobRowLayer layer)
    {
        layer.refreshPose2();
    }



    float getVolume() {
        return gameContext.waterLine.getCoins();
    }

    public void updateSignInState() {
        mainActivity.requestInterstitial();
    }

    void submitScore(String id, Counter c, int score) {
        // Online, the score goes straight to the activity; offline, the Counter is enabled and
        // given the score, and reportAllAchievements later sends its count and sets it to 0.
        if (isGoogleConnected()) {
            mainActivity.submitLeaderboardScore(id, score);

        } else {
            c.setEnabled(true);
            c.add(score);
        }
    }

    void redrawView() {

        // runOnUiThread posts the task when called from the GL thread and runs it at once when
        // already on the UI thread, so the activity's banner calls always happen there.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.resumeBannerAd();
            }
        });
    }

    public void setup(int width, int height, float scale) {
        // Must run once before any method that uses the screens or aliases. Order matters: sizes
        // come from glView, renderers and game objects are built, screens are constructed, the
        // menu is installed in mode 0, and only then are the aliases copied from gameContext.
        gameContext.viewportWidth = glView.getWidth();
        gameContext.viewportHeight = glView.getHeight();
        viewHeight = glView.getHeight();
        viewWidth = glView.getWidth();
        achievements = new GameStats();
        gameContext.initRenderers(glView);
        gameContext.initGame(width, height, this);
        gameContext.obstacles.layoutPieces(0);
        gameContext.cameraScroll.yVel = 10.0f;
        menuScreen = new MainMenuScreen(this, gameContext);
        optionsScreen = new OptionsScreen(this, gameContext);
        Display display = ((WindowManager) mainActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();


        // Rotations 0 and 180 count as portrait, 0, and 90 and 270 as landscape, 1; the value is
        // fixed here and passed to the GameController.
        if (display.getRotation() == Surface.ROTATION_0 || display.getRotation() == Surface.ROTATION_180) {
            orientation = portraitOrientation;

        } else if (display.getRotation() == Surface.ROTATION_90 || display.getRotation() == Surface.ROTATION_270) {
            orientation = landscapeOrientation;
        }


        cameraController = new GameController(this, gameContext, orientation, gameContext.grid);
        adventureScreen = new GameEngine(this, gameContext, cameraController);
        shopScreen = new PowerUpStoreScreen(gameContext, gameContext.sky);
        upgradeScreen = new UpgradeStoreScreen(gameContext, gameContext.sky);
        skinScreen = new SkinStoreScreen(gameContext, gameContext.sky);
        // tutorialScreen is built only while initialized is true; refreshMode's mode 8 depends on
        // it.
        if (initialized)
            tutorialScreen = new TutorialScreen(this, gameContext);


        updateHudLayer(gameContext.powerUpSprites);
        updateHudLayer(gameContext.coinSprites);

        updateHudLayer(gameContext.bobSprites);
        overlayScreen = new GameOverScreen(this, gameContext);
        setScale(scale);

        gameMode = 0;
        // Installs the menu before the aliases below exist; the mode 0 path only touches
        // menuScreen.
        refreshMode();
        mainActivity.registerSensor();

        // From here each alias refers to the same object as its gameContext member, so changes
        // through either name are shared.
        settings = gameContext.chests;
        ballCounterA = gameContext.slowDownPowerUp;
        ballCounterB = gameContext.multiplierPowerUp;
        ballCounterC = gameContext.magnetPowerUp;
        ballCounterD = gameContext.shieldPowerUp;
        ballCounterE = gameContext.smashPowerUp;
        counterF = gameContext.coinFrequencyPowerUp;
        counterG = gameContext.doubleCoinsPowerUp;
        counterI = gameContext.tripleCoinsPowerUp;
        counterJ = gameContext.candyUpPowerUp;
        counterK = gameContext.doubleCoinFrequencyPowerUp;
        counterL = gameContext.tripleCoinFrequencyPowerUp;
        counterM = gameContext.multiplierTypePowerUp;
        counterN = gameContext.smashScorePowerUp;
        counterO = gameContext.candyFrequencyPowerUp;
        levelSettings = gameContext.overlays;

        counterH = gameContext.powerUpFrequencyPowerUp;

        gameTimer =  gameContext.coinSprites;


        gameWorld = gameContext.powerUpSprites;

        loadPlayerState = gameContext.coins;
        ballSettings = gameContext.birds;
        loadScoreState = gameContext.settingsPanel;
        levelState = gameContext.obstacles;
        hudTimerA = gameContext.bobEmoti;
        hudTimerB = gameContext.bobette;

        drawScene =  gameContext.bobCat;
        hudTimerD =  gameContext.bobPiggy;

        hudTimerE = gameContext.bobPanda;
        hudTimerF = gameContext.bobDoggy;
        hudTimerG = gameContext.bobAlien;

    }

    void runOnUiThreadOverlay() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.pauseBannerAd();
            }
        });
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        currentTime = System.currentTimeMillis() * 0.001;
        // Seconds of wall-clock time since the previous frame, taken from millisecond time.
        bindGameWorld = currentTime - lastFrameTime;

        // clamp long frames so the fixed-step loop cannot fall too far behind
        if (bindGameWorld > 0.25)
            bindGameWorld = 0.25;

        lastFrameTime = currentTime;
        accumulatedTime += bindGameWorld;
        // Example: with 0.005 s carried over and 0.04 s elapsed, accumulatedTime is 0.045, two
        // steps run, about 0.0117 s remains and interpolation is near 0.7. The 0.25 s clamp keeps
        // one frame to about 15 steps.
        while (accumulatedTime >= stepTime) {
            // The handler is fetched anew for each call, so if update switches screens the next
            // step goes to the new handler.
            GameHolder.getInstance().getHandler().pause();
            GameHolder.getInstance().getHandler().update();
            accumulatedTime -= stepTime;

        }
        interpolation = (float) (accumulatedTime / stepTime);
        renderFrame();
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        int marginX = (this.viewWidth - gameContext.viewWidth)/2;
        // Uses this.viewWidth and glView's height, both set in setup, rather than the width and
        // height passed in.
        GLES20.glViewport(0, 0, this.viewWidth, glView.getHeight());

        float ratio = (float) this.viewWidth / this.viewHeight;

        aspectRatio = ratio;
        // One pixel in projection units: the visible height spans 2 units, so a 1920-pixel-high
        // view gives pixelScaleY of 2/1920, about 0.00104; pixelScaleX comes out the same, since 2
        // times ratio over width equals 2 over height.
        pixelScaleY = 2.0f / this.viewHeight;
        pixelScaleX = 2.0f * ratio / this.viewWidth;

        // Orthographic view from -ratio to ratio across and -1 to 1 up, with near 3 and far 7;
        // renderFrame's camera sits at z 3 looking at the origin.
        Matrix.orthoM(projectionMatrix, 0, -ratio, ratio, -1, 1, 3, 7);
        GLES20.glDisable(GL10.GL_CULL_FACE);
        GLES20.glDisable(GL10.GL_DEPTH_TEST);
        GLES20.glClearColor(0.1882353f, 0.627451f, 0.8862745f, 1);

        // Only the first surface change hides the splash and may start music, which needs the
        // activity unpaused and the keyguard not restricting input; later changes never retry
        // because loaded is already true.
        if (!loaded) {
            loaded = true;
            mainActivity.hideSplash();
            if (!mainActivity.paused && !keyguardManager.inKeyguardRestrictedInputMode()) {

                gameContext.soundPlayer.loadTracks();
                gameContext.resumeMusic();

                gameContext.seekMusic(launchMode);

            }
        }


    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {

        // notify needs the loadTask monitor, so it is called inside synchronized, or Java throws
        // IllegalMonitorStateException; get then blocks the GL thread until the task finishes, and
        // an interruption or failure is only printed before loading goes on.
        synchronized (mainActivity.loadTask) {
            mainActivity.loadTask.notify();
        }
        try {
            mainActivity.loadTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // Bitmaps and GL resources load here, after the wait, because this callback runs on the GL
        // thread with the new context current.
        gameContext.loadBitmaps(glView);
        gameContext.initGraphics(glView);
        System.gc();
    }

    public boolean hasNetwork()
    {
        // Refreshes both cached fields on each call; the result only says whether
        // getActiveNetworkInfo returned an object.
        connectivityManager = (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null;
    }
    void onGameStart() {
        // Online, the activity submits the current score; offline, levelState.flag is enabled and
        // bestScore is raised when the score is higher, so 120 against a best of 90 makes the best
        // 120, while an equal or lower score leaves it.
        if (isGoogleConnected()) {

            mainActivity.submitCurrentScore();

        } else {
            levelState.flag.setEnabled(true);
            if (levelState.getScore() > levelState.bestScore)
                levelState.bestScore = levelState.getScore();
        }
    }

    public void pauseMusic() {
        // pauseMusic and dispose both skip the call when soundPlayer is null.
        MusicPlayer s = gameContext.soundPlayer;
        if (s != null) {
            s.pause();
        }
    }

    public boolean isSoundEnabled() {
        // Returns the flag that setOnPaddle writes on achievements.
        return achievements.enabled;
    }


    public void dispose() {
        MusicPlayer s = gameContext.soundPlayer;
        if (s != null) {
            s.releaseAll();
        }
    }

    void reportAchievementOrToggle(String id, Toggle t)
    {
        // Online, reports at once; offline, enables the Toggle so reportAllAchievements sends it
        // later and saveAchievementFlags keeps it across restarts.
        if (isGoogleConnected())
            mainActivity.reportAchievement(id);
        else
            t.setEnabled(true);
    }

    public void release() {

        // Skips the call when textRenderer is null.
        SoundPlayer s = gameContext.textRenderer;
        if (s != null) {
            s.release();
        }
    }
    /**
     * Sends every pending item: each enabled Toggle is reported once and disabled, and each
     * enabled Counter submits its count, is disabled and set to 0, so a second call sends nothing
     * until new offline results arrive. It does not check sign-in itself.
     */
    public void reportAllAchievements() {
        if (achievements.coinTracker.isEnabled())
        {
            mainActivity.reportAchievement("YOUR_PLAY_GAMES_ID_1");
            achievements.coinTracker.setEnabled(false);
        }
        if (achievements.candyTracker.isEnabled())
        {
            mainActivity.reportAchievement("YOUR_PLAY_GAMES_ID_2");
            achievements.candyTracker.setEnabled(false);
        }
        if (achievements.enemyTracker.isEnabled())
        {
            mainActivity.reportAchievement("YOUR_PLAY_GAMES_ID_3");
            achievements.enemyTracker.setEnabled(false);
        }
        if (achievements.crateTracker.isEnabled())
        {
            mainActivity.reportAchievement("YOUR_PLAY_GAMES_ID_4");
            achievements.crateTracker.setEnabled(false);
        }

        if (achievements.squashTracker.isEnabled())
        {
            mainActivity.reportAchievement("YOUR_PLAY_GAMES_ID_5");
            achievements.squashTracker.setEnabled(false);
        }

        if (achievements.comboTracker.isEnabled())
        {
            mainActivity.reportAchievement("YOUR_PLAY_GAMES_ID_6");
            achievements.comboTracker.setEnabled(false);
        }


        if (achievements.bestTracker.isEnabled())
        {
            mainActivity.reportAchievement("YOUR_PLAY_GAMES_ID_7");
            achievements.bestTracker.setEnabled(false);
        }
        if (achievements.fallTracker.isEnabled())
        {
            mainActivity.reportAchievement("YOUR_PLAY_GAMES_ID_8");
            achievements.fallTracker.setEnabled(false);
        }
        if (achievements.hitTracker.isEnabled())
        {
            mainActivity.reportAchievement("YOUR_PLAY_GAMES_ID_9");
            achievements.hitTracker.setEnabled(false);
        }
        if (achievements.lifeTracker.isEnabled())
        {
            mainActivity.reportAchievement("YOUR_PLAY_GAMES_ID_10");
            achievements.lifeTracker.setEnabled(false);
        }

        if (achievements.coinCounter.isEnabled())
        {
            mainActivity.submitLeaderboardScore("YOUR_PLAY_GAMES_ID_11",
                    achievements.coinCounter.getCount());
            achievements.coinCounter.setEnabled(false);
            achievements.coinCounter.setCount(0);
        }
        if (achievements.candyCounter.isEnabled())
        {
            mainActivity.submitLeaderboardScore("YOUR_PLAY_GAMES_ID_12",
                    achievements.candyCounter.getCount());
            achievements.candyCounter.setEnabled(false);
            achievements.candyCounter.setCount(0);
        }
        if (achievements.enemyCounter.isEnabled())
        {
            mainActivity.submitLeaderboardScore("YOUR_PLAY_GAMES_ID_13",
                    achievements.enemyCounter.getCount());
            achievements.enemyCounter.setEnabled(false);
            achievements.enemyCounter.setCount(0);
        }
        if (achievements.crateCounter.isEnabled())
        {
            mainActivity.submitLeaderboardScore("YOUR_PLAY_GAMES_ID_14",
                    achievements.crateCounter.getCount());
            achievements.crateCounter.setEnabled(false);
            achievements.crateCounter.setCount(0);
        }
        if (achievements.squashCounter.isEnabled())
        {
            mainActivity.submitLeaderboardScore("YOUR_PLAY_GAMES_ID_15",
                    achievements.squashCounter.getCount());
            achievements.squashCounter.setEnabled(false);
            achievements.squashCounter.setCount(0);
        }
        if (achievements.comboCounter.isEnabled())
        {
            mainActivity.submitLeaderboardScore("YOUR_PLAY_GAMES_ID_16",
                    achievements.comboCounter.getCount());
            achievements.comboCounter.setEnabled(false);
            achievements.comboCounter.setCount(0);
        }
        if (achievements.bestCounter.isEnabled())
        {
            mainActivity.submitLeaderboardScore("YOUR_PLAY_GAMES_ID_17",
                    achievements.bestCounter.getCount());
            achievements.bestCounter.setEnabled(false);
            achievements.bestCounter.setCount(0);
        }
    }
    /**
     * Runs once per onDrawFrame after the update steps, so the handler draws the state those steps
     * left.
     */
    public void renderFrame() {

        // clear the screen
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Set the camera position (View matrix)
        Matrix.setLookAtM(lookAtMatrix, 0, 0f, 0f, 3f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);


        // Calculate the projection and view transformation
        Matrix.multiplyMM(isSoundEnabled, 0, projectionMatrix, 0, lookAtMatrix, 0);
        // resume() blends the last two steps by interpolation before render() draws them.
        GameHolder.getInstance().getHandler().resume();
        GameHolder.getInstance().getHandler().render();

    }


    public void resetAchievementFlags() {
        achievements.resetFlags();
    }

    void loadAchievementFlags(SharedPreferences p) {

        // Inverse of saveAchievementFlags: every flag defaults to false and every count to 0, so a
        // fresh install has nothing to send.
        achievements.coinTracker.setEnabled(p.getBoolean("WgomzqShwej_Qa{YomkbP_nfjhg", false));
        achievements.candyTracker.setEnabled(p.getBoolean("WaijolhNxNi_RnpfzrUdgeqhf", false));
        achievements.enemyTracker.setEnabled(p.getBoolean("WgomzqJg|_sggcpYzdUdgeqhf", false));
        achievements.crateTracker.setEnabled(p.getBoolean("WgomzqQkwIg`nhu]", false));
        achievements.squashTracker.setEnabled(p.getBoolean("JgomyApet_dngc9-Ueljjgm", false));
        achievements.comboTracker.setEnabled(p.getBoolean("JgomyApet_dngc=(Ueljjgm", false));
        achievements.bestTracker.setEnabled(p.getBoolean("SY}Nl?umz[dnknu-6Nldmbv_", false));
        achievements.fallTracker.setEnabled(p.getBoolean("SY NldUam=bhfxV^lkolf", false));
        achievements.hitTracker.setEnabled(p.getBoolean("PTkmzgurKljmkrV^lkolf", false));
        achievements.lifeTracker.setEnabled(p.getBoolean("n]zRwsblp_eIhesatd", false));

        achievements.coinCounter.setEnabled(p.getBoolean("Sg|htGuHn`mcpd", false));
        achievements.coinCounter.setCount(p.getInt("Sg|htGuBv]Bgqtul", 0));
        achievements.candyCounter.setEnabled(p.getBoolean("TatcZff@ijP`hkpfk", false));
        achievements.candyCounter.setCount(p.getInt("TatcZff@ijBgqtul", 0));
        achievements.enemyCounter.setEnabled(p.getBoolean("TatskbP_nfjhg", false));
        achievements.enemyCounter.setCount(p.getInt("TatskbJgk;niwm{", 0));
        achievements.crateCounter.setEnabled(p.getBoolean("Zegrngo`dcn_Qemdomk", false));
        achievements.crateCounter.setCount(p.getInt("Zegrngo`dcn_Kmj9sn{lu", 0));
        achievements.squashCounter.setEnabled(p.getBoolean("ZokdzRph|bP`hkpfk", false));
        achievements.squashCounter.setCount(p.getInt("ZokdzRph|bJhe@tg{mz", 0));
        achievements.comboCounter.setEnabled(p.getBoolean("Jjgskxf^W`gfkml", false));
        achievements.comboCounter.setCount(p.getInt("Jjgskxf^Qhd;on|fz", 0));
        achievements.bestCounter.setEnabled(p.getBoolean("WdgslmsfU[tngqV^lkolf", false));
        achievements.bestCounter.setCount(p.getInt("WdgslmsfU[tngqPfi@smvg|", 0));
    }



    public void refreshPoses()
    {

        // Refreshes all eight bob sprites, the original through gameContext and the rest through
        // aliases set in setup.
        gameContext.bobOriginal.refreshPose();
        hudTimerA.refreshPose();
        hudTimerB.refreshPose();
        hudTimerE.refreshPose();
        hudTimerG.refreshPose();
        drawScene.refreshPose();
        hudTimerD.refreshPose();
        hudTimerF.refreshPose();



    }
    public void loadCounterSettings(SharedPreferences p) {
        // Reads the keys saveGridCounters writes into each sprite's phase; only bobOriginal
        // defaults to 1 and the other seven to 0, so a first launch has only the original with a
        // nonzero phase.
        gameContext.bobOriginal.phase = p.getInt("VjofolbeJicMv`{my", 1);
        hudTimerA.phase  = p.getInt("Leuso@p[[nbnwr", 0);
        hudTimerB.phase  = p.getInt("IghdzrfL|[uou", 0);
        hudTimerE.phase  = p.getInt("WYtcg@p[[nbnwr", 0);
        hudTimerG.phase  = p.getInt("Hdodt@p[[nbnwr", 0);
        drawScene.phase  = p.getInt("IghBgrTminvm", 0);
        hudTimerD.phase  = p.getInt("Wamf @p[[nbnwr", 0);
        hudTimerF.phase  = p.getInt("Kgmf @p[[nbnwr", 0);
    }


    public void loadCounterLimits(SharedPreferences p) {

        // Inverse of saveIndicatorCounts, with every level defaulting to 0.
        gameContext.setPowerUpLevel(counterF ,p.getInt("JgomLpfj}_o]{R{Yzty", 0));
        gameContext.setPowerUpLevel(counterG ,p.getInt("Kg{arcDhqhtMv`{my", 0));
        gameContext.setPowerUpLevel(counterK ,p.getInt("Kg{arcDhqht@tdxmkmiwTminvm", 0));
        gameContext.setPowerUpLevel(counterI ,p.getInt("[joorcDhqhtMv`{my", 0));
        gameContext.setPowerUpLevel(counterL ,p.getInt("[joorcDhqht@tdxmkmiwTminvm", 0));
        gameContext.setPowerUpLevel(counterJ ,p.getInt("JYtc SqL|[uouR{Yzty", 0));
        gameContext.setPowerUpLevel(counterO ,p.getInt("JYtc Ds^yofhexZlgs{q", 0));
    }
    public void loadPowerUpMaxima(SharedPreferences p) {
        // Inverse of saveIndicatorLimits, with every value defaulting to 0.
        gameContext.setPowerUpValue(counterF, p.getInt("JgomLpfj}_o]{Tw_x`jctI}ldbcrlT", 0));
        gameContext.setPowerUpValue(counterG, p.getInt("Kg{arcDhqhtOrfyYjdyNvkkbbmgc", 0));
        gameContext.setPowerUpValue(counterK, p.getInt("Kg{arcDhqht@tdxmkmiwViolb^grWmxbn_t^l", 0));
        gameContext.setPowerUpValue(counterI, p.getInt("[joorcDhqhtOrfyYjdyNvkkbbmgc", 0));
        gameContext.setPowerUpValue(counterL, p.getInt("[joorcDhqht@tdxmkmiwViolb^grWmxbn_t^l", 0));
        gameContext.setPowerUpValue(counterJ, p.getInt("JYtc SqNxas[fdzH{qifblm^", 0));
        gameContext.setPowerUpValue(counterO, p.getInt("JYtc Ds^yofhexchmqgbflXos]j`z]j", 0));
    }
}
