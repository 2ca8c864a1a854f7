/*
 * Skin tab of the store. It inherits StoreScreen's touch routing and per-frame scroll, makes the
 * game's skin row the active field, and draws the shared store layers with the skin grid in the
 * middle. initLevel prepares the tab for display and leaves it paused.
 */
package com.torsano.squashybob;

/*
Name: SkinStoreScreen.java
==============================
Superclass: StoreScreen.java

Usage: Store screen - skins tab
*/

public class SkinStoreScreen extends StoreScreen implements GameHandler {
	// Board that holds the squares
	SkinRowLayer grid;
	
	SkinStoreScreen(GameWorld y, ConfirmPanel n2) {
		super(y, n2);
		// store a reference to the game class
		game = y;
		// grid is drawn here and is also handed to the parent by setField in initLevel, so input
		// and rendering work on the same row.
		grid = y.bobSprites;
	}

	/**
	 * Starts at button 2, with the shop screen's active flag cleared, and ends paused.
	 */
	public void initLevel() {
		prevButton = 2;
		// clear the shop screen's active flag so it does not slide in again
		stateMachine.shopScreen.active = false;
		ball.initY();
		ball.updateDigits();
		// Copies only the even entries (the x values) of each segment; the odd ones keep their
		// current values.
		for (int i = 0; i < ball.getBlockCount() * 2; i += 2) {
			ball.yPositions[i] = ball.positionData[i];
		}
		// setField comes before pause, because pause reads the field's pads.
		setField(grid);
		pause();

	}

	@Override
	public synchronized void update() {
		super.updateFrame();
	}
	
	/**
	 * Layers are drawn back to front, in the same order as the other store screens.
	 */
	@Override
	public synchronized void render() {
		effects.draw(effects.interpolatedPositions,
				stateMachine.isSoundEnabled,
				effects.spriteCount);
		leftEdge.drawIndexed(leftEdge.getPositions(),
				game.getMatrix(), 1, leftEdge.frames,
				leftEdge.activeFlags);
		// The row and the right edge take game.renderer.isSoundEnabled. The constructor assigned
		// that same renderer to stateMachine.
		grid.drawAll(grid.bobs,
				game.renderer.isSoundEnabled);
		layout.drawGrid(layout.positionData,
				game
						.getMatrix());
		rightEdge.drawIndexed(rightEdge.getPositions(),
				game.renderer.isSoundEnabled, 1, rightEdge.frames,
				rightEdge.activeFlags);
		ball.redraw();
		scene.draw(game
				.getMatrix(), scene.spriteCount);
		paddle.drawSprites(game.getMatrix());

		menu.draw(game
				.getMatrix(), menu.spriteCount);
		particles.drawSprites(stateMachine.isSoundEnabled);

	}
}
