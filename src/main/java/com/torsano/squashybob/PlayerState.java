package com.torsano.squashybob;

import android.os.Bundle;

/*
Name: PlayerState.java
==============================
Usage: state of the player's Bob while the shield power-up runs
*/

public class PlayerState extends SpriteData {
	// current mode, sets the speed
	public int mode = 1;
	public int score = 0;
	public int speed = 22;
	public boolean moving;
	int shieldTicks;
	Bob world;

	// constructor
	public PlayerState(int i, GameWorld d) {
		super(i, d);
		// initialize the World object
		world = d.sceneRenderer;
		// Relative position inside the screen
		offsetX[0] = (int) (d.viewWidth * 0.14125);
		// Anchors scale with the view. Example: viewWidth 800 gives anchorX 113.
		offsetY[0] = (int) (d.viewHeight * 0.0811688311688312);
		count = 1;
		cellIndex[0] = 22;
	}

	/**
	 * If the Bob was active, saves its position. Otherwise it counts down shield ticks while the
	 * game runs, resets the Bob, and ends the shield once ticks reach zero or below.
	 */
	@Override
	public void onPause() {
		if (visible[0]) {
			// store the center for the next run
			targetPos[0] = (int) world.getScreenX();
			targetPos[1] = (int) world.getScreenY();
			offsetY[0] = game.sceneRenderer.height;
		} else {
			if (game.isRunning()) {
				// decrement ticks
				shieldTicks--;
			}
			if (visible[0]) {
				visible[0] = false;
			}
			// Resets the Bob's position
			game.sceneRenderer.reset();
			// reset the shield
			if (shieldTicks <= 0) {
				// stop the animation
				setMoving(false);
				world.setScale(1.0F);
				// disable the shield power-up
				game.coins.removePowerup(GameLevel.Powerup.Shield);
			}
		}

	}

	@Override
	public void resetAnimation() {
		super.resetAnimation();
		// it's also not moving
		setMoving(false);
	}

	@Override
	public void onResume() {
		// load the center of the Bob
		startPos[0] = (int) world.getScreenX();
	}

	public void savePosition() {
		// save the position
		startPos[0] = (int) world.getScreenX();
		startPos[1] = (int) world.getScreenY();
	}

	/**
	 * Keys must match the ones in saveState. speeds and oldActive are replaced by the saved
	 * arrays.
	 */
	public void restoreState(Bundle savedInstanceState) {
		cellIndex = savedInstanceState
				.getIntArray("Z`odrbOh|cgcgqMjglkq");
		mode = savedInstanceState
				.getInt("Z`odrbNZ!Bjnu");
		score = savedInstanceState
				.getInt("Z`odrbIb|mU[mdu");
		moving = savedInstanceState
				.getBoolean("Z`odrbFgiVm_f");
		shieldTicks = savedInstanceState
				.getInt("Z`odrbGeimi>wqhlont");

		// store the old statuses
		visible = savedInstanceState
				.getBooleanArray("Z`odrbEkiqbVnd");
	}

	public void saveState(Bundle outState) {
		outState.putIntArray(
				"Z`odrbOh|cgcgqMjglkq", cellIndex);
		outState.putInt("Z`odrbNZ!Bjnu", mode);
		outState.putInt("Z`odrbIb|mU[mdu", score);
		outState.putBoolean(
				"Z`odrbFgiVm_f", moving);
		outState.putInt(
				"Z`odrbGeimi>wqhlont", shieldTicks);
		// original statuses
		outState.putBooleanArray(
				"Z`odrbEkiqbVnd", visible);
	}

	/**
	 * Goes through the pause handling before start.
	 */
	public void advance() {
		onPause();
		snapStartToTarget();
	}

	public void setMoving(boolean value) {
		moving = value;
	}

	/**
	 * Only modes 2 and 3 change speed; any other mode keeps the current speed.
	 */
	public void updateSpeedFromMode() {
		switch (mode) {
		case 2:
			speed = 18;
			break;
		case 3:
			speed = 53;
			break;
		}
	}

	/**
	 * mode grows with no upper bound.
	 */
	public void nextMode() {
		mode++;

		updateSpeedFromMode();
	}
}
