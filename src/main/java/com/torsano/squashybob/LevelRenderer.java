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
	 * Starts at button 2, with the level-done flag cleared, and ends paused.
	 */
	public void initLevel() {
		prevButton = 2;
		// reset the levelFinished flag
		stateMachine.sLevelDone.finished = false;
		ball.reset();
		ball.refresh();
		// Copies only the even entries (the x values) of each segment; the odd ones keep their
		// current values.
		for (int i = 0; i < ball.getSegmentCount() * 2; i += 2) {
			ball.currentPositions[i] = ball.positionData[i];
		}
		showGrid(grid);
		pause();

	}

	@Override
	public synchronized void update() {
		super.updateState();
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
				game.getViewMatrix(), 1, effects.alpha,
				effects.mode);
		grid.drawAll(grid.pads,
				game.renderer.projectionMatrix);
		board.drawPositions(board.positionData,
				game
						.getViewMatrix());
		boardBack.drawLayer(boardBack.getTextureIds(),
				game.renderer.projectionMatrix, 1, boardBack.alpha,
				boardBack.mode);
		ball.drawBar();
		rightPad.drawLayout(game
				.getViewMatrix(), rightPad.spriteCount);
		paddle.drawSprites(game.getViewMatrix());

		timerBar.drawTimer(game
				.getViewMatrix(), timerBar.spriteCount);
		indicators.drawSprites(stateMachine.projectionMatrix);

	}
}
