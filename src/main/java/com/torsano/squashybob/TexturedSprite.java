/*
 * Draws a batch of sprites from one texture atlas with OpenGL ES 2.0, each sprite a quad sized by
 * sizeX and sizeY, placed at an x,y pair from a position buffer and textured by its frame's atlas
 * cell. It also holds a base size, an enlarged size and the half-difference offsets, with helpers
 * that switch a sprite between the two sizes and shift its position or offset pair so the change
 * stays centred. draw fills vertexData for the sprites that are on, uploads it, sets the matrix
 * and attributes, and issues one triangle draw.
 */
package com.torsano.squashybob;

import android.opengl.GLES20;
import android.opengl.Matrix;

public class TexturedSprite extends SpriteBatch {


    /**
     * Base height; paired with defaultZ, the base width.
     */
    protected int textureId2;

    int defaultZ;
    int defaultSize;
    int defaultHeight;
    /**
     * Half the growth from base to enlarged size, in pixels, applied to position or offset pairs.
     */
    int offsetX;
    int offsetY;

    int[] sizeX;
    int[] sizeY;

    boolean hidden;

    /**
     * Separate from the SpriteBatch activeFlags that draw reads through super; setFlag,
     * isFlagSetAt and isActiveAt use this array.
     */
    volatile boolean[] activeFlags;

    boolean dirty;

    int[] offsets;

    int vertexCount;

    boolean visible;

    public TexturedSprite(final int mBallCount, final int verticalMargin, final GameWorld gameWorld) {
        super(mBallCount, verticalMargin, gameWorld);

        // Per-sprite arrays get mBallCount/30 entries, matching the 30 floats draw writes per
        // sprite, and offsets gets twice as many to hold x,y pairs.
        sizeX = new int[mBallCount / 30];
        sizeY = new int[mBallCount / 30];
        activeFlags = new boolean[mBallCount / 30];
        offsets = new int[mBallCount / 15];
        // initialize
        allocateCells();
        allocateBuffers();

    }

    public void unshiftOffset(int offset) {
        offsets[offset] -= offsetX;
        offsets[offset + 1] -= offsetY;
    }

    public void shiftPosition(int offset) {
        positionData[offset] += offsetX;
        positionData[offset + 1] += offsetY;
    }

    public void shiftOffset(int offset) {
        offsets[offset] += offsetX;
        offsets[offset + 1] += offsetY;
    }

    public void setDefaultSize(int index) {
        sizeX[index] = defaultSize;
        sizeY[index] = defaultHeight;
    }

    public void setCurrentSize(int index) {
        sizeX[index] = defaultZ;
        sizeY[index] = textureId2;
    }

    public void setFlag(int index, boolean flagR) {
        activeFlags[index] = flagR;
    }

    @Override
    public void resetPair(int j){
        // j is the x index; both it and j + 1, the y, are reset.
        super.resetPair(j);
        super.resetPair(j + 1);
    }


    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void draw(final float[] viewProjectionMatrix, int activeSpriteCount) {

        // Draws at interpolatedPositions rather than the raw positionData.
        draw(interpolatedPositions, viewProjectionMatrix, activeSpriteCount);
    }

    /**
     * Render the sprites using the given view model projection matrix.
     *
     * @param buffer                    the positions the sprites are drawn at
     * @param modelViewProjectionMatrix the matrix used to project the model onto 2d view.
     * @param activeSpriteCount         the number of sprites to draw
     */
    public void draw(final int[] buffer, final float[] modelViewProjectionMatrix, int activeSpriteCount) {

        // The counters restart on each call, so vertexData is rebuilt from index 0.
        bufferIndex = 0;
        pairIndex = 0;
        vertexCount = activeSpriteCount;


        for (drawnCount = 0; drawnCount < vertexCount; ++drawnCount) {

            // The column is frame mod gridColumns and the row is frame / gridColumns: frame 49
            // with 8 columns gives column 1, row 6.
            float pos = frames[drawnCount] - ((int) (frames[drawnCount] / gridColumns) * gridColumns);

            cellOffsetX = pos * cellWidth;
            cellEndX = cellOffsetX + cellWidth;

            frameRows[drawnCount] = (int) (frames[drawnCount] / gridColumns);

            cellOffsetV = (frameRows[drawnCount] / gridRows);
            cellEndV = cellOffsetV + cellHeight;


            // An inactive sprite writes no vertices and lowers the draw count, so the next active
            // quad packs into its space; pairIndex still advances to stay aligned with the sprite
            // index.
            if (super.activeFlags[drawnCount]) {

                // Converts pixels to clip space: x runs right from -aspectRatio and y runs down
                // from 1.0, so a larger pixel y sits lower on screen.
                leftEdge = -renderer.aspectRatio + (buffer[pairIndex]) * renderer.pixelScaleX;
                topEdge = 1.0f - (buffer[pairIndex + 1]) * renderer.pixelScaleY;
                rightEdge = leftEdge + (float) sizeX[drawnCount] * renderer.pixelScaleX;
                bottomEdge = topEdge - (float) sizeY[drawnCount] * renderer.pixelScaleY;

                // Two triangles, top-left, top-right, bottom-left and then top-right, bottom-left,
                // bottom-right, with each vertex stored as x, y, z, u, v.
                vertexData[bufferIndex++] = leftEdge;
                vertexData[bufferIndex++] = topEdge;
                vertexData[bufferIndex++] = 0.0f;
                vertexData[bufferIndex++] = cellOffsetX;
                vertexData[bufferIndex++] = cellOffsetV;
                vertexData[bufferIndex++] = rightEdge;
                vertexData[bufferIndex++] = topEdge;
                vertexData[bufferIndex++] = 0.0f;
                vertexData[bufferIndex++] = cellEndX;
                vertexData[bufferIndex++] = cellOffsetV;
                vertexData[bufferIndex++] = leftEdge;
                vertexData[bufferIndex++] = bottomEdge;
                vertexData[bufferIndex++] = 0.0f;
                vertexData[bufferIndex++] = cellOffsetX;
                vertexData[bufferIndex++] = cellEndV;
                vertexData[bufferIndex++] = rightEdge;
                vertexData[bufferIndex++] = topEdge;
                vertexData[bufferIndex++] = 0.0f;
                vertexData[bufferIndex++] = cellEndX;
                vertexData[bufferIndex++] = cellOffsetV;
                vertexData[bufferIndex++] = leftEdge;
                vertexData[bufferIndex++] = bottomEdge;
                vertexData[bufferIndex++] = 0.0f;
                vertexData[bufferIndex++] = cellOffsetX;
                vertexData[bufferIndex++] = cellEndV;
                vertexData[bufferIndex++] = rightEdge;
                vertexData[bufferIndex++] = bottomEdge;
                vertexData[bufferIndex++] = 0.0f;
                vertexData[bufferIndex++] = cellEndX;
                vertexData[bufferIndex++] = cellEndV;
            }else{
                activeSpriteCount--;
            }
            pairIndex += 2;
        }

        vertexBuffer.rewind();
        // The whole array is uploaded, but only the first activeSpriteCount*6 vertices are drawn,
        // so stale data past them is ignored.
        vertexBuffer.put(vertexData).position(0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // Cache the texture handle for batching

        if (renderer.gridSizeX!=textureId) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        }
        // renderer.gridSizeX records the last bound texture id for the comparison above.
        renderer.gridSizeX=textureId;

        GLES20.glUseProgram(shaderProgram);
        // Model -> World
        Matrix.multiplyMM(mvpMatrix, 0, modelViewProjectionMatrix, 0, modelMatrix, 0);
        // Send the matrix to the shader.
        mvpLocation = GLES20.glGetUniformLocation(shaderProgram, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);

        vertexBuffer.position(0);
        // A stride of 20 bytes is five 4-byte floats; texture coordinates start at float 3 of each
        // vertex.
        GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false,
                20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false,
                20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        // Allow overlapping transparency

        GLES20.glEnable(GLES20.GL_BLEND);
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA blends colours as premultiplied alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Six vertices for each drawn quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, activeSpriteCount * 6);

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Returns the base height, textureId2.
     */
    public int getBaseIndex() {
        return textureId2;
    }

    public int getBaseSize() {
        return defaultZ;
    }

    public int getFrameIndex(int index) {
        return spriteIds[index];
    }

    public int getSizeYAt(int index) {
        return sizeY[index];
    }

    public boolean isFlagSetAt(int index) {
        return activeFlags[index];
    }

    public int getDefaultSize() {
        return defaultSize;
    }

    public int getSizeXAt(int index) {
        return sizeX[index];
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isActiveAt(int i) {
        return activeFlags[i];
    }

    /**
     * Copies one offsets pair into previousPositions at the same index.
     */
    public void saveOffset(int pos) {
        previousPositions[pos] = offsets[pos];
        previousPositions[pos + 1] = offsets[pos + 1];
    }

    public void unshiftPosition(int pos) {
        positionData[pos] -= offsetX;
        positionData[pos + 1] -= offsetY;
    }
}
