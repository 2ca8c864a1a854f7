package com.torsano.squashybob;

import android.opengl.GLES20;

/*
Name: SpriteBatch2.java
==============================
Superclass: BobRowLayer.java
Usage: Prototype for handling the Bob's mechanisms
Description:
- Draws the bobs on the screen
- places the bobs' boxes and labels
*/

public class SpriteBatch2 extends BobRowLayer {
	public SpriteBatch2(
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
			renderer.unlockAchievement(
					"YOUR_ACHIEVEMENT_ID", renderer.achievements.apiClient);

			renderer.achievements.unlocked = true;
		}

		selectedBob
				.setRegion(4, 0.0F, 0.0F, 0.0F, 0.0F);
		selectedBob
				.setRegion(6, 0.0F, 0.0F, 0.0F, 0.0F);

		switch (selectedBob.bobType) {
		case OriginalBob:
			 gameContext.bobSkin.spriteCount = 0;
			break;
		case EmotiBob:
			gameContext.bobSkin.sizes[0] = 54.0F;
			 gameContext.bobSkin.spriteCount = 1;
			break;
		case Bobette:
			gameContext.bobSkin.sizes[0] = 40.0F;
			 gameContext.bobSkin.spriteCount = 1;
			break;
		case BobCat:
			gameContext.bobSkin.sizes[0] = 41.0F;
			 gameContext.bobSkin.spriteCount = 1;
			break;
		case PiggyBob:
			gameContext.bobSkin.sizes[0] = 56.0F;
			 gameContext.bobSkin.spriteCount = 1;
			break;
		case AlienBob:
			gameContext.bobSkin.sizes[0] = 43.0F;
			 gameContext.bobSkin.spriteCount = 1;
			break;
		case DoggyBob:
			gameContext.bobSkin.sizes[0] = 55.0F;
			 gameContext.bobSkin.spriteCount = 1;
			break;
		case PandaBob:
			gameContext.bobSkin.sizes[0] = 42.0F;
			 gameContext.bobSkin.spriteCount = 1;
			break;
		default:
			break;
		}

		// Every pad in state 4 restarts its ticks.
		for (int i = 0; i < pads.length; i++) {
			if (pads[i].state == 4) {
				// reset the number of ticks
				pads[i].resetTicks();
			}
		}

		selectedBob.commit();

		// flip the helper signal
		
		selectedBob.signal = 1;
	}

	/**
	 * Acts only on the first pad in state 4. The break stops any later matches.
	 */
	@Override
	public void onReset() {
		for (int i = 0; i < pads.length; i++) {
			if (pads[i].state == 4) {
				// reset the number of ticks
				pads[i].resetTicks();
				selectedBob.commit();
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
	public synchronized PowerUpManager.BobType findBobAtTouch(
			float x,
			float y) {
		for (int i = 0; i < pads.length; i++) {
			PowerUpManager.BobType level = pads[i].hitTest(x,
					y);
			if (level != null) {
				return level;
			}
		}
		return null;
	}

	@Override
	PowerUpManager.BobType hitTestBob(float x, float y){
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
			pads[i] = o;
			pads[i].slot = i;
			// set the base position Y of the Bob inside the screen
			pads[i].layout[1] = baseScale2[i];
			pads[i].layout[2] = (int) (pads[i].layout[0] + pads[i].widths[0] - pads[i].widths[1] * 1.1d);
			pads[i].layout[3] = (int) (pads[i].layout[1]
					+ pads[i].heights[0] - pads[i].heights[1] * 1.3f);
			pads[i].layout[4] = (int) (pads[i].layout[0]
					+ pads[i].widths[2]
					* 0.1F);
			pads[i].layout[5] = (int) (pads[i].layout[1]
					+ pads[i].heights[0] - pads[i].heights[2] * 1.2f);
			pads[i].layout[6] = (int) (pads[i].layout[0] + gameContext.tileWidth
					* 0.1F);
			pads[i].layout[7] = (int) (pads[i].layout[1] + gameContext.tileHeight
					* 0.15F);
			pads[i].layout[9] = (int) (pads[i].layout[1] + gameContext.tileHeight
					* 0.15F);
			// Centers widths[5] between layout[4]+widths[2] and layout[2]. Example: layout[4] 10,
			// widths[2] 20 gives 30; layout[2] 100, widths[5] 40 gives 30 + (100-70)/2 = 45.
			pads[i].layout[10] = pads[i].layout[4] + pads[i].widths[2];
			// center it in the space left up to layout[2]
			pads[i].layout[10] +=
					(pads[i].layout[2]
							- (pads[i].layout[10] + pads[i].widths[5])) / 2;
			// Vertically centers heights[5] within the body below the header.
			pads[i].layout[11] = pads[i].layout[1] + pads[i].headerOffset + pads[i].bodyHeight
					/ 2
					- pads[i].heights[5]
					/ 2;
			pads[i].layout[12] = pads[i].layout[8]
					- pads[i].widths[6];
			pads[i].layout[13] = pads[i].layout[9];

		}
	}

	/**
	 * Tint by state: 4 gives 0.625, 5 gives 0.75, any other state gives 0. Fading is cleared for
	 * all pads.
	 */
	@Override
	public synchronized void markBobsHighlight() {
		for (int i = 0; i < pads.length; i++) {
			float tintValue;

			if (pads[i].state == 4) {
				tintValue = 0.625F;
			} else if (pads[i].state == 5) {
				tintValue = 0.75F;
			} else {
				tintValue = 0.0F;
			}

			pads[i].setRegion(2, tintValue,
					0.0F, 0.125F,
					1.0F);

			// not yet fading in
			pads[i].fading = false;
		}
	}

	/**
	 * Three passes with textures 0 to 2, then a fourth pass with texture 3, so textures needs at
	 * least four entries.
	 */
	@Override
	public synchronized void drawAll(
			PowerUpManager[] pads, float[] mvpMatrix) {
		GLES20.glEnable(GLES20.GL_BLEND);

		renderer2 = 0;
		pairIndex = 0;
		// regular bobs
		for (int i = 0; i < 3; i++) {
			// index into the buffer
			bufferIndex = 0;
			for (int j = 0; j < pads.length; j++) {
				// Pass 1 also adds region 7 at the same pair index, giving 12 vertices per pad
				// instead of 6.
				int offset = pairIndex = i * 2;
				addQuad(j, i);
				if (i == 1) {
					pairIndex = offset;
					addQuad(j,
							7);
				}

			}

			// Binding used texture
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
					textures[renderer2]);
			renderer2++;

			if (i == 1) {
				// twice as many triangles in the second pass
				drawTriangles(pads.length
						* 12);
			} else {
				drawTriangles(pads.length
						* 6);
			}
		}

		// Regions 3 to 6 share one texture: four quads per pad, which is 24 vertices.
		bufferIndex = 0;
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
				textures[renderer2]);
		// saving current value in the bucket
		GameRenderer.currentTexture = textures[renderer2];

		for (int i = 0; i < pads.length; i++) {
			vertexCount += 24;

			pairIndex = 6;

		
			addQuad(i,
					3);
			addQuad(i,
					4);
			addQuad(i,
					5);
			addQuad(i,
					6);
		
		}
		drawTriangles(vertexCount);
		// reset the count for the next draw
		vertexCount = 0;

		GLES20.glDisable(GLES20.GL_BLEND);
	}
}
