/*
 * Controls a screen of three round board buttons and one side pad, all taken from the shared
 * GameWorld. handleTouch records pressed flags and acts on release. The sound and music buttons
 * toggle at once, while the pad and the left button only set pausePending or
 * cameraUpdateRequested. update then acts on those requests, sizes each button to match its flag,
 * counts the score display up, and slides the board in through layoutPlayerBox or back out through
 * resetAfterPlacement. levelFinished separates the two slides, and stopGame clears it so the next
 * update slides in again.
 */
package com.torsano.squashybob;

import android.hardware.SensorEvent;
import android.view.MotionEvent;

/*
Name: OptionsScreen.java
==============================
Usage: on-screen buttons of the layout screen
Description:
Handles the pause, retry, sound and music buttons and slides the
button layout in and out of the screen.
*/

public class OptionsScreen implements GameHandler {
	// action of the last touch event
	int lastAction;
	// instance of GameWorld
	GameWorld game;
	
	/**
	 * Holds the mode, the settings flags and the view width that this screen reads and writes.
	 */
	GameRenderer activity;
	
	/**
	 * The same object as game.bushes, which handleTouch also reads directly for activeFlags.
	 */
	SquashLayoutScreen board;
	MainMenuLayout boardBack;
	ScoreBoard timerBar;
	
	CircleSprite leftPad;

	SegmentedBar rightPad;
	ScaledBackdrop lowerRow;
	GameScene tracker;
	SoundPlayer indicators;

	/**
	 * pausePending is set on a side pad release. cameraUpdateRequested is set on a left button
	 * release. levelFinished is set once layoutPlayerBox has placed the row.
	 */
	boolean pausePending, cameraUpdateRequested, levelFinished;

	/**
	 * Every field is taken from d, so the GameWorld must already hold all of these objects when
	 * the controller is built.
	 */
	public OptionsScreen(GameRenderer c, GameWorld d) {
		// store a reference the class that calls this constructor
		game = d;
		activity = c;
		// store a reference to gameField
		board = d.bushes;
		boardBack = d.clouds;
		timerBar = d.waterLine;
		leftPad = d.waves;
		rightPad = d.soundBank;
		lowerRow = d.shakeEffect;

		tracker = d.gameScene;
		indicators = d.textRenderer;
	}

	/**
	 * Circle hit test for board button 0. The strict < leaves a point on the rim outside. Example:
	 * center (100,100), half width 40: touch (130,100) gives 900 < 1600, a hit.
	 */
	private boolean isOverLeftPad(float x, float y) {
		return Math.pow((x - board.getCenterX0()), 2) + Math.pow((y - board.getCenterY0()), 2) < Math
				.pow(board.getHalfWidth0(), 2);
	}

	/**
	 * Same circle test, but with center 4 and half width 2.
	 */
	private boolean isOverCenterPad(float x, float y) {
		return Math.pow((x - board.getCenterX4()), 2) + Math.pow((y - board.getCenterY4()), 2) < Math
				.pow(board.getHalfWidth2(), 2);
	}

	private boolean isOverRightPad(float x, float y) {
		// Right button test, using centre 1 and half width 1.
		return Math.pow((x - board.getCenterX1()), 2) + Math.pow((y - board.getCenterY1()), 2) < Math
				.pow(board.getHalfWidth1(), 2);
	}

	/**
	 * Buttons 2 and 4 (rects 4 and 8) are sized as one row. Checking button 2 alone keeps vertices
	 * from being rebuilt every frame once the row is back at normal size.
	 */
	private void syncLowerRow() {
		if (board.getButtonSize(2) != board.getNormalSize()) {
			board.restore(2);
			board.restore(4);
			board.restoreRect(4);
			board.restoreRect(8);
			board.updateVertices(4);
			board.updateVertices(8);
		}
	}

	/**
	 * Same as syncLowerRow for buttons 1 and 3 (rects 2 and 6).
	 */
	private void syncUpperRow() {
		if (board.getButtonSize(1) != board.getNormalSize()) {
			board.restore(1);
			board.restore(3);
			board.restoreRect(2);
			board.restoreRect(6);
			board.updateVertices(2);
			board.updateVertices(6);
		}
	}

	@Override
	public void update() {
		// A pause tap only sets this flag, and the work happens here on the next update. The flag
		// is cleared before acting so it fires once.
		if (pausePending) {
			boolean isVisible = activity.initialized;
			pausePending = false;

			if (isVisible) {
				// The mode is stored before refreshMode so that the refresh sees it.
				activity.gameMode = 8;
				activity.refreshMode();
			} else {
				game.score = 1;
				activity.resetToMenu();
			}
		}

		// update the Timer if there's any time left
		if ((int) timerBar.getScore() < (int) timerBar.getCoins()
				|| timerBar.getScore() == 0) {
			// Runs while the truncated time is below the truncated max, or while the time is
			// exactly 0. The clamp below keeps the result at most max. Example: time 9.5, max 10
			// gives 9 < 10, so it adds one step.
			timerBar.addScore(timerBar.displayCoins);
			// if the timer becomes more than maximum time, keep it at its max
			if (timerBar.getScore() > timerBar.getCoins()) {
				timerBar.setScore(timerBar.getCoins());

			}

			// The digits are rebuilt after the clamp, so the display never shows a value above the
			// max.
			timerBar.updateDigits();

		}

		// logic for any active handler, activate or deactivate it
		if (leftPad.isTouched(0)) {
			// The side pad grows while its touch flag is set and shrinks otherwise.
			activateSideRow();
		} else {
			deactivateSideRow();
		}
		
		// Each frame, button sizes follow the touch flags. The guards inside the helpers skip
		// buttons that are already at the target size.
		if (board.isTouched(0)) {
			activateTopRow();
		} else {
			deactivateTopRow();

		}
		if (board.isTouched(1)) {
			activateMiddleRow();
		} else {
			// Touch index 1 drives activateMiddleRow when pressed and syncUpperRow when released.
			// Both work on buttons 1 and 3.
			syncUpperRow();
		}
		if (board.isTouched(2)) {
			activateBottomRow();
		} else {
			syncLowerRow();
		}
		// The layout slides in until levelFinished is set. After that it slides out only once a
		// retry has been requested.
		if (!levelFinished) {
			layoutPlayerBox();
		} else if (cameraUpdateRequested) {
			resetAfterPlacement();
		}
		// The scene advances last, every frame.
		tracker.advanceFrames();
	}

	@Override
	public void pause() {
		// Only the board and the scene are paused. Pending flags survive and are acted on after
		// resume.
		board.onPause();
		tracker.onPause();
	}

	/**
	 * Handles only DOWN, MOVE and UP of the primary pointer. Second-finger events fall through,
	 * and the method always returns false.
	 */
	@Override
	public boolean handleTouch(MotionEvent e) {
		lastAction = e.getActionMasked();
		// get the event type
		int eventCode = lastAction;
		// Touch indices 0, 1 and 2 map to the left, right and center buttons.
		switch (eventCode) {
		// if the first touch on the screen happened
		case MotionEvent.ACTION_DOWN:
			// The first matching area wins, so where areas overlap the side pad takes priority
			// over the board buttons.
			if (leftPad.containsPoint(e.getX(), e.getY())) {
				// mark the button as touched
				leftPad.setTouched(0, true);
			} else if (isOverLeftPad(e.getX(), e.getY())) {
				board.setTouched(0, true);
			} else if (isOverRightPad(e.getX(), e.getY())) {
				board.setTouched(1, true);
			} else if (isOverCenterPad(e.getX(), e.getY())) {
				// mark the button as touched
				board.setTouched(2, true);
			}
			break;
		// when a Move event happens
		case MotionEvent.ACTION_MOVE:
			if (leftPad.containsPoint(e.getX(), e.getY())) {
				// if the button isn't already touched, set it to touched
				if (!leftPad.isTouched(0)) {
					leftPad.setTouched(0, true);
				}
			} else {
				leftPad.setTouched(0, false);

			}
			// A finger sliding off a button clears its flag. Sliding onto a locked button does not
			// set it.
			if (isOverLeftPad(e.getX(), e.getY())) {
				if (!game.bushes.activeFlags[0]) {
					board.setTouched(0, true);
				}
			} else {
				board.setTouched(0, false);

			}
			if (isOverRightPad(e.getX(), e.getY())) {
				if (!game.bushes.activeFlags[1]) {
					board.setTouched(1, true);
				}
			} else {
				board.setTouched(1, false);
			}
			if (isOverCenterPad(e.getX(), e.getY())) {
				if (!game.bushes.activeFlags[2]) {
					board.setTouched(2, true);
				}
			} else {
				board.setTouched(2, false);
			}

			break;
		// When a Pointer is lifted off the screen
		case MotionEvent.ACTION_UP:
			// Only the first set flag is cleared, in the order side pad, then board 0, 1 and 2.
			// The index expressions 0 | 0, 1 | 0 and 2 | 0 evaluate to 0, 1 and 2.
			if (leftPad.isTouched(0)) {
				leftPad
						.setTouched(0, false);
			} else if (game.bushes.activeFlags[0]) {
				game.bushes.activeFlags[0 | 0] = false;
			} else if (game.bushes.activeFlags[1]) {
				game.bushes.activeFlags[1 | 0] = false;
			} else if (game.bushes.activeFlags[2]) {
				game.bushes.activeFlags[2 | 0] = false;
			}

			// Actions fire on release, so a press that slides off the button does nothing.
			if (leftPad.containsPoint(e.getX(), e.getY())) {
				// The pad shrinks at once, while the pause itself runs on the next update.
				deactivateSideRow();
				pausePending = true;
				// plays the sound for button press
				indicators.playSound(indicators.buttonClickSound);
			} else if (isOverLeftPad(e.getX(), e.getY())) {
				// This request only takes effect once levelFinished is true, through
				// resetAfterPlacement.
				cameraUpdateRequested = true;
				// plays the sound for button press
				indicators.playSound(indicators.buttonClickSound);
			} else if (isOverRightPad(e.getX(), e.getY())) {

				// Sound is index 3 and music is index 4. Both layouts get the same off-state so
				// they stay in step.
				if (activity.hintsEnabled) {
					// turning the sound off plays no click
					board.setOffState(3, true);
					boardBack.setOffState(3, true);
					activity.hintsEnabled = false;
				} else {
					board.setOffState(3, false);
					boardBack.setOffState(3, false);
					activity.hintsEnabled = true;
					// plays the sound for button press
					indicators.playSound(indicators.buttonClickSound);
				}
			} else if (isOverCenterPad(e.getX(), e.getY())) {
				// The off state of index 4 is always set opposite to the new value. For example,
				// false becomes true, off state 4 becomes false, and resumeMusic runs.
				if (!activity.savePlayerState) {
					board.setOffState(4, false);
					boardBack.setOffState(4, false);
					activity.savePlayerState = true;
				} else {
					board.setOffState(4, true);
					boardBack.setOffState(4, true);
					activity.savePlayerState = false;
				}
				// plays the sound for button press
				indicators.playSound(indicators.buttonClickSound);
				// Playback follows the musicOn value that was just toggled.
				if (!activity.savePlayerState) {
					game.pauseMusic();
				} else {
					game.resumeMusic();
				}
			}

			break;

		}
		// Every path returns false.
		return false;
	}

	@Override
	public void resume() {
		// Resumes only the board and the scene, mirroring pause.
		board.onResume();
		tracker.onResume();
	}

	@Override
	public void render() {
		// Drawn back to front, so the timer and the bars end up on top.
		game.gameScene.draw(game.gameScene.interpolatedPositions,
				activity.isSoundEnabled,
				game.gameScene.spriteCount);
		lowerRow.drawAt(lowerRow.screenX,
				lowerRow.screenY, activity.isSoundEnabled);
		// The side pad's position is refreshed here, once per drawn frame.
		leftPad.updatePosition();
		board.draw(activity.isSoundEnabled,
				board.spriteCount);
		timerBar.redraw();
		rightPad
				.drawSprites(activity.isSoundEnabled);

	}

	@Override
	public void onSensorChanged(SensorEvent event) {

	}

	/**
	 * The size guard skips the rebuild when the button is already pressed.
	 */
	public void activateTopRow() {
		if (board.getButtonSize(0) != board
				.getPressedSize()) {
			board.enlarge(0);
			board.enlargeRect(0);
			board.updateVertices(0);
		}
	}

	public void deactivateTopRow() {
		// Mirror of the guard above: nothing is rebuilt while button 0 is already at normal size.
		if (board.getButtonSize(0) != board.getNormalSize()) {
			board.restore(0);
			board.restoreRect(0);
			board.updateVertices(0);
		}
	}

	public void activateBottomRow() {
		if (board.getButtonSize(2) != board
				.getPressedSize()) {
			// Buttons 2 and 4, with rects 4 and 8, grow together. The guard checks only button 2.
			board.enlarge(2);
			board.enlarge(4);
			board.enlargeRect(4);
			board.enlargeRect(8);
			board.updateVertices(4);
			board.updateVertices(8);
		}
	}

	public void activateMiddleRow() {
		if (board.getButtonSize(1) != board
				.getPressedSize()) {
			// Buttons 1 and 3, with rects 2 and 6, grow as one row.
			board.enlarge(1);
			board.enlarge(3);
			board.enlargeRect(2);
			board.enlargeRect(6);
			board.updateVertices(2);
			board.updateVertices(6);
		}
	}

	public void activateSideRow() {
		// Same guarded enlarge, applied to index 0 of the side pad.
		if (leftPad.getButtonSize(0) != leftPad
				.getPressedSize()) {
			leftPad.enlarge(0);
			leftPad.enlargeRect(0);
			leftPad.updateVertices(0);
		}
	}

	public void deactivateSideRow() {
		if (leftPad.getButtonSize(0) != leftPad.getNormalSize()) {
			leftPad.restore(0);
			leftPad.restoreRect(0);
			leftPad.updateVertices(0);
		}
	}

	/**
	 * Steps the five slots in and refreshes their positions each frame until slot 2 passes
	 * limits[3]. Then the row snaps to the center. Example: viewport 800, normal size 100 gives
	 * slot 2 at 350, slot 0 at 225 and slot 4 at 475.
	 */
	public void layoutPlayerBox() {
		// Called every frame while levelFinished is false. Each slot steps and is then
		// repositioned.
		board.stepIn(0);
		board.updatePosition(0);
		board.stepIn(2);
		board.updatePosition(2);
		board.stepIn(4);
		board.updatePosition(4);
		board.stepIn(6);
		board.updatePosition(6);
		board.stepIn(8);
		board.updatePosition(8);

		// once the layout has slid past its limit, place the buttons around the center
		if (board.getPositionX(2) > game.bushes.spriteIds[3]) {
			// viewWidth is cast to int before halving, so a width of 801 gives 400.
			board.setPosition(2, (int) activity.viewWidth
					/ 2 - board.getNormalSize()
					/ 2);
			board.setPosition(0, (int) (board.getPositionX(2) - board
					.getNormalSize() * 1.25F));
			board.setPosition(4, (int) (board.getPositionX(2) + board
					.getNormalSize() * 1.25F));
			// Slots 6 and 8 share x with slots 2 and 4.
			board.setPosition(6, (board.getPositionX(2)));
			board.setPosition(8, (board.getPositionX(4)));
			// Setting this flag stops update from calling this method again.
			levelFinished = true;
		}
	}

	public void resetAfterPlacement() {
		// Called every frame while cameraUpdateRequested is set after placement. Each slot steps
		// back and is then repositioned.
		board.stepOut(0);
		board.updatePosition(0);
		board.stepOut(2);
		board.updatePosition(2);
		board.stepOut(4);
		board.updatePosition(4);
		board.stepOut(6);
		board.updatePosition(6);
		board.stepOut(8);
		board.updatePosition(8);

		// Stops sliding once slot 2 is back home. Clearing retryPending ends the calls from
		// update.
		if (board.getPositionX(2) <= board.getHomePosition(2)) {

			cameraUpdateRequested = false;
			// Mode 0 is stored before the refresh so that refreshMode sees it.
			activity.gameMode = 0;
			activity.refreshMode();
		}
	}

	/**
	 * Clearing levelFinished makes the next update slide the layout in again.
	 */
	public void stopGame() {
		// The board's layout is also reset, so the slide-in starts from resetLayout's positions.
		levelFinished = false;
		game.bushes.resetLayout();
	}
}
