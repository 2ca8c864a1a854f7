package com.torsano.squashybob;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;

/*
Name: SegmentedBar.java
==============================
Superclass: QuadBatchRenderer

Usage: GamePlay - Generate Alert
Description:
Bars used for displaying information to the user about
the state of the game.
*/

public class SegmentedBar extends QuadBatchRenderer {
	/**
	 * Fixed at two bars, one at the top-left and one at the top-right.
	 */
	SegmentedBar(GameWorld d) {
		super(60, 1, d);

		// Pass the size of the panels
		allocateCells();
		setSpriteSize(d.leftOffset, d.viewportHeight);
		// Set the first run's top left corner to the top-left screen corner
		positionData[0] = 0;
		positionData[1] = 0;
		// Place the second run at the top-right corner
		positionData[2] = d.viewportWidth - getSpriteWidth();
		positionData[3] = 0;

		// Example: displayWidth 800 and sprite width 100 place the second bar at x 700.
		spriteCount = 2;

	}


	/**
	 * Builds two triangles per bar from its screen position and texture row, then draws all bars
	 * in one call.
	 */
	@Override
	public void drawSprites(
			float[] projMatrix) {
		// initialize the buffer index - for storing the triangles
		bufferIndex = 0;
		// initialize the position pointer
		pairIndex = 0;

		// do the calculations, store the vertices in the buffer
		for (int i = 0; i < spriteCount; i++) {
			// UV left and right coordinates
			cellOffsetX = 0.0F;
			cellEndX = cellOffsetX + cellWidth;
			// texture row of this bar
			frameRows[i] = (int) (frames[i] / gridColumns);
			// The row is sizes[i] divided by spriteHeight and truncated. Example: 64 / 32 gives
			// row 2.
			cellOffsetV = frameRows[i] / gridRows;
			cellEndV = cellHeight + cellOffsetV;

			// Pixels to clip space. x starts at -aspectRatio, and y starts at 1 and grows downward
			// on screen.
			leftEdge = -GameRenderer.aspectRatio
					+ positionData[pairIndex] * GameRenderer.pixelScaleX;
			topEdge = 1.0F - positionData[pairIndex + 1]
					* GameRenderer.pixelScaleY;
			rightEdge = spriteWidth * GameRenderer.pixelScaleX + leftEdge;
			bottomEdge = topEdge - spriteHeight * GameRenderer.pixelScaleY;

					// Squares count as two triangles
					// TOP-left
					vertexData[bufferIndex + 0] = leftEdge;
					vertexData[bufferIndex + 1] = topEdge;
					vertexData[bufferIndex + 2] = 0.0F;
					vertexData[bufferIndex + 3] = cellOffsetX;
					vertexData[bufferIndex + 4] = cellOffsetV;
					// TOP-right
					vertexData[bufferIndex + 5] = rightEdge;
					vertexData[bufferIndex + 6] = topEdge;
					vertexData[bufferIndex + 7] = 0.0F;
					vertexData[bufferIndex + 8] = cellEndX;
					vertexData[bufferIndex + 9] = cellOffsetV;
					// BOTTOM-left
					vertexData[bufferIndex + 10] = leftEdge;
					vertexData[bufferIndex + 11] = bottomEdge;
					vertexData[bufferIndex + 12] = 0.0F;
					vertexData[bufferIndex + 13] = cellOffsetX;
					vertexData[bufferIndex + 14] = cellEndV;
					// TOP-right - beginning of the second triangle
					vertexData[bufferIndex + 15] = rightEdge;
					vertexData[bufferIndex + 16] = topEdge;
					vertexData[bufferIndex + 17] = 0.0F;
					vertexData[bufferIndex + 18] = cellEndX;
					vertexData[bufferIndex + 19] = cellOffsetV;
					// BOTTOM-left
					vertexData[bufferIndex + 20] = leftEdge;
					vertexData[bufferIndex + 21] = bottomEdge;
					vertexData[bufferIndex + 22] = 0.0F;
					vertexData[bufferIndex + 23] = cellOffsetX;
					vertexData[bufferIndex + 24] = cellEndV;
					// BOTTOM-right
					vertexData[bufferIndex + 25] = rightEdge;
					vertexData[bufferIndex + 26] = bottomEdge;
					vertexData[bufferIndex + 27] = 0.0F;
					vertexData[bufferIndex + 28] = cellEndX;
					vertexData[bufferIndex + 29] = cellEndV;
					// each run takes 6 vertices - five values each
					bufferIndex += 30;
					pairIndex += 2;

				}

		// Load the vertex data into the current VertexBuffer
		((Buffer) vertexBuffer).rewind();
		vertexBuffer.put(vertexData);
		

		((Buffer) vertexBuffer).position(0);
		// check for any texture changes
		if (GameRenderer.gridSizeX != textureId) {
			// set the new current texture
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		}
		// store this texture as the current one
		GameRenderer.gridSizeX = textureId;
		// Add program to OpenGL ES environment
		GLES20.glUseProgram(shaderProgram);

		Matrix.multiplyMM(mvpMatrix, 0, projMatrix, 0, modelMatrix, 0);
		// Get a handle to the shader's vertex matrix;
		// Uniforms are retrieved by name
		mvpLocation = GLES20
				.glGetUniformLocation(shaderProgram, "uMVPMatrix");

		// Apply the projection and modelview transformations
		GLES20.glUniformMatrix4fv(mvpLocation, 1,
				false, mvpMatrix, 0);

		// Prepare the positions data
		((Buffer) vertexBuffer).position(0);
		// Stride 20 bytes is 5 floats per vertex: xyz, then uv starting at float 3.
		GLES20.glVertexAttribPointer(positionAttrib, 3,
				GLES20.GL_FLOAT, false, 20,
				vertexBuffer);
		// Enable vertex array
		GLES20.glEnableVertexAttribArray(positionAttrib);

		// Prepare the texture coordinates data
		// after the vertex locations
		((Buffer) vertexBuffer).position(3);
		GLES20.glVertexAttribPointer(texCoordAttrib, 2,
				GLES20.GL_FLOAT, false, 20,
				vertexBuffer);
		GLES20.glEnableVertexAttribArray(texCoordAttrib);

		GLES20.glEnable(GLES20.GL_BLEND);
		// GL_ONE as the source factor expects textures with premultiplied alpha.
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, spriteCount
				* 6);

		GLES20.glDisable(GLES20.GL_BLEND);
	}

}
