/*
 * Skin row of the store. It lays out each skin pad's sprite regions, hit-tests touches against the
 * pads, tints pads by state and draws them in four textured blend passes. insertBob fixes each
 * pad's offsets from its base position, and findBobAtTouch reports the touched pad's type.
 * applyPendingAction applies the chosen skin to the game's bob skin sprite. markBobsHighlight and
 * drawAll walk the whole bobs array, so insertBob must have filled every slot before either runs.
 */
package com.torsano.squashybob;

import android.opengl.GLES20;

/*
Name: SkinRowLayer.java
==============================
Superclass: BobRowLayer.java
Usage: Prototype for handling the Bob's mechanisms
Description:
- Draws the bobs on the screen
- places the bobs' boxes and labels
*/

public class SkinRowLayer extends BobRowLayer {
	public SkinRowLayer(
			int x, int y, GameRenderer c, GameWorld n) {
		super(x, y, c, n);
	}

	/**
	 * Clears regions 4 and 6 and sets the skin size for the selected Bob. OriginalBob draws no
	 * skin sprite. Ends with signal set to 1.
	 */
	@Override
	public synchronized void applyPendingAction() {
		// The flag makes the unlock call happen only once.
		if (!renderer.achievements.unlocked) {
			renderer.reportAchievementOrToggle(
					"YOUR_ACHIEVEMENT_ID", renderer.achievements.apiClient);

			renderer.achievements.unlocked = true;
		}

		selectedBob
				.setSource(4, 0.0F, 0.0F, 0.0F, 0.0F);
		selectedBob
				.setSource(6, 0.0F, 0.0F, 0.0F, 0.0F);

		// A type not listed falls to default and changes neither frames nor spriteCount, so the
		// previous skin stays in place.
		switch (selectedBob.type) {
		case OriginalBob:
			 gameContext.bobSkin.spriteCount = 0;
			break;
		case EmotiBob:
			gameContext.bobSkin.frames[0] = 54.0F;
			 gameContext.bobSkin.spriteCount = 1;
			break;
		case Bobette:
			gameContext.bobSkin.frames[0] = 40.0F;
			 gameContext.bobSkin.spriteCount = 1;
			break;
		case BobCat:
			gameContext.bobSkin.frames[0] = 41.0F;
			 gameContext.bobSkin.spriteCount = 1;
			break;
		case PiggyBob:
			gameContext.bobSkin.frames[0] = 56.0F;
			 gameContext.bobSkin.spriteCount = 1;
			break;
		case AlienBob:
			gameContext.bobSkin.frames[0] = 43.0F;
			 gameContext.bobSkin.spriteCount = 1;
			break;
		case DoggyBob:
			gameContext.bobSkin.frames[0] = 55.0F;
			 gameContext.bobSkin.spriteCount = 1;
			break;
		case PandaBob:
			gameContext.bobSkin.frames[0] = 42.0F;
			 gameContext.bobSkin.spriteCount = 1;
			break;
		default:
			break;
		}

		// Every pad in state 4 restarts its ticks.
		for (int i = 0; i < bobs.length; i++) {
			if (bobs[i].lane == 4) {
				// reset the number of ticks
				bobs[i].setupPhaseFour();
			}
		}

		// The selected pad is set idle after the state-4 pads restart. Its phase is set to 1 last,
		// so canAfford's phase-5 check no longer blocks it.
		selectedBob.setupIdle();

		// flip the helper signal
		
		selectedBob.phase = 1;
	}

	/**
	 * Acts only on the first pad in state 4. The break stops any later matches.
	 */
	@Override
	public void onReset() {
		// applyPendingAction repeats the state-4 loop and setupIdle, so the matched pad runs
		// setupPhaseFour twice. The break keeps applyPendingAction from running more than once.
		for (int i = 0; i < bobs.length; i++) {
			if (bobs[i].lane == 4) {
				// reset the number of ticks
				bobs[i].setupPhaseFour();
				selectedBob.setupIdle();
				applyPendingAction();
					break;
			}
		}
	}

	/**
	 * Returns the first pad with a hit, so on overlap the lowest index wins. Returns null when
	 * nothing is hit.
	 */
	@Override
	public synchronized PowerUpManager.PowerUpType findBobAtTouch(
			float x,
			float y) {
		for (int i = 0; i < bobs.length; i++) {
			PowerUpManager.PowerUpType level = bobs[i].onTouchUp(x,
					y);
			if (level != null) {
				return level;
			}
		}
		return null;
	}

	@Override
	PowerUpManager.PowerUpType hitTestBob(float x, float y){
		// Only delegates, so StoreScreen's release hit test follows the same first-match rule as
		// findBobAtTouch.
		return findBobAtTouch(x, y);
	};
	

	/**
	 * Places pad i in slot i and derives its layout offsets from the row base Y, the sprite sizes
	 * and the tile size.
	 */
	@Override
	void insertBob(
			PowerUpManager o, int i) {
		synchronized (this) {
			// spacing records the slot index. positions[0] and positions[8] are read here but
			// never written, so the pad must already hold them.
			bobs[i] = o;
			bobs[i].spacing = i;
			// set the base position Y of the Bob inside the screen
			bobs[i].positions[1] = rowStartX[i];
			// Offsets are stored as x,y pairs. This pair sits near the pad's right and bottom
			// edges, using sizes 0 and 1. Example: base X 0, width 0 of 200 and width 1 of 50 give
			// 200 - 55 = 145. The int cast truncates toward zero.
			bobs[i].positions[2] = (int) (bobs[i].positions[0] + bobs[i].drawWidths[0] - bobs[i].drawWidths[1] * 1.1d);
			bobs[i].positions[3] = (int) (bobs[i].positions[1]
					+ bobs[i].drawHeights[0] - bobs[i].drawHeights[1] * 1.3f);
			// This pair is offset right by a tenth of width 2 and up from the bottom by 1.2 times
			// height 2.
			bobs[i].positions[4] = (int) (bobs[i].positions[0]
					+ bobs[i].drawWidths[2]
					* 0.1F);
			bobs[i].positions[5] = (int) (bobs[i].positions[1]
					+ bobs[i].drawHeights[0] - bobs[i].drawHeights[2] * 1.2f);
			// The margins come from gameContext, so the pad's own sizes do not change this pair.
			bobs[i].positions[6] = (int) (bobs[i].positions[0] + gameContext.horizontalMargin
					* 0.1F);
			bobs[i].positions[7] = (int) (bobs[i].positions[1] + gameContext.verticalMargin
					* 0.15F);
			bobs[i].positions[9] = (int) (bobs[i].positions[1] + gameContext.verticalMargin
					* 0.15F);
			// Centers widths[5] between layout[4]+widths[2] and layout[2]. Example: layout[4] 10,
			// widths[2] 20 gives 30; layout[2] 100, widths[5] 40 gives 30 + (100-70)/2 = 45.
			bobs[i].positions[10] = bobs[i].positions[4] + bobs[i].drawWidths[2];
			// center it in the space left up to layout[2]
			bobs[i].positions[10] +=
					(bobs[i].positions[2]
							- (bobs[i].positions[10] + bobs[i].drawWidths[5])) / 2;
			// Vertically centers heights[5] within the body below the header.
			bobs[i].positions[11] = bobs[i].positions[1] + bobs[i].maxStep + bobs[i].minStep
					/ 2
					- bobs[i].drawHeights[5]
					/ 2;
			// positions[12] right-aligns width 6 against positions[8]. positions[13] reuses the Y
			// computed for positions[9].
			bobs[i].positions[12] = bobs[i].positions[8]
					- bobs[i].drawWidths[6];
			bobs[i].positions[13] = bobs[i].positions[9];

		}
	}

	/**
	 * Tint by state: 4 gives 0.625, 5 gives 0.75, any other state gives 0. Fading is cleared for
	 * all pads.
	 */
	@Override
	public synchronized void markBobsHighlight() {
		for (int i = 0; i < bobs.length; i++) {
			float tintValue;

			if (bobs[i].lane == 4) {
				tintValue = 0.625F;
			} else if (bobs[i].lane == 5) {
				tintValue = 0.75F;
			} else {
				tintValue = 0.0F;
			}

			bobs[i].setSource(2, tintValue,
					0.0F, 0.125F,
					1.0F);

			// not yet fading in
			bobs[i].touchHeld = false;
		}
	}

	/**
	 * Three passes with textures 0 to 2, then a fourth pass with texture 3, so textures needs at
	 * least four entries.
	 */
	@Override
	public synchronized void drawAll(
			PowerUpManager[] pads, float[] mvpMatrix) {
		// Blending stays on for the whole method and is turned off only at the end, so all four
		// passes draw with alpha.
		GLES20.glEnable(GLES20.GL_BLEND);

		// passIndex picks each pass's texture and advances once per pass, so the final pass uses
		// texture 3.
		passIndex = 0;
		pairIndex = 0;
		// regular bobs
		for (int i = 0; i < 3; i++) {
			// index into the buffer
			bufferIndex = 0;
			// Every pad in pass i writes at pair index i * 2, because pairIndex is reset before
			// each append.
			for (int j = 0; j < pads.length; j++) {
				// Pass 1 also adds region 7 at the same pair index, giving 12 vertices per pad
				// instead of 6.
				int offset = pairIndex = i * 2;
				appendBobVertices(j, i);
				if (i == 1) {
					pairIndex = offset;
					appendBobVertices(j,
							7);
				}

			}

			// Binding used texture
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
					sheetIds[passIndex]);
			passIndex++;

			if (i == 1) {
				// twice as many triangles in the second pass
				drawBobs(pads.length
						* 12);
			} else {
				drawBobs(pads.length
						* 6);
			}
		}

		// Regions 3 to 6 share one texture: four quads per pad, which is 24 vertices.
		bufferIndex = 0;
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
				sheetIds[passIndex]);
		// saving current value in the bucket
		GameRenderer.gridSizeX = sheetIds[passIndex];

		for (int i = 0; i < pads.length; i++) {
			// Unlike the earlier passes, the count builds up across pads, and it is cleared after
			// the draw. Example: 5 pads give 120 vertices.
			vertexCount += 24;

			// pairIndex is set to 6 once per pad, before that pad's four regions are appended.
			pairIndex = 6;

		
			appendBobVertices(i,
					3);
			appendBobVertices(i,
					4);
			appendBobVertices(i,
					5);
			appendBobVertices(i,
					6);
		
		}
		drawBobs(vertexCount);
		// reset the count for the next draw
		vertexCount = 0;

		GLES20.glDisable(GLES20.GL_BLEND);
	}
}
