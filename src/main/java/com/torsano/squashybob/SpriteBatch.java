/*
 * Builds a batch of textured quads on the CPU and draws them in one glDrawArrays call with
 * premultiplied-alpha blending. Each sprite becomes six vertices of five floats (x, y, z, u, v),
 * 30 floats, written into vertexData, copied to vertexBuffer and fed to the shader as a 3-float
 * position and a 2-float texture coordinate. draw picks each sprite's texture cell from its frame
 * number on a sprite-sheet grid and gives all sprites one size, while drawIndexed reads size and
 * texture rectangle from per-sprite tables. Positions are x,y pixel pairs measured from the
 * top-left, and sprites whose flag is false are left out without breaking that pairing.
 */
package com.torsano.squashybob;

import android.opengl.Matrix;

import java.util.Arrays;

import static android.opengl.GLES20.*;

public class SpriteBatch extends QuadBatchRenderer {

    public int baseIndex;
    public int maxDigits = 6;
    public boolean[] activeFlags;
    public boolean[] visibleFlags;
    GameWorld world;
    GameRenderer renderer;
    /**
     * One entry per 30-float quad; activeFlags, visibleFlags and the per-sprite tables all take
     * this length.
     */
    int[] indices;
    /**
     * Holds the requested count for the loop, since drawCount is decremented for each skipped
     * sprite.
     */
    int itemCount;
    public float scaleX = 6;
    public float spacing = 6;
    public int digitWidth = 5;
    public int digitHeight = 6;
    public int digitSpacing = 7;
    int spawnLimit;
    /**
     * Per-sprite width and height in pixels used by drawIndexed, indexed by draw position rather
     * than by sprite id.
     */
    int[] dx;
    int[] dy;
    /**
     * Texture rectangle start and extent, indexed by sprite id in drawIndexed.
     */
    float[] uBase;
    float[] vBase;
    float[] uSpan;
    float[] vSpan;

    public SpriteBatch(int itemCount3, int itemSpacing, GameWorld world){

        super(itemCount3, itemSpacing, world);
        this.world = world;
        this.renderer = world.renderer;
        // 30 floats per sprite: e.g. itemCount3 300 gives 10 entries here and in every flag and
        // table array sized from it.
        indices = new int[itemCount3/30];
        activeFlags = new boolean[indices.length];
        interpolatedPositions = new int[vertexData.length/15];
        previousPositions = new int[vertexData.length/15];

        // Every sprite starts active, so draw emits all of them until setActive clears one.
        Arrays.fill(activeFlags, true);
        int[] sizes = new int[itemCount3/240];

        visibleFlags = new boolean[indices.length];
        dx = new int[visibleFlags.length];
        dy = new int[visibleFlags.length];
        int[] slots = new int[indices.length];
        uBase = new float[dx.length];
        vBase = new float[dx.length];
        uSpan = new float[dx.length];
        vSpan = new float[dx.length];

    }

    /**
     * Draws quads whose size and texture rectangle come from per-sprite tables.
     * */
    public void drawIndexed(int[] targetPositions, float[] matrix, int drawCount, float[] spriteIds, boolean[] activeMask){

        // bufferIndex walks the packed output quads and pairIndex walks the input x,y pairs; the
        // two drift apart once a sprite is skipped.
        bufferIndex = 0;
        pairIndex = 0;
        itemCount = drawCount;

        for (drawnCount = 0; drawnCount < itemCount; ++drawnCount) {
            // spriteIds holds float ids, cast to int to index the texture tables.
            cellOffsetX = uBase[(int)spriteIds[drawnCount]];
            cellEndX = cellOffsetX + uSpan[(int)spriteIds[drawnCount]];
            cellOffsetV = vBase[(int)spriteIds[drawnCount]];
            cellEndV = cellOffsetV + vSpan[(int)spriteIds[drawnCount]];

            if (activeMask[drawnCount]) {
                // Pixels to clip space: x starts at -aspectRatio, and y starts at 1.0 and
                // decreases as the pixel y grows, so pixel y 0 is the top edge.
                leftEdge = -renderer.aspectRatio + targetPositions[pairIndex] * renderer.pixelScaleX;
                topEdge = 1.0f - targetPositions[pairIndex + 1] * renderer.pixelScaleY;
                rightEdge = leftEdge + dx[drawnCount] * renderer.pixelScaleX;
                bottomEdge = topEdge - dy[drawnCount] * renderer.pixelScaleY;
                // Two triangles, top-left/top-right/bottom-left and
                // top-right/bottom-left/bottom-right, each vertex stored as x, y, z=0, u, v.
                vertexData[bufferIndex] = leftEdge;
                vertexData[bufferIndex + 1] = topEdge;
                vertexData[bufferIndex + 2] = (0.0f);
                vertexData[bufferIndex + 3] = cellOffsetX;
                vertexData[bufferIndex + 4] = cellOffsetV;
                vertexData[bufferIndex + 5] = rightEdge;
                vertexData[bufferIndex + 6] = topEdge;
                vertexData[bufferIndex + 7] = 0.0f;
                vertexData[bufferIndex + 8] = cellEndX;
                vertexData[bufferIndex + 9] = cellOffsetV;
                vertexData[bufferIndex + 10] = leftEdge;
                vertexData[bufferIndex + 11] = bottomEdge;
                vertexData[bufferIndex + 12] = 0.0f;
                vertexData[bufferIndex + 13] = cellOffsetX;
                vertexData[bufferIndex + 14] = cellEndV;
                vertexData[bufferIndex + 15] = rightEdge;
                vertexData[bufferIndex + 16] = topEdge;
                vertexData[bufferIndex + 17] = 0.0f;
                vertexData[bufferIndex + 18] = cellEndX;
                vertexData[bufferIndex + 19] = cellOffsetV;
                vertexData[bufferIndex + 20] = leftEdge;
                vertexData[bufferIndex + 21] = bottomEdge;
                vertexData[bufferIndex + 22] = 0.0f;
                vertexData[bufferIndex + 23] = cellOffsetX;
                vertexData[bufferIndex + 24] = cellEndV;
                vertexData[bufferIndex + 25] = rightEdge;
                vertexData[bufferIndex + 26] = bottomEdge;
                vertexData[bufferIndex + 27] = 0.0f;
                vertexData[bufferIndex + 28] = cellEndX;
                vertexData[bufferIndex + 29] = cellEndV;
                bufferIndex += 30;
            } else --drawCount;

            // Advances even for skipped sprites, so pair k of targetPositions stays tied to sprite
            // k.
            pairIndex += 2;
        }

        vertexBuffer.rewind();
        // The whole vertexData array is uploaded, but only the first 6*drawCount vertices are
        // drawn, so older data past them is ignored.
        vertexBuffer.put(vertexData).position(0);
        glBindTexture(GL_TEXTURE_2D, textureId);

        if (renderer.gridSizeX != textureId){

            glBindTexture(GL_TEXTURE_2D, textureId);

        }

        renderer.gridSizeX = textureId;

        glUseProgram(shaderProgram);

        // mvpMatrix = matrix × modelMatrix, uploaded to the shader's uMVPMatrix uniform.
        Matrix.multiplyMM(mvpMatrix, 0, matrix, 0, modelMatrix, 0);
        mvpLocation = glGetUniformLocation(shaderProgram, "uMVPMatrix");
        glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);

        vertexBuffer.position(0);
        // The 20-byte stride is five 4-byte floats; positions start at float 0 and texture
        // coordinates at float 3 of each vertex.
        glVertexAttribPointer(positionAttrib, 3, GL_FLOAT, false, 20, vertexBuffer);
        glEnableVertexAttribArray(positionAttrib);

        vertexBuffer.position(3);
        glVertexAttribPointer(texCoordAttrib, 2, GL_FLOAT, false, 20, vertexBuffer);
        glEnableVertexAttribArray(texCoordAttrib);

        glEnable(GL_BLEND);
        // GL_ONE with one-minus-source-alpha expects colours already multiplied by alpha; blending
        // is turned off again after the draw.
        glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);

        glDrawArrays(GL_TRIANGLES, 0, 6 * drawCount);
        glDisable(GL_BLEND);
    }

    /**
     * Draws equally sized quads whose texture cell is taken from the sprite sheet grid.
     * */
    public void draw(int[] targetPositions, float[] matrix, int drawCount){

        bufferIndex = 0;
        pairIndex = 0;
        itemCount = drawCount;

        for (drawnCount = 0; drawnCount < itemCount; ++drawnCount) {
            // Texture cell from the frame number: column = frame mod gridColumns, row = frame /
            // gridColumns. E.g. 4 columns and 4 rows with cellWidth and cellHeight 0.25: frame 10
            // gives column 2 and row 2, so u runs 0.5 to 0.75 and v 0.5 to 0.75.
            cellOffsetX = (frames[drawnCount] - (int) (frames[drawnCount]/gridColumns) * gridColumns) * cellWidth;
            cellEndX = cellOffsetX + cellWidth;
            // The row is also kept in frameRows for each sprite.
            frameRows[drawnCount] = (int) (frames[drawnCount] / gridColumns);
            cellOffsetV = frameRows[drawnCount] / (float)gridRows;
            cellEndV = cellOffsetV + cellHeight;

            // Uses the object's own activeFlags and one spriteWidth by spriteHeight size for every
            // quad, unlike drawIndexed.
            if (activeFlags[drawnCount]) {
                leftEdge = -renderer.aspectRatio + targetPositions[pairIndex] * renderer.pixelScaleX;
                topEdge = 1.0f - targetPositions[pairIndex + 1] * renderer.pixelScaleY;
                rightEdge = leftEdge + spriteWidth * renderer.pixelScaleX;
                bottomEdge = topEdge - spriteHeight * renderer.pixelScaleY;
                vertexData[bufferIndex] = leftEdge;
                vertexData[bufferIndex + 1] = topEdge;
                vertexData[bufferIndex + 2] = (0.0f);
                vertexData[bufferIndex + 3] = cellOffsetX;
                vertexData[bufferIndex + 4] = cellOffsetV;
                vertexData[bufferIndex + 5] = rightEdge;
                vertexData[bufferIndex + 6] = topEdge;
                vertexData[bufferIndex + 7] = 0.0f;
                vertexData[bufferIndex + 8] = cellEndX;
                vertexData[bufferIndex + 9] = cellOffsetV;
                vertexData[bufferIndex + 10] = leftEdge;
                vertexData[bufferIndex + 11] = bottomEdge;
                vertexData[bufferIndex + 12] = 0.0f;
                vertexData[bufferIndex + 13] = cellOffsetX;
                vertexData[bufferIndex + 14] = cellEndV;
                vertexData[bufferIndex + 15] = rightEdge;
                vertexData[bufferIndex + 16] = topEdge;
                vertexData[bufferIndex + 17] = 0.0f;
                vertexData[bufferIndex + 18] = cellEndX;
                vertexData[bufferIndex + 19] = cellOffsetV;
                vertexData[bufferIndex + 20] = leftEdge;
                vertexData[bufferIndex + 21] = bottomEdge;
                vertexData[bufferIndex + 22] = 0.0f;
                vertexData[bufferIndex + 23] = cellOffsetX;
                vertexData[bufferIndex + 24] = cellEndV;
                vertexData[bufferIndex + 25] = rightEdge;
                vertexData[bufferIndex + 26] = bottomEdge;
                vertexData[bufferIndex + 27] = 0.0f;
                vertexData[bufferIndex + 28] = cellEndX;
                vertexData[bufferIndex + 29] = cellEndV;
                bufferIndex += 30;
            } else --drawCount;

            pairIndex += 2;
        }

        // The upload and GL state setup from here on match drawIndexed.
        vertexBuffer.rewind();
        vertexBuffer.put(vertexData).position(0);
        glBindTexture(GL_TEXTURE_2D, textureId);


        if (renderer.gridSizeX != textureId){

            glBindTexture(GL_TEXTURE_2D, textureId);

        }

        renderer.gridSizeX = textureId;

        glUseProgram(shaderProgram);

        Matrix.multiplyMM(mvpMatrix, 0, matrix, 0, modelMatrix, 0);
        mvpLocation = glGetUniformLocation(shaderProgram, "uMVPMatrix");
        glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);

        vertexBuffer.position(0);
        glVertexAttribPointer(positionAttrib, 3, GL_FLOAT, false, 20, vertexBuffer);
        glEnableVertexAttribArray(positionAttrib);

        vertexBuffer.position(3);
        glVertexAttribPointer(texCoordAttrib, 2, GL_FLOAT, false, 20, vertexBuffer);
        glEnableVertexAttribArray(texCoordAttrib);

        glEnable(GL_BLEND);
        glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);

        glDrawArrays(GL_TRIANGLES, 0, 6 * drawCount);
        glDisable(GL_BLEND);
    }

    public void drawAll(float[] matrix){

        // Draws the first spriteCount pairs of positionData.
        draw(positionData, matrix, spriteCount);
    }

    public boolean isActive(int index){

        return activeFlags[index];
    }

    public void onPause(){
        // Keeps the current positions in previousPositions.
        System.arraycopy(positionData, 0, previousPositions, 0, positionData.length);
    }

    public void shiftPosition(int offset, float speed){
        // Moves the normalized coordinate at offset back by speed times world.getScaleX(); e.g.
        // speed 2 at scale 0.5 subtracts 1.
        normalizedPos[offset] -= (speed*world.getScaleX());
    }

    public void setActive(int i, boolean a){

        activeFlags[i] = a;
    }
}
