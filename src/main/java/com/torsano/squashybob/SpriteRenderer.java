/*
 * Draws up to four registered SpriteData groups in a single GL draw call. Each visible cell
 * becomes a textured quad of two triangles, written as five floats per vertex into one array and
 * drawn with premultiplied-alpha blending. Screen positions come from each group's currentPos,
 * which onResume interpolates between startPos and targetPos using GameWorld's scale factor.
 * Groups are added through setSprite and its named wrappers and removed all at once by
 * clearSprites.
 */
package com.torsano.squashybob;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;

public class SpriteRenderer extends SpriteBatch {

    TrackingItem ballSprite;
    Ball wallSprite;
    FallingItem paddleSprite;
    SquashBehavior gridSprite;
    PlayerState glowSprite;

    GameWorld context;

    float rowIndex;

    int vertexCount;     // number of quads to draw

    /**
     * Counts setSprite calls. drawSprites and onResume walk slots 0 to spriteCount2 - 1, so slots
     * must be filled from 0 without gaps.
     */
    int spriteCount2;

    SpriteData[] sprites;

    public SpriteRenderer(int frame, int width, GameWorld context) {

        super(frame, width, context);

        this.context = context;

        ballSprite = context.spawner;
        wallSprite = context.mainMenu;
        paddleSprite = context.pauseMenu;
        gridSprite = context.dialogues;
        glowSprite = context.settingsPanel;

        sprites = new SpriteData[4];


        setSpriteSize(
                (int)((context.viewWidth * 0.14125) / 2),
                (int)((context.viewHeight *  0.0811688311688312) / 2)
        );

        this.spriteCount = 1;

    }

    // Draws every visible cell of the registered sprites as textured quads
    @Override
    public void drawSprites(float[] viewMatrix) {

        bufferIndex = 0;

        for (int spriteIndex = 0; spriteIndex < spriteCount2; spriteIndex++) {

            pairIndex = 0;

            // vertexCount adds every cell of each group and loses one per hidden cell, leaving the
            // number of quads actually written.
            vertexCount += sprites[spriteIndex].count;

            drawnCount = 0;

            while (drawnCount < sprites[spriteIndex].count) {

                final int col = sprites[spriteIndex].cellIndex[drawnCount];

                final int flatIndex = sprites[spriteIndex].cellIndex[drawnCount];

                // u1 is the cell's column in the atlas, the index minus its whole rows: index 7 in
                // a 4-column atlas is row 1, column 3.
                final float u1 = col - (flatIndex / gridColumns) * gridColumns;

                final float s1 = u1 * cellWidth;

                final float s2 = (s1 + cellWidth);

                rowIndex = flatIndex / gridColumns;

                // t1 is the row divided by gridRows, so row 1 of 4 starts at 0.25; t2 adds
                // cellHeight to get the bottom edge.
                final float t1 = rowIndex / gridRows;

                final float t2 = t1 + cellHeight;

                cellOffsetX = s1;

                cellEndX = s2;

                cellOffsetV = t1;

                cellEndV = t2;

                if (sprites[spriteIndex].visible[drawnCount]) {

                    // Pixel positions map to GL coordinates with x starting at -aspectRatio and y
                    // starting at 1.0 and going down, so a larger pixel y gives a lower topEdge.
                    leftEdge = -GameRenderer.aspectRatio + (sprites[spriteIndex].currentPos[pairIndex] * GameRenderer.pixelScaleX);

                    topEdge = 1.0f - (sprites[spriteIndex].currentPos[pairIndex + 1] * GameRenderer.pixelScaleY);

                    rightEdge = leftEdge + (sprites[spriteIndex].offsetX[drawnCount] * GameRenderer.pixelScaleX);

                    bottomEdge = topEdge - (sprites[spriteIndex].offsetY[drawnCount] * GameRenderer.pixelScaleY);

                    float[] vertexData = this.vertexData;

                    // Each vertex is x, y, z, u, v. The six vertices form the triangles top-left,
                    // top-right, bottom-left and top-right, bottom-left, bottom-right.
                    vertexData[bufferIndex] = leftEdge;

                    vertexData[bufferIndex+1] = topEdge;

                    vertexData[bufferIndex+2] = 0.0f;

                    vertexData[bufferIndex+3] = s1;

                    vertexData[bufferIndex+4] = t1;

                    vertexData[bufferIndex+5] = rightEdge;

                    vertexData[bufferIndex+6] = topEdge;

                    vertexData[bufferIndex+7] = 0.0f;

                    vertexData[bufferIndex+8] = s2;

                    vertexData[bufferIndex+9] = t1;

                    vertexData[bufferIndex+10] = leftEdge;

                    vertexData[bufferIndex+11] = bottomEdge;

                    vertexData[bufferIndex+12] = 0.0f;

                    vertexData[bufferIndex+13] = s1;

                    vertexData[bufferIndex+14] = t2;

                    vertexData[bufferIndex+15] = rightEdge;

                    vertexData[bufferIndex+16] = topEdge;

                    vertexData[bufferIndex+17] = 0.0f;

                    vertexData[bufferIndex+18] = s2;

                    vertexData[bufferIndex+19]= t1;

                    vertexData[bufferIndex+20] = leftEdge;

                    vertexData[bufferIndex+21] = bottomEdge;

                    vertexData[bufferIndex+22] = 0.0f;

                    vertexData[bufferIndex+23] = s1;

                    vertexData[bufferIndex+24] = t2;

                    vertexData[bufferIndex+25] = rightEdge;

                    vertexData[bufferIndex+26] = bottomEdge;

                    vertexData[bufferIndex+27] = 0.0f;

                    vertexData[bufferIndex+28] = s2;

                    vertexData[bufferIndex+29] = t2;

                    // Each quad takes 30 floats. Hidden cells write nothing, so the visible quads
                    // stay packed at the front of the array.
                    bufferIndex += 30;


                } else {
                    vertexCount--;
                }

                // pairIndex moves on for every cell, hidden or not, so it stays aligned with
                // currentPos.
                pairIndex += 2;

                drawnCount++;

            }

        }


        // When nothing is visible, no GL calls are made.
        if (vertexCount <= 0) {
            return;
        }

        ((Buffer) vertexBuffer).rewind();

        ((Buffer) vertexBuffer.put(vertexData)).position(0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // gridSizeX is the shared id of the last bound texture and is updated after binding.
        if (GameRenderer.gridSizeX != textureId) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        }

        GameRenderer.gridSizeX = textureId;

        GLES20.glUseProgram(shaderProgram);

        Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0);

        mvpLocation = GLES20.glGetUniformLocation(shaderProgram, "uMVPMatrix");

        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);

        ((Buffer) vertexBuffer).position(0);

        // The stride is 5 floats × 4 bytes = 20. Positions are read from float 0 and texture
        // coordinates from float 3 of the same buffer.
        GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);

        GLES20.glEnableVertexAttribArray(positionAttrib);

        // Bind texture coordinates data
        ((Buffer) vertexBuffer).position(3);

        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);

        GLES20.glEnableVertexAttribArray(texCoordAttrib);

        GLES20.glEnable(GLES20.GL_BLEND);

        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA blends textures whose colour is already premultiplied
        // by alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount * 6);

        GLES20.glDisable(GLES20.GL_BLEND);



        // Reset here because the next frame adds to vertexCount rather than assigning it.
        vertexCount = 0;
    }


    public void setGridSprite(int index) {
        setSprite(gridSprite, index);
    }

    public void setSprite(SpriteData sprite, int index) {
        sprites[index] = sprite;

        spriteCount2 += 1;
    }

    public void setGlowSprite(int index) {
        setSprite(glowSprite, index);
    }

    public void setPaddleSprite(int index) {
        setSprite(paddleSprite, index);
    }

    public void setBallSprite(int index) {
        setSprite(ballSprite, index);
    }

    public void setWallSprite(int index) {
        setSprite(wallSprite, index);
    }

    /**
     * Nulls all four slots and zeroes the count, so later registrations start again from slot 0.
     */
    public void clearSprites() {
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = null;
            spriteCount2 = 0;
        }
    }

    @Override
    public void onResume() {

        // Interpolates x and then y as current = (target - start) × factor + start; start 100,
        // target 300 and factor 0.25 give 150. The inner j += 1 plus the loop's j++ advance one
        // pair per pass.
        for (int i = 0; i < spriteCount2; i++) {

            for (int j = 0; j < sprites[i].count * 2; j++) {
                sprites[i].currentPos[j] =
                        (int)((sprites[i].targetPos[j] - sprites[i].startPos[j]) *
                                context.getScaleY() +
                                sprites[i].startPos[j]);

                j += 1;

                sprites[i].currentPos[j] =
                        (int)((sprites[i].targetPos[j] - sprites[i].startPos[j]) *
                                context.getScaleY() +
                                sprites[i].startPos[j]);

            }

        }

    }
}
