/*
 * Builds and holds every sprite group, layout, power-up manager and audio player of the game, and
 * links them to the GameRenderer that owns it. Calls follow a fixed order: the constructor stores
 * the renderer and viewport size, initGame creates all objects sized from the screen, and
 * loadBitmaps decodes the images. initGraphics then uploads those images and hands texture ids to
 * the groups that share a sheet, so it needs both earlier steps. Matching save and restore methods
 * write and read parts of the state to an Android Bundle under the same keys. Small helpers pass
 * through renderer values, random numbers, power-up fields and a wrapping camera scroll counter.
 */
package com.torsano.squashybob;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class GameWorld {

    /**
     * Owning renderer. Later calls read its timing values, cameraController, flags (initialized,
     * savePlayerState, onMusicDone) and the isSoundEnabled array.
     */
    GameRenderer renderer;
    /**
     * viewWidth, viewHeight, screenWidth and screenHeight all get the WIDTH and HEIGHT passed to
     * initGame. screenHeight is the wrap distance for cameraScroll.
     */
    int viewWidth;
    int viewHeight;
    Sprite scrollControl;
    Paddle paddle;
    int screenWidth;
    int screenHeight;
    Random random;
    Ball mainMenu;
    FallingItem pauseMenu;
    PlayerState settingsPanel;
    SquashBehavior dialogues;
    BallSwarm fallingItems;
    Caption caption;
    GameLevel coins;
    TrackingItem spawner;
    Explosion particleSystem;
    SpriteBatch sparks;
    SpriteGroup overlays;
    /**
     * Passed as the second constructor argument to most groups built in initGame. spawnDelayF (60)
     * is the one most of them use.
     */
    private int spawnDelayA = 12;
    private int spawnDelayB = 1;
    private int spawnDelayC = 3;
    private int spawnDelayD = 13;
    private int spawnDelayE = 2;
    private int spawnDelayF = 60;
    /**
     * Added to the x position of the paddle and dustClouds, so both sit at leftOffset +
     * screenWidth minus their own width.
     */
    int leftOffset;
    int spareC;
    int spareZ;
    int spareY;
    int viewportWidth;
    int viewportHeight;
    GameLayout balloons;
    PieceSprite trees;
    Board explosions;
    SquashGameScreen chests;
    MainMenuLayout clouds;
    GameState obstacles;
    WallLayout hud;
    Racket scorePopups;
    /**
     * Crates listed by type. saveCrates stores their type names and restoreCrates rebuilds the
     * list from crateItemsByType.
     */
    public CrateList crateCollection = new CrateList(1);
    BobSprite bobOriginal;
    BobSprite bobette;
    BobSprite bobEmoti;
    SquashLayoutScreen bushes;
    StripRenderer pickups;
    EnemyGroup enemyDeath;
    ConfirmPanel sky;
    int sceneOffset;
    BallCollider layerFront;
    PlatformLayer stars;
    Bob sceneRenderer;
    BobRowLayer powerUpSprites;
    PowerUpHandler coinSprites;
    SkinRowLayer bobSprites;
    /**
     * Sized rowCount * 2 in initGame, after rowCount has its final value.
     */
    int[] columnHeights;
    BobSprite bobCat;
    BobSprite bobAlien;
    Banner banner;
    MusicPlayer soundPlayer;
    SoundPlayer textRenderer;
    EnemyLayout enemyLayout;
    BobSprite bobPanda;
    SegmentedBar soundBank;
    BobSprite bobDoggy;
    BobSprite bobPiggy;
    int bottomOffset;
    EnemyGroup birds;
    EnemyGroup bombs;
    EnemyGroup fastBirds;
    /**
     * Enemy groups in play. saveEnemies writes them in list order and restoreEnemies appends them
     * back in the same order.
     */
    ArrayList<EnemyGroup> activeEnemies = new ArrayList<EnemyGroup>();
    /**
     * Maps the Bird, Bomb and FASTBIRD types to their groups so restoreEnemies can turn a saved
     * name back into an instance. enemyDeath is not registered here.
     */
    Map<EnemyGroup.EnemyType, EnemyGroup> enemiesByType = new HashMap<EnemyGroup.EnemyType, EnemyGroup>();
    ScoreDisplay dialogueBox;
    ScoreBoard waterLine;
    int rowCount;
    int gridSize;
    int score = 0;
    ScaledBackdrop shakeEffect;
    EnemyIndicators ground;
    /**
     * Lookup that restoreCrates uses to turn saved type names into CrateSprite instances. A type
     * with no entry adds null to crateCollection.
     */
    Map<CrateSprite.CrateType, CrateSprite> crateItemsByType = new HashMap<CrateSprite.CrateType, CrateSprite>();
    CrateSprite crates;
    Sprite cameraScroll;
    CircleSprite waves;
    SpriteRenderer monsters;
    SpriteBatch dustClouds;
    PauseMenuLayout bubbles;
    Sprite tutorialScroll;
    /**
     * Decode options for the sprite, menu and particle bitmaps: no dithering, no density scaling,
     * 16-bit RGB_565.
     */
    private BitmapFactory.Options bitmapOptions;
    /**
     * Bitmaps below are decoded by loadBitmaps and read by initGraphics, which uploads them
     * through the GLSurfaceView.
     */
    private Bitmap pauseBitmap;
    private Bitmap textBitmap;
    private Bitmap gameOverBitmap;
    private Bitmap spriteSheetBitmap;
    private Bitmap particlesBitmap;
    private Bitmap mainMenuBitmap;
    private Bitmap titleBannerBitmap;
    private Bitmap explosionBitmap;
    private Bitmap storeFrameBitmap;
    private Bitmap storeColoursBitmap;
    private Bitmap storeAssetsBitmap;
    private Bitmap storeAtlasBitmap;
    private Bitmap dialogueBitmap;
    private Bitmap startButtonBitmap;
    private Bitmap tutorialBitmap;
    /**
     * Each PowerUpManager holds a phase and a stepCount, set and read through the get/set helpers.
     * initGame places most of them into slots of powerUpSprites or coinSprites.
     */
    PowerUpManager slowDownPowerUp;
    PowerUpManager magnetPowerUp;
    PowerUpManager magnetDistancePowerUp;
    PowerUpManager shieldPowerUp;
    PowerUpManager multiplierPowerUp;
    PowerUpManager smashPowerUp;
    PowerUpManager coinFrequencyPowerUp;
    PowerUpManager doubleCoinsPowerUp;
    PowerUpManager tripleCoinsPowerUp;
    PowerUpManager candyUpPowerUp;
    PowerUpManager doubleCoinFrequencyPowerUp;
    PowerUpManager tripleCoinFrequencyPowerUp;
    PowerUpManager multiplierTypePowerUp;
    PowerUpManager smashScorePowerUp;
    PowerUpManager candyFrequencyPowerUp;
    PowerUpManager powerUpFrequencyPowerUp;
    GameScene gameScene;
    BobSkin bobSkin;
    GridLayout grid;
    BallCollider layerBack;
    BallCollider layerMid;
    BallCollider layerOverlay;
    SquashLevel trailEffects;

    /*--Sprite Scaling Settings Variables--*/
    int verticalMargin;
    int horizontalMargin;

    /**
     * Only stores the renderer and viewport size, then sets up the games client. All game objects
     * are created later by initGame.
     */
    public GameWorld(GameRenderer newRenderer, int WIDTH, int HEIGHT) {

        renderer = newRenderer;
        viewportWidth = WIDTH;
        viewportHeight = HEIGHT;

        // Set up the Google Play games API client
        com.google.android.gms.common.api.f.a_2 gamesClientBuilder = new com.google.android.gms.common.api.f.a_2(newRenderer.mainActivity);
        gamesClientBuilder.a(com.google.android.gms.games.a_2.f);
        gamesClientBuilder.e();
    }

    /**
     * Reverses saveExtras in the same order (coins, mainMenu, settingsPanel). The objects must
     * already exist from initGame.
     */
    void restoreExtras(Bundle myBundle){
        coins.restoreState(myBundle);
        mainMenu.restoreState(myBundle);
        settingsPanel.restoreState(myBundle);
    }

    /**
     * Reverses saveBonus. Both act only on obstacles.
     */
    void restoreHud(Bundle myBundle) {
        obstacles.restoreState(myBundle);
    }

    /**
     * Must run after initGame and loadBitmaps, because it calls objects built in one and uploads
     * bitmaps decoded by the other. Objects that load a sheet come before those that reuse its id.
     */
    public void initGraphics(GLSurfaceView glesView) {
        //Pre 1st Layer
        sky.loadSheet(glesView, dialogueBitmap);
        // Every setTexture call in the first and second render layers reuses this sheet's texture
        // id, so it must be loaded before them.
        sceneRenderer.loadTexture(glesView, spriteSheetBitmap);

        //1st Render Layer
        bobSkin.setTexture(sceneRenderer.getTextureId());
        trailEffects.setTexture(sceneRenderer.getTextureId());
        chests.setTexture(sceneRenderer.getTextureId());
        overlays.setTexture(sceneRenderer.getTextureId());
        birds.setTexture(sceneRenderer.getTextureId());
        bombs.setTexture(sceneRenderer.getTextureId());
        fastBirds.setTexture(sceneRenderer.getTextureId());
        crates.setTexture(sceneRenderer.getTextureId());
        coins.setTexture(sceneRenderer.getTextureId());
        stars.setTexture(sceneRenderer.getTextureId());
        ground.setTexture(sceneRenderer.getTextureId());

        //2nd Render Layer
        particleSystem.loadTexture(glesView, explosionBitmap);
        enemyDeath.setTexture(sceneRenderer.getTextureId());
        pickups.setTexture(sceneRenderer.getTextureId());
        monsters.setTexture(sceneRenderer.getTextureId());

        //3rd Render Layer
        obstacles.loadSheet(glesView, textBitmap);
        waterLine.setTexture(obstacles.getSheetId());
        dialogueBox.setTexture(obstacles.getSheetId());
        gameScene.setTexture(sceneRenderer.getTextureId());
        paddle.shareTexture(sceneRenderer.getTextureId());
        // banner and soundBank later reuse this texture id, so this load must stay above them.
        enemyLayout.loadImage(glesView, pauseBitmap);
        fallingItems.loadSheet(glesView, particlesBitmap);

        //All Fuckass Power Ups
        powerUpSprites.loadSheet(glesView, storeFrameBitmap);
        powerUpSprites.sheetIds[0] = powerUpSprites.getSheetId();
        coinSprites.setTexture(powerUpSprites.getSheetId());
        coinSprites.sheetIds[0] = coinSprites.getSheetId();
        bobSprites.setTexture(powerUpSprites.getSheetId());
        bobSprites.sheetIds[0] = powerUpSprites.getSheetId();

        powerUpSprites.setTexture(sceneRenderer.getTextureId());
        powerUpSprites.sheetIds[1] = powerUpSprites.getSheetId();
        coinSprites.setTexture(powerUpSprites.getSheetId());
        coinSprites.sheetIds[1] = powerUpSprites.getSheetId();
        bobSprites.setTexture(powerUpSprites.getSheetId());
        bobSprites.sheetIds[1] = powerUpSprites.getSheetId();

        powerUpSprites.loadSheet(glesView, storeAssetsBitmap);
        powerUpSprites.sheetIds[2] = powerUpSprites.getSheetId();
        coinSprites.setTexture(powerUpSprites.getSheetId());
        coinSprites.sheetIds[2] = coinSprites.getSheetId();
        bobSprites.setTexture(powerUpSprites.getSheetId());
        bobSprites.sheetIds[2] = powerUpSprites.getSheetId();

        powerUpSprites.loadSheet(glesView, storeAtlasBitmap);
        powerUpSprites.sheetIds[3] = powerUpSprites.getSheetId();
        coinSprites.setTexture(powerUpSprites.getSheetId());
        coinSprites.sheetIds[3] = coinSprites.getSheetId();
        bobSprites.setTexture(powerUpSprites.getSheetId());
        bobSprites.sheetIds[3] = powerUpSprites.getSheetId();

        // sparks and dustClouds take coinSprites' id after the slot 3 step.
        sparks.setTexture(coinSprites.getSheetId());

        dustClouds.setTexture(coinSprites.getSheetId());


        //ONLY HUD
        hud.loadPalette(glesView, storeColoursBitmap);
        hud.allocateCells();
        hud.frames[0] = 0.0f;
        hud.frames[1] = 1.0f;

        //Banner
        banner.setTexture(enemyLayout.getTextureId());

        //Game Over
        scorePopups.loadTexture(glesView, gameOverBitmap);
        caption.shareTexture(scorePopups.getTextureId());

        //Main Menu
        shakeEffect.loadTexture(glesView, titleBannerBitmap);
        trees.loadSheet(glesView, mainMenuBitmap);
        waves.loadSheet(glesView, startButtonBitmap);
        clouds.setTexture(trees.getSheetId());
        bushes.setTexture(trees.getSheetId());
        balloons.setTexture(trees.getSheetId());
        bubbles.setTexture(trees.getSheetId());

        //Sound Bank
        soundBank.setTexture(enemyLayout.getTextureId());

        // Tutorial
        if (renderer.initialized) tutorialScroll.loadTexture(glesView, tutorialBitmap);

        // enemyLayout starts with a scale of 0.
        enemyLayout.setScale(0.0f);
    }

    /**
     * Saves the Bob state and the settings axisIndex. restoreScore reads the int back under the
     * same key.
     */
    void saveScore(Bundle myBundle) {
        sceneRenderer.saveState(myBundle);
        myBundle.putInt("IghB{ps^vnQfcsmgxl", getSettings().axisIndex);
    }

    void saveOverlays(Bundle myBundle) {
        chests.saveState(myBundle);
        overlays.writeState(myBundle);

    }

    /**
     * Saves the three enemy groups and enemyDeath. restoreProjectiles reads them back in the same
     * order.
     */
    public void saveProjectiles(Bundle savedInstanceState) {
        birds.saveState(savedInstanceState);
        bombs.saveState(savedInstanceState);
        fastBirds.saveState(savedInstanceState);
        enemyDeath.saveState(savedInstanceState);
    }

    /**
     * Stores each active group's describeType string. restoreEnemies passes these to
     * EnemyType.valueOf, so each one must be an exact enum constant name. An empty list saves an
     * empty array.
     */
    void saveEnemies(Bundle myBundle) {
        String[] savedEnemies = new String[activeEnemies.size()];
        for (int i = 0; i < activeEnemies.size(); i++) {
            savedEnemies[i] = activeEnemies.get(i).describeType();
        }
        myBundle.putStringArray("Lfkl Jjl|", savedEnemies);
    }

    void saveParticles(Bundle savedInstanceState) {
        particleSystem.saveState(savedInstanceState);
    }

    /**
     * Saves cameraScroll's scaleFactor and texelWidth. restoreScroll reads them and uses them as
     * the sprite size.
     */
    void saveScroll(Bundle savedInstanceState) {
        savedInstanceState.putFloat("NYsdZgn^z>ffcx", cameraScroll.scaleFactor);
        savedInstanceState.putFloat("[asdx?o`t_", cameraScroll.texelWidth);
    }

    /**
     * Writes the crates group state, then the type name of each entry in crateCollection in list
     * order.
     */
    public void saveCrates(Bundle savedInstanceState) {
        crates.saveState(savedInstanceState);
        String[] savedCrates = new String[crateCollection.size()];
        for (int i = 0; i < crateCollection.size(); i++) {
            savedCrates[i] = crateCollection.get(i).getTypeName();
        }
        savedInstanceState.putStringArray("VZysgam^{Fjmv", savedCrates);
    }

    public void saveEffects(Bundle savedInstanceState) {
        fallingItems.saveState(savedInstanceState);
    }

    void saveLayer(Bundle savedInstanceState) {
        trailEffects.saveState(savedInstanceState);
    }

    void saveExtras(Bundle myBundle){
        coins.saveState(myBundle);
        mainMenu.saveState(myBundle);
        settingsPanel.saveState(myBundle);
    }

    void saveBonus(Bundle myBundle) {
        obstacles.saveState(myBundle);
    }

    /**
     * Does nothing until initRenderers has created the music player.
     */
    public void seekMusic(int speed) {
        if (soundPlayer != null)
            soundPlayer.seekTo2(speed);
    }

    /**
     * Writes the manager's phase field directly, with no range check. getPowerUpLevel reads it
     * back.
     */
    void setPowerUpLevel(PowerUpManager powerUp, int level) {
        powerUp.phase = level;
    }

    /**
     * Writes stepCount directly. getPowerUpValue returns it.
     */
    public void setPowerUpValue(PowerUpManager powerUp, int value) {
        powerUp.stepCount = value;
    }

    /**
     * Puts the scroll back to 0. yVel is 1 / yTime, so a yTime of 0.1 gives a yVel of 10.
     */
    public void resetScroll() {
        cameraScroll.screenY = 0.0f;
        cameraScroll.realY = cameraScroll.screenY/screenHeight;
        cameraScroll.yTime = 0.1f;
        cameraScroll.yVel = 1.0f / (float) cameraScroll.yTime;
    }

    /**
     * Restarts music only when the player exists and the renderer's savePlayerState flag is set.
     */
    public void resumeMusic() {
        if (soundPlayer != null && renderer.savePlayerState) {
            soundPlayer.start();
        }
    }

    /**
     * True once screenY is strictly greater than screenHeight. This is the same test updateScroll
     * uses to wrap.
     */
    public boolean hasReachedDistance() {
        return cameraScroll.screenY > screenHeight;
    }

    /**
     * Deletes the GL texture, then drops the sprite. A second call would dereference null and
     * throw a NullPointerException.
     */
    void releaseTutorial() {
        GlUtils.deleteTexture(tutorialScroll.getTextureId());
        tutorialScroll = null;
    }

    /**
     * Subtracts one screen height per call before advancing. With a height of 1232, a screenY of
     * 1300 becomes 68, and realY is recomputed to match. advanceY runs on every call.
     */
    public void updateScroll() {
        if (cameraScroll.screenY > screenHeight) {
            cameraScroll.screenY = cameraScroll.screenY - screenHeight + 0.0f;
            cameraScroll.computeRealY();
        }
        cameraScroll.advanceY();
    }

    /**
     * With no context, both audio fields stay null, and the audio helpers check for null before
     * use.
     */
    public void initRenderers(GLSurfaceView glesView) {
        if (glesView.getContext() != null) {
            textRenderer = new SoundPlayer(glesView.getContext(), renderer);
            soundPlayer = new MusicPlayer(glesView.getContext());
        }
    }

    /**
     * Construction order matters here. The sceneOffset and bottomOffset expressions read objects
     * built just before them. grid needs the final rowCount, and trailEffects needs grid.
     * dustClouds is placed using hud positions, and the row layers take power-up managers that
     * must already exist.
     */
    public void initGame(int WIDTH, int HEIGHT, GameRenderer gameRenderer) {
        //Setup Width/Height
        viewWidth = WIDTH;
        viewHeight = HEIGHT;
        screenWidth = WIDTH;
        screenHeight = HEIGHT;

        random = new Random();

        //Sizes relative to the screen
        verticalMargin = (int) (0.0811688311688312 * HEIGHT);
        horizontalMargin = (int) (0.125 * WIDTH);
        // Rows of height 2 * verticalMargin that fit in the view. A view height of 1232 with a
        // margin of 100 gives 1232 / 200 = 6.
        rowCount = gameRenderer.viewHeight / (verticalMargin*2);

        bobSkin = new BobSkin(30, spawnDelayF, this);

        sceneRenderer = new Bob(spawnDelayF, this);
        shakeEffect = new ScaledBackdrop(this);
        particleSystem = new Explosion(this);
        waterLine = new ScoreBoard(180, 11, this);
        // Distance from the bottom edge of shakeEffect (its screenY plus height) down to
        // waterLine.baseY.
        sceneOffset = (int) (waterLine.baseY - (shakeEffect.screenY + shakeEffect.height));
        fallingItems = new BallSwarm(3000, spawnDelayC, this);
        waves = new CircleSprite(30, spawnDelayB, this);
        // Gap between waterLine.baseY and the waves position plus its first offset.
        bottomOffset = waterLine.baseY-(waves.positionData[1]+waves.offsets[0]);
        trees = new PieceSprite(120, spawnDelayA, this);
        balloons = new GameLayout(120, spawnDelayA, this);
        bushes = new SquashLayoutScreen(150, spawnDelayA, this);
        hud = new WallLayout(60, spawnDelayE, this);
        bubbles = new PauseMenuLayout(120, spawnDelayA, this);
        enemyLayout = new EnemyLayout(this);
        // Adds a row when half a margin still fits. For 1232: 1200 + 50 = 1250 > 1232, so rowCount
        // stays 6, and the next line makes it 8. For 1300 it becomes 7, then 9.
        if (verticalMargin*2 * rowCount + verticalMargin / 2 <= gameRenderer.viewHeight) rowCount++;
        rowCount += 2;
        grid = new GridLayout(this, rowCount);
        clouds = new MainMenuLayout(150, spawnDelayA, this);
        // Capacity grows with rowCount: 8 rows gives 480.
        chests = new SquashGameScreen(rowCount * 30 * 2, spawnDelayF, this);
        explosions = new Board(480, spawnDelayD, this);
        scorePopups = new Racket(this, 2);
        caption = new Caption(this,2, waves);
        paddle = new Paddle(spawnDelayF, this);
        // The paddle is 14.125% of WIDTH wide (113 for 800) and one verticalMargin tall. Frame 51
        // is its image.
        paddle.setSize((int) (WIDTH * 0.14125), verticalMargin);
        paddle.frame = 51;
        // Anchors the paddle to the bottom-right corner of the viewport set in the constructor.
        paddle.setScreenX(leftOffset + this.screenWidth - paddle.width);
        paddle.setScreenY(viewportHeight - paddle.height);
        spawner = new TrackingItem(1, this);
        mainMenu = new Ball(1, this);
        pauseMenu = new FallingItem(1, this);
        settingsPanel = new PlayerState(1, this);
        dialogues = new SquashBehavior(1, this);
        monsters = new SpriteRenderer(150, spawnDelayF, this);
        obstacles = new GameState(30 * 7, this);
        dialogueBox = new ScoreDisplay(50 * 3, 11, this);
        coins = new GameLevel(rowCount * 30, spawnDelayF, this);
        soundBank = new SegmentedBar(this);
        // With rowCount 8, gridSize is 96 and trailEffects gets a capacity of 2880.
        gridSize = rowCount * 12;
        trailEffects = new SquashLevel(gridSize * 30, spawnDelayF, this, grid);
        gameScene = new GameScene(30 * 22, spawnDelayF, this);
        overlays = new SpriteGroup(rowCount * 30, spawnDelayF, this);


        columnHeights = new int[rowCount*2];
        // Each enemy group is registered by type as soon as it is built so restoreEnemies can look
        // it up.
        birds = new EnemyGroup(rowCount * 30, spawnDelayF, EnemyGroup.EnemyType.Bird, this);
        enemiesByType.put(EnemyGroup.EnemyType.Bird, birds);

        bombs = new EnemyGroup(rowCount * 30, spawnDelayF, EnemyGroup.EnemyType.Bomb, this);
        enemiesByType.put(EnemyGroup.EnemyType.Bomb, bombs);

        fastBirds = new EnemyGroup(rowCount * 30, spawnDelayF, EnemyGroup.EnemyType.FASTBIRD, this);
        enemiesByType.put(EnemyGroup.EnemyType.FASTBIRD, fastBirds);

        enemyDeath = new EnemyGroup(rowCount * 30, spawnDelayF, EnemyGroup.EnemyType.EnemiesDestroyed, this);
        pickups = new StripRenderer(rowCount * 30, spawnDelayF, this);
        ground = new EnemyIndicators(rowCount * 30, spawnDelayF, this);
        // Buffers and cells are allocated before the sprite count is set and the arrays filled.
        // All rowCount indicators start inactive on frame 52, sized horizontalMargin / 1.5 (66 for
        // a margin of 100).
        ground.allocateBuffers();
        ground.allocateCells();
        ground.setSpriteCount(rowCount);
        Arrays.fill(ground.activeFlags, false);
        Arrays.fill(ground.frames, 52);
        ground.setSpriteSize((int) (horizontalMargin / 1.5f), (int) (0.0718344155844156 * HEIGHT / 1.5));
        crates = new CrateSprite(rowCount * 30, spawnDelayF, CrateSprite.CrateType.Crate, this);
        stars = new PlatformLayer(150, spawnDelayF, this);
        // The scroll sprite is fixed at 200 by 200. restoreScroll later resizes it from the saved
        // values.
        cameraScroll = new Sprite(spawnDelayF, this);
        cameraScroll.setSize(200, 200);

        // The last argument is 3 for most managers, 2 for shield and 4 for the coin overall
        // frequency and candy frequency managers.
        slowDownPowerUp = new PowerUpManager(this, PowerUpManager.PowerUpType.SlowDown, 3);
        magnetPowerUp = new PowerUpManager(this, PowerUpManager.PowerUpType.Magnet, 3);
        magnetDistancePowerUp = new PowerUpManager(this, PowerUpManager.PowerUpType.MagnetDistance, 3);
        shieldPowerUp = new PowerUpManager(this, PowerUpManager.PowerUpType.Shield, 2);
        multiplierPowerUp = new PowerUpManager(this, PowerUpManager.PowerUpType.Multiplier, 3);
        multiplierTypePowerUp = new PowerUpManager(this, PowerUpManager.PowerUpType.MultiplierType, 3);
        smashPowerUp = new PowerUpManager(this, PowerUpManager.PowerUpType.Smash, 3);
        smashScorePowerUp = new PowerUpManager(this, PowerUpManager.PowerUpType.SmashScore, 3);
        powerUpFrequencyPowerUp = new PowerUpManager(this, PowerUpManager.PowerUpType.PowerUpFrequency, 3);
        coinFrequencyPowerUp = new PowerUpManager(this, PowerUpManager.PowerUpType.CoinOverallFrequency, 4);
        doubleCoinsPowerUp = new PowerUpManager(this, PowerUpManager.PowerUpType.DoubleCoins, 3);
        tripleCoinsPowerUp = new PowerUpManager(this, PowerUpManager.PowerUpType.TripleCoins, 3);
        doubleCoinFrequencyPowerUp = new PowerUpManager(this, PowerUpManager.PowerUpType.DoubleCoinFrequency, 3);
        tripleCoinFrequencyPowerUp = new PowerUpManager(this, PowerUpManager.PowerUpType.TripleCoinFrequency, 3);
        candyUpPowerUp = new PowerUpManager(this, PowerUpManager.PowerUpType.CandyUp, 3);
        candyFrequencyPowerUp = new PowerUpManager(this, PowerUpManager.PowerUpType.CandyFreq, 4);

        bobOriginal = new BobSprite(this, PowerUpManager.PowerUpType.OriginalBob);
        bobEmoti = new BobSprite(this, PowerUpManager.PowerUpType.EmotiBob);
        bobette = new BobSprite(this, PowerUpManager.PowerUpType.Bobette);
        bobCat = new BobSprite(this, PowerUpManager.PowerUpType.BobCat);
        bobPanda = new BobSprite(this, PowerUpManager.PowerUpType.PandaBob);
        bobDoggy = new BobSprite(this, PowerUpManager.PowerUpType.DoggyBob);
        bobAlien = new BobSprite(this, PowerUpManager.PowerUpType.AlienBob);
        bobPiggy = new BobSprite(this, PowerUpManager.PowerUpType.PiggyBob);

        // Declared as a SpriteBatch but built as a BallPalette.
        sparks = new BallPalette(30, 1, this);

        banner = new Banner(30, this);

        sky = new ConfirmPanel(30 * 8, banner, this);
        // Cells must exist before dx and dy are written. The sprite is 26.3% of WIDTH wide (210
        // for 800) and right-aligned. Its y is halfway between hud.positionData[3] and the view
        // bottom, raised by a quarter of its own height.
        dustClouds = new SpriteBatch(30, 1, this);
        dustClouds.allocateCells();
        dustClouds.dx[0] = (int) (0.263125f * WIDTH);
        dustClouds.dy[0] = (int) (0.07670455f * HEIGHT);
        dustClouds.setPosition(0, this.leftOffset + this.screenWidth - dustClouds.dx[0], hud.positionData[3]+((gameRenderer.viewHeight-hud.positionData[3])/2) - (dustClouds.dy[0]/4));
        // Fixed u and v base and span values for the sprite's single cell.
        dustClouds.uBase[0] = 0.7939453f;
        dustClouds.uSpan[0] = 0.2055664f;
        dustClouds.vBase[0] = 0.87353516f;
        dustClouds.vSpan[0] = 0.092285156f;

        //ALL BOB SPRITE STUFF HERE
        powerUpSprites = new BobRowLayer(1860, 6, gameRenderer, this);
        powerUpSprites.insertBob(powerUpFrequencyPowerUp, 0);
        powerUpSprites.insertBob(slowDownPowerUp, 1);
        powerUpSprites.insertBob(shieldPowerUp, 2);
        powerUpSprites.insertBob(multiplierPowerUp, 3);
        powerUpSprites.insertBob(magnetPowerUp, 4);
        powerUpSprites.insertBob(smashPowerUp, 5);

        coinSprites = new PowerUpHandler(1530, 5, gameRenderer, this);
        coinSprites.insertBob(coinFrequencyPowerUp, 0);
        coinSprites.insertBob(doubleCoinsPowerUp, 1);
        coinSprites.insertBob(tripleCoinsPowerUp, 2);
        coinSprites.insertBob(candyFrequencyPowerUp, 3);
        coinSprites.insertBob(candyUpPowerUp, 4);

        bobSprites = new SkinRowLayer(1530, 8, gameRenderer, this);
        bobSprites.insertBob(bobOriginal, 0);
        bobSprites.insertBob(bobEmoti, 1);
        bobSprites.insertBob(bobette, 2);
        bobSprites.insertBob(bobCat, 3);
        bobSprites.insertBob(bobPiggy, 4);
        bobSprites.insertBob(bobDoggy, 5);
        bobSprites.insertBob(bobAlien, 6);
        bobSprites.insertBob(bobPanda, 7);

        // The back collider takes only sceneRenderer. The others also take trailEffects, chests or
        // coins, all of which exist by now.
        layerBack = new BallCollider(sceneRenderer, gameRenderer);
        layerFront = new BallCollider(sceneRenderer, trailEffects, gameRenderer);
        layerOverlay = new BallCollider(sceneRenderer, chests, gameRenderer);
        layerMid = new BallCollider(sceneRenderer, coins, gameRenderer);

        // Binding runs last, once every group it links has been created.
        trailEffects.bindParts();
        coins.bindControllers();
        obstacles.layoutSecondRow();

        // Centres the tutorial sprite horizontally and puts its bottom edge at the vertical
        // centre. An 800x1232 viewport gives a 170x255 sprite at (315, 361).
        if (gameRenderer.initialized){
            tutorialScroll = new Sprite(1, this);
            tutorialScroll.setSize((int) (WIDTH * 0.2125), (int) (HEIGHT * 0.2069805194805195));
            tutorialScroll.frame = 0;
            tutorialScroll.screenX = viewportWidth / 2 - tutorialScroll.width / 2;
            tutorialScroll.screenY = viewportHeight / 2 - tutorialScroll.height;
        }

    }

    /**
     * Returns the renderer's current stepTime on each call.
     */
    public float getScaleX() {

        return renderer.stepTime;
    }

    /**
     * Returns the renderer's current interpolation value.
     */
    public float getScaleY() {
        return renderer.interpolation;
    }

    /**
     * The renderer's cameraController. saveScore and restoreScore use its axisIndex.
     */
    public GameController getSettings() {
        return renderer.cameraController;
    }

    /**
     * True while play is not paused, that is while the renderer's onMusicDone flag is clear.
     */
    public boolean isRunning() {
        return !renderer.onMusicDone;
    }

    /**
     * Returns the music player's current position, or 0 before initRenderers has created it.
     */
    public int getCoinCount() {
        if (soundPlayer != null)
            return soundPlayer.getPosition();
        else
            return 0;
    }

    /**
     * Reads the phase written by setPowerUpLevel.
     */
    int getPowerUpLevel(PowerUpManager powerUp) {
        return powerUp.phase;
    }

    /**
     * Reads the stepCount written by setPowerUpValue.
     */
    public int getPowerUpValue(PowerUpManager powerUp) {
        return powerUp.stepCount;
    }

    /**
     * Returns the renderer's isSoundEnabled array itself, so writes through the result change the
     * renderer's array.
     */
    public float[] getMatrix(){
        return renderer.isSoundEnabled;
    }

    /*--Random選択--*/
    public int randomInt(int size) {
        return random.nextInt(size);
    }
    public boolean randomBoolean() {
        return random.nextBoolean();
    }
    /**
     * Scales nextFloat into [small, large). For small 2, large 5 and a draw of 0.5, the result is
     * 3.5.
     */
    public float randomFloat(float small, float large) {return small + (random.nextFloat() * (large-small)); }


    /*--Initializing the Bitmaps from resources--*/
    @SuppressLint("NewApi")
    public void loadBitmaps(GLSurfaceView glesView)
    {
        /*--CONFIG BITMAPS--*/
        bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inDither = false;
        bitmapOptions.inScaled = false;          // prevent scaling
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        /*--Game Over Wording--*/
        gameOverBitmap = BitmapFactory.decodeResource(glesView.getResources(), R.drawable.gameoverwording, bitmapOptions);

        /*--Paused Background--*/
        pauseBitmap = BitmapFactory.decodeResource(glesView.getResources(), R.drawable.pause, bitmapOptions);

        /*--Text Background--*/
        textBitmap = BitmapFactory.decodeResource(glesView.getResources(), R.drawable.text, bitmapOptions);

        /*--Main Menu--*/
        mainMenuBitmap = BitmapFactory.decodeResource(glesView.getResources(), R.drawable.mainmenusheet, bitmapOptions);
        titleBannerBitmap = BitmapFactory.decodeResource(glesView.getResources(), R.drawable.titlebanner, bitmapOptions);

        /*--Object Sprite Sheet--*/
        spriteSheetBitmap = BitmapFactory.decodeResource(glesView.getResources(), R.drawable.spritesheet, bitmapOptions);

        /*--ParticleSystem--*/
        explosionBitmap = BitmapFactory.decodeResource(glesView.getResources(), R.drawable.explosion, bitmapOptions);
        particlesBitmap = BitmapFactory.decodeResource(glesView.getResources(), R.drawable.particles, bitmapOptions);

        /*--Store Frame--*/
        storeFrameBitmap = BitmapFactory.decodeResource(glesView.getResources(), R.drawable.storeobjectframe);
        storeColoursBitmap = BitmapFactory.decodeResource(glesView.getResources(), R.drawable.storecolours);
        storeAssetsBitmap = BitmapFactory.decodeResource(glesView.getResources(), R.drawable.storeassets);
        storeAtlasBitmap = BitmapFactory.decodeResource(glesView.getResources(), R.drawable.storemainatlas);

        /*--Dialogue--*/
        dialogueBitmap = BitmapFactory.decodeResource(glesView.getResources(), R.drawable.dialogue);

        /*--MainMenu--*/
        startButtonBitmap = BitmapFactory.decodeResource(glesView.getResources(), R.drawable.startbutton);

        /*--Tutorial--*/
        if (renderer.initialized) tutorialBitmap = BitmapFactory.decodeResource(glesView.getResources(), R.drawable.tutorial);
    }

    /**
     * Pauses only when the player exists and is playing, so calling it while already paused does
     * nothing.
     */
    public void pauseMusic() {
        if (soundPlayer != null && soundPlayer.isPlaying()) {
            soundPlayer.pause();
        }
    }

    /**
     * Reverses saveScore. The int key must match the one saveScore wrote.
     */
    void restoreScore(Bundle myBundle) {
        sceneRenderer.restoreState(myBundle);
        getSettings().axisIndex = myBundle.getInt("IghB{ps^vnQfcsmgxl");
    }

    public void restoreOverlays(Bundle myBundle) {
        chests.restoreState(myBundle);
        overlays.readState(myBundle);
    }

    /**
     * Reverses saveProjectiles, reading the same four groups in the same order.
     */
    public void restoreProjectiles(Bundle savedInstanceState) {
        birds.restoreState(savedInstanceState);
        bombs.restoreState(savedInstanceState);
        fastBirds.restoreState(savedInstanceState);
        enemyDeath.restoreState(savedInstanceState);
    }

    /**
     * Expects the array written by saveEnemies. valueOf throws IllegalArgumentException for a name
     * that is not an enum constant. Groups are appended, so entries already in activeEnemies stay.
     */
    void restoreEnemies(Bundle myBundle) {
        String[] savedEnemies = myBundle.getStringArray("Lfkl Jjl|");
        EnemyGroup.EnemyType[] enemyTypes = new EnemyGroup.EnemyType[savedEnemies.length];
        for (int i = 0; i < savedEnemies.length; i++) {
            enemyTypes[i] = EnemyGroup.EnemyType.valueOf(savedEnemies[i]);
            activeEnemies.add(enemiesByType.get(enemyTypes[i]));
        }
    }

    public void restoreParticles(Bundle savedInstanceState) {
        particleSystem.restoreState(savedInstanceState);
    }

    /**
     * Sizes are cast to int, so a saved 200.7 restores as 200.
     */
    void restoreScroll(Bundle savedInstanceState) {
        cameraScroll.scaleFactor = savedInstanceState.getFloat("NYsdZgn^z>ffcx");
        cameraScroll.texelWidth = savedInstanceState.getFloat("[asdx?o`t_");
        cameraScroll.setSize((int) cameraScroll.scaleFactor, (int) cameraScroll.texelWidth);
    }

    /**
     * Reverses saveCrates. Types are parsed with valueOf and appended to crateCollection after the
     * crates group reloads its state.
     */
    public void restoreCrates(Bundle savedInstanceState) {
        crates.loadState(savedInstanceState);
        String[] savedCrates = savedInstanceState.getStringArray("VZysgam^{Fjmv");
        CrateSprite.CrateType[] crateTypes = new CrateSprite.CrateType[savedCrates.length];
        for (int i = 0; i < savedCrates.length; i++) {
            crateTypes[i] = CrateSprite.CrateType.valueOf(savedCrates[i]);
            crateCollection.add(crateItemsByType.get(crateTypes[i]));
        }
    }

    /**
     * Reverses saveEffects for the falling items group.
     */
    public void restoreEffects(Bundle savedInstanceState) {
        fallingItems.restoreState(savedInstanceState);
    }

    /**
     * Reverses saveLayer, reloading the trail effects state.
     */
    void restoreLayer(Bundle savedInstanceState) {
        trailEffects.loadState(savedInstanceState);
    }

}
