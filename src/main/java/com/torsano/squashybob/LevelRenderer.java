package com.torsano.squashybob;

/*
Name: LevelRenderer.java
==============================
Superclass: SquashGameController.java

Usage: Level Overview Screen - main controller
*/

public class LevelRenderer extends SquashGameController implements GameHandler {
	// Board that holds the squares
	SpriteBatch2 grid;
	
	LevelRenderer(GameWorld y, ConfirmPanel n2) {
		super(y, n2);
		// store a reference to the game class
		game = y;
		grid = y.bobSprites;
	}

	/**
	 * Starts at button 2, with the shop screen's active flag cleared, and ends paused.
	 */
	public void initLevel() {
		prevButton = 2;
		// clear the shop screen's active flag so it does not slide in again
		stateMachine.shopScreen.active = false;
		ball.reset();
		ball.refresh();
		// Copies only the even entries (the x values) of each segment; the odd ones keep their
		// current values.
		for (int i = 0; i < ball.getSegmentCount() * 2; i += 2) {
			ball.currentPositions[i] = ball.positionData[i];
		}
		setField(grid);
		pause();

	}

	@Override
	public synchronized void update() {
		super.updateFrame();
	}
	
	/**
	 * Layers are drawn back to front. Some use the projection matrix and others the view matrix.
	 */
	@Override
	public synchronized void render() {
		scene.drawScene(scene.offset,
				stateMachine.projectionMatrix,
				scene.count);
		effects.drawLayer(effects.getTextureIds(),
				game.getMatrix(), 1, effects.alpha,
				effects.mode);
		grid.drawAll(grid.pads,
				game.renderer.projectionMatrix);
		board.drawPositions(board.positionData,
				game
						.getMatrix());
		boardBack.drawLayer(boardBack.getTextureIds(),
				game.renderer.projectionMatrix, 1, boardBack.alpha,
				boardBack.mode);
		ball.drawBar();
		rightPad.drawLayout(game
				.getMatrix(), rightPad.spriteCount);
		paddle.drawSprites(game.getMatrix());

		timerBar.drawTimer(game
				.getMatrix(), timerBar.spriteCount);
		indicators.drawSprites(stateMachine.projectionMatrix);

	}
}
