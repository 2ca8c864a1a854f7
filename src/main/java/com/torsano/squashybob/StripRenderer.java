/*
 * Draws a row of textured quads whose texture region and pixel size are set per sprite, with a
 * type code choosing both. setTypeAt and applyDifficulty choose the regions, and advanceX and
 * advanceY shrink widths and heights through stored fractions. saveScrollX with shiftPlatform
 * keeps a shrinking sprite centred on its old spot. drawIndexed turns per-sprite positions and
 * sizes into two triangles each and issues one draw call. reset restores the default size and
 * region, while saveState and restoreState move the arrays through a Bundle.
 */
package com.torsano.squashybob;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;

import java.util.Arrays;

public class StripRenderer extends SpriteBatch {
    /**
     * Width of one sprite, recorded by saveScrollX before its size changes, which shiftPlatform
     * then compares against.
     */
    int lastScrollX;
    /**
     * Fraction of the view width that each advanceX call removes before scaling; it is shared by
     * all sprites, so the last setTypeAt call sets it for every index.
     */
    float scrollStep = 0.07272727f;

    /**
     * Width and height of each sprite as fractions of the view; advanceX and advanceY shrink these
     * and rebuild the pixel sizes from them.
     */
    float[] xFractions;
    float[] yFractions;
    /**
     * Pixel size of sprite 0 as set by the constructor or reset.
     */
    int firstWidth;
    int firstHeight;
    GameWorld settings;
    // Pixel width and height of each sprite, which drawIndexed reads.
    int[] scaleFactors, spriteHeights;
    // Scratch values of drawIndexed.
    int vertexOffset, floatOffset, index;
    float uMin, uMax, vMin, vMax;

    /**
     * The four per-sprite arrays get maxSprites / 30 entries, e.g. 300 gives 10. Below 30 they are
     * empty, and reading scaleFactors[0] further down throws ArrayIndexOutOfBoundsException.
     */
    public StripRenderer(int maxSprites, int focusObj, GameWorld settings) {
        super(maxSprites, focusObj, settings);
        this.settings = settings;
        xFractions = new float[maxSprites / 30];
        yFractions = new float[maxSprites / 30];
        scaleFactors = new int[maxSprites / 30];
        spriteHeights = new int[maxSprites / 30];
        spriteCount = settings.rowCount;

        allocateBuffers();
        allocateCells();

        // The default size is 0.09375 of the view width by 0.0406 of the view height, e.g. an 800
        // by 1000 view gives 75 by 40 pixels, and every sprite starts on the same texture region.
        Arrays.fill(spriteHeights, (int) (settings.viewHeight * 0.040584415f));
        Arrays.fill(scaleFactors, (int) (settings.viewWidth * 0.09375f));
        Arrays.fill(uBase, 0.17083333f);
        Arrays.fill(vBase, 0.60169494f);
        Arrays.fill(uSpan, 0.071666665f);
        Arrays.fill(vSpan, 0.031073445f);

        Arrays.fill(activeFlags, false);

        // The stored fractions reproduce the default pixel sizes, e.g. 75 / 800 = 0.09375.
        Arrays.fill(xFractions, (float) scaleFactors[0] / settings.viewWidth);
        Arrays.fill(yFractions, (float) spriteHeights[0] / settings.viewHeight);
        firstWidth = scaleFactors[0];
        firstHeight = spriteHeights[0];
    }

    /**
     * Writes one sprite's texture region: its left and top corner plus its width and height in
     * texture coordinates.
     */
    private void setUvs(int i, float uBase2, float vBase2, float uSpan2, float vSpan2) {
        uBase[i] = uBase2;
        vBase[i] = vBase2;
        uSpan[i] = uSpan2;
        vSpan[i] = vSpan2;
    }

    /**
     * ints holds an x, y pixel pair per sprite, and only the first count sprites are read. Sprites
     * whose visible entry is false write no vertices, so the drawn quads sit packed at the front
     * of vertexData.
     */
    @Override
    public void drawIndexed(int[] ints, float[] vpMatrix, int count, float[] zBuffer, boolean[] visible) {
        // vertexOffset walks vertexData at five floats per vertex (x, y, z, u, v) and six vertices
        // per quad, while floatOffset walks the x, y pairs in ints.
        vertexOffset = 0;
        floatOffset = 0;

        itemCount = count;
        // Process each sprite
        for (index = 0; index < itemCount; index++) {
            // Calculate UV coordinates
            uMin = uBase[index];
            uMax = uBase[index] + uSpan[index];
            vMin = vBase[index];
            vMax = vBase[index] + vSpan[index];


            if (!visible[index]) {
                // count drops once per hidden sprite so that the final draw covers only the quads
                // that were written, e.g. 5 sprites with 1 hidden draw 4 × 6 = 24 vertices.
                count--;
                // A skipped sprite still advances floatOffset, so the next sprite reads its own
                // position pair.
                floatOffset += 2;
                continue;
            }
            // Calculate screen position
            leftEdge = -GameRenderer.aspectRatio + (ints[floatOffset] * GameRenderer.pixelScaleX);
            // Pixel x runs right from minus aspectRatio and pixel y runs down from 1.0, so x 0, y
            // 0 is the top-left corner; the right and bottom edges add the sprite's own pixel
            // width and height.
            topEdge = 1.0f - (ints[floatOffset + 1] * GameRenderer.pixelScaleY);
            rightEdge = leftEdge + (scaleFactors[index] * GameRenderer.pixelScaleX);
            bottomEdge = topEdge - (spriteHeights[index] * GameRenderer.pixelScaleY);

            // Top left
            vertexData[vertexOffset++] = leftEdge;
            vertexData[vertexOffset++] = topEdge;
            vertexData[vertexOffset++] = 0.0f;
            vertexData[vertexOffset++] = uMin;
            vertexData[vertexOffset++] = vMin;

            // Top right
            vertexData[vertexOffset++] = rightEdge;
            vertexData[vertexOffset++] = topEdge;
            vertexData[vertexOffset++] = 0.0f;
            vertexData[vertexOffset++] = uMax;
            vertexData[vertexOffset++] = vMin;

            // Bottom left
            vertexData[vertexOffset++] = leftEdge;
            vertexData[vertexOffset++] = bottomEdge;
            vertexData[vertexOffset++] = 0.0f;
            vertexData[vertexOffset++] = uMin;
            vertexData[vertexOffset++] = vMax;

            // Top right (repeated)
            vertexData[vertexOffset++] = rightEdge;
            vertexData[vertexOffset++] = topEdge;
            vertexData[vertexOffset++] = 0.0f;
            vertexData[vertexOffset++] = uMax;
            vertexData[vertexOffset++] = vMin;

            // Bottom left (repeated)
            vertexData[vertexOffset++] = leftEdge;
            vertexData[vertexOffset++] = bottomEdge;
            vertexData[vertexOffset++] = 0.0f;
            vertexData[vertexOffset++] = uMin;
            vertexData[vertexOffset++] = vMax;

            // Bottom right
            vertexData[vertexOffset++] = rightEdge;
            vertexData[vertexOffset++] = bottomEdge;
            vertexData[vertexOffset++] = 0.0f;
            vertexData[vertexOffset++] = uMax;
            vertexData[vertexOffset++] = vMax;
            floatOffset += 2;
        }

        // Update vertex buffer
        vertexBuffer.rewind();
        // The whole vertexData array is copied each frame, including entries past the last drawn
        // quad.
        vertexBuffer.put(vertexData).position(0);

        // Bind texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        if (GameRenderer.gridSizeX != textureId) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        }
        // Records this texture id in GameRenderer.gridSizeX, the value that the check above
        // compares against.
        GameRenderer.gridSizeX = textureId;

        // Set shaders
        GLES20.glUseProgram(shaderProgram);

        // Update model matrix
        Matrix.multiplyMM(mvpMatrix, 0, vpMatrix, 0, modelMatrix, 0);

        mvpLocation = GLES20.glGetUniformLocation(shaderProgram, "uMVPMatrix");

        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);

        // Set vertex attributes
        vertexBuffer.position(0);
        // A stride of 20 bytes is the five floats of one vertex; position reads three floats from
        // the start, and texture coordinates read two floats from float offset 3.
        GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);

        // Enable blending
        GLES20.glEnable(GLES20.GL_BLEND);
        // Source colour is added at full weight and the existing colour is kept at one minus
        // source alpha; blending is turned off again right after the draw.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Draw
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count * 6);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Call this before the width of sprite i changes, because shiftPlatform measures against the
     * saved width.
     */
    public void saveScrollX(int i) {
        lastScrollX = scaleFactors[i];
    }

    void shiftPlatform(int i) {
        // Moves sprite i right by half of its width loss so that it stays centred, e.g. an old
        // width of 75 and a new width of 69 add 3 to its x. Integer division drops an odd pixel,
        // and a sprite that grows moves left.
        positionData[i * 2] += (lastScrollX - scaleFactors[i]) / 2;
    }

    /**
     * Repeats the constructor's defaults; positions, scrollStep and lastScrollX keep their current
     * values.
     */
    public void reset() {
        Arrays.fill(spriteHeights, (int) (settings.viewHeight * 0.040584415f));
        Arrays.fill(scaleFactors, (int) (settings.viewWidth * 0.09375f));
        Arrays.fill(uBase, 0.17083333f);
        Arrays.fill(vBase, 0.60169494f);
        Arrays.fill(uSpan, 0.071666665f);
        Arrays.fill(vSpan, 0.031073445f);

        Arrays.fill(activeFlags, false);

        Arrays.fill(xFractions, (float) scaleFactors[0] / settings.viewWidth);
        Arrays.fill(yFractions, (float) spriteHeights[0] / settings.viewHeight);
        firstWidth = scaleFactors[0];
        firstHeight = spriteHeights[0];
    }

    public void restoreState(Bundle state) {
        // Each array is replaced by the one stored under its key, so the keys must match
        // saveState's. Bundle returns null for a missing key, which leaves that array null.
        // scrollStep, lastScrollX, firstWidth and firstHeight are not restored.
        xFractions = state.getFloatArray("Lfkl Qdhz_S_ck^ajsn");
        yFractions = state.getFloatArray("Lfkl Qdhz_S_ckO]ofnr");
        scaleFactors = state.getIntArray("Lfkl Qdhz_Xcfso");
        spriteHeights = state.getIntArray("Lfkl Qdhz_I_kfol");
        positionData = state.getIntArray("Lfkl Qdhz_Diqqkk");
        normalizedPos = state.getFloatArray("Lfkl Qdhz_S_ck");
        activeFlags  = state.getBooleanArray("Lfkl Qdhz_ElcvhZrd");
    }

    public void saveState(Bundle state) {
        // Stores the seven per-sprite arrays under the keys that restoreState reads.
        state.putFloatArray("Lfkl Qdhz_S_ck^ajsn", xFractions);
        state.putFloatArray("Lfkl Qdhz_S_ckO]ofnr", yFractions);
        state.putIntArray("Lfkl Qdhz_Xcfso", scaleFactors);
        state.putIntArray("Lfkl Qdhz_I_kfol", spriteHeights);
        state.putIntArray("Lfkl Qdhz_Diqqkk", positionData);
        state.putFloatArray("Lfkl Qdhz_S_ck", normalizedPos);
        state.putBooleanArray("Lfkl Qdhz_ElcvhZrd", activeFlags);
    }

    /**
     * Gives every sprite the texture region that setTypeAt uses for the same code but leaves
     * widths and scrollStep unchanged; any other value changes nothing.
     */
    public void applyDifficulty(int difficulty) {
        switch (difficulty) {
            case 20:
                Arrays.fill(uBase, 0.1675f);
                Arrays.fill(vBase, 0.60112995f);
                Arrays.fill(uSpan, 0.075f);
                Arrays.fill(vSpan, 0.031638417f);
                break;
            case 30:
                Arrays.fill(uBase, 0.24916667f);
                Arrays.fill(vBase, 0.60112995f);
                Arrays.fill(uSpan, 0.07333333f);
                Arrays.fill(vSpan, 0.031638417f);
                break;
            case 40:
                Arrays.fill(uBase, 0.1675f);
                Arrays.fill(vBase, 0.63446325f);
                Arrays.fill(uSpan, 0.075f);
                Arrays.fill(vSpan, 0.031638417f);
                break;
            case 50:
                Arrays.fill(uBase, 0.24916667f);
                Arrays.fill(vBase, 0.63446325f);
                Arrays.fill(uSpan, 0.07416666f);
                Arrays.fill(vSpan, 0.031638417f);
                break;
            case 60:
                Arrays.fill(uBase, 0.16833334f);
                Arrays.fill(vBase, 0.6672316f);
                Arrays.fill(uSpan, 0.07416666f);
                Arrays.fill(vSpan, 0.031638417f);
                break;
            case 80:
                Arrays.fill(uBase, 0.24916667f);
                Arrays.fill(vBase, 0.67175144f);
                Arrays.fill(uSpan, 0.07416666f);
                Arrays.fill(vSpan, 0.031638417f);
                break;
            case 90:
                Arrays.fill(uBase, 0.3325f);
                Arrays.fill(vBase, 0.60169494f);
                Arrays.fill(uSpan, 0.07416666f);
                Arrays.fill(vSpan, 0.031638417f);
                break;
            case 100:
                Arrays.fill(uBase, 0.415f);
                Arrays.fill(vBase, 0.60169494f);
                Arrays.fill(uSpan, 0.1075f);
                Arrays.fill(vSpan, 0.031638417f);
                break;
            case 120:
                Arrays.fill(uBase, 0.37166667f);
                Arrays.fill(vBase, 0.63446325f);
                Arrays.fill(uSpan, 0.1075f);
                Arrays.fill(vSpan, 0.031638417f);
                break;
            case 150:
                Arrays.fill(uBase, 0.37166667f);
                Arrays.fill(vBase, 0.6672316f);
                Arrays.fill(uSpan, 0.1075f);
                Arrays.fill(vSpan, 0.031638417f);
                break;
            case 160:
                Arrays.fill(uBase, 0.52666664f);
                Arrays.fill(vBase, 0.60056496f);
                Arrays.fill(uSpan, 0.1075f);
                Arrays.fill(vSpan, 0.031638417f);
                break;
            case 200:
                Arrays.fill(uBase, 0.52666664f);
                Arrays.fill(vBase, 0.6338983f);
                Arrays.fill(uSpan, 0.1075f);
                Arrays.fill(vSpan, 0.031638417f);
                break;
            case 250:
                Arrays.fill(uBase, 0.52666664f);
                Arrays.fill(vBase, 0.6672316f);
                Arrays.fill(uSpan, 0.1075f);
                Arrays.fill(vSpan, 0.031638417f);
                break;
        }
    }

    /**
     * Codes 20 to 90 give the narrow width of 0.09375 of the view width and the smaller
     * scrollStep. Codes 100 to 250 give the wide 0.1475 and the larger step. Code 0 gives an empty
     * texture region and leaves the width untouched.
     */
    public void setTypeAt(int textureType, int i) {
        switch (textureType) {
            case 0:
                setUvs(i, 0, 0, 0, 0);
                break;
            case 20:
                setUvs(i, 0.1675f, 0.60112995f, 0.075f, 0.031638417f);
                scaleFactors[i] = (int) (settings.viewWidth * 0.09375f);
                scrollStep = 0.07272727f;
                break;
            case 30:
                setUvs(i, 0.24916667f, 0.60112995f, 0.07333333f, 0.031638417f);
                scaleFactors[i] = (int) (settings.viewWidth * 0.09375f);
                scrollStep = 0.07272727f;
                break;
            case 40:
                setUvs(i, 0.1675f, 0.63446325f, 0.075f, 0.031638417f);
                scaleFactors[i] = (int) (settings.viewWidth * 0.09375f);
                scrollStep = 0.07272727f;
                break;
            case 50:
                setUvs(i, 0.24916667f, 0.63446325f, 0.07416666f, 0.031638417f);
                scaleFactors[i] = (int) (settings.viewWidth * 0.09375f);
                scrollStep = 0.07272727f;
                break;
            case 60:
                setUvs(i, 0.16833334f, 0.6672316f, 0.07416666f, 0.031638417f);
                scaleFactors[i] = (int) (settings.viewWidth * 0.09375f);
                scrollStep = 0.07272727f;
                break;
            case 80:
                setUvs(i, 0.24916667f, 0.67175144f, 0.07416666f, 0.031638417f);
                scaleFactors[i] = (int) (settings.viewWidth * 0.09375f);
                scrollStep = 0.07272727f;
                break;
            case 90:
                setUvs(i, 0.3325f, 0.60169494f, 0.07416666f, 0.031638417f);
                scaleFactors[i] = (int) (settings.viewWidth * 0.09375f);
                scrollStep = 0.07272727f;
                break;
            case 100:
                setUvs(i, 0.415f, 0.60169494f, 0.1075f, 0.031638417f);
                scaleFactors[i] = (int) (settings.viewWidth * 0.1475f);
                scrollStep = 0.114285715f;
                break;
            case 120:
                setUvs(i, 0.37166667f, 0.63446325f, 0.1075f, 0.031638417f);
                scaleFactors[i] = (int) (settings.viewWidth * 0.1475f);
                scrollStep = 0.114285715f;
                break;
            case 150:
                setUvs(i, 0.37166667f, 0.6672316f, 0.1075f, 0.031638417f);
                scaleFactors[i] = (int) (settings.viewWidth * 0.1475f);
                scrollStep = 0.114285715f;
                break;
            case 160:
                setUvs(i, 0.52666664f, 0.60056496f, 0.1075f, 0.031638417f);
                scaleFactors[i] = (int) (settings.viewWidth * 0.1475f);
                scrollStep = 0.114285715f;
                break;
            case 200:
                setUvs(i, 0.52666664f, 0.6338983f, 0.1075f, 0.031638417f);
                scaleFactors[i] = (int) (settings.viewWidth * 0.1475f);
                scrollStep = 0.114285715f;
                break;
            case 250:
                setUvs(i, 0.52666664f, 0.6672316f, 0.1075f, 0.031638417f);
                scaleFactors[i] = (int) (settings.viewWidth * 0.1475f);
                scrollStep = 0.114285715f;
                break;
        }
        // This line runs for every code, unknown ones included, e.g. code 20 on an 800 wide view
        // gives width 75 and fraction 0.09375.
        xFractions[i] = (float) scaleFactors[i] / settings.viewWidth;
    }

    public void advanceX(int i) {
        // Each call removes scrollStep times settings.getScaleX from the fraction and rebuilds the
        // pixel width against settings.screenWidth, e.g. 0.09375 − 0.0727 × 0.1 ≈ 0.0865, which is
        // 69 pixels on a width of 800. Nothing stops the width from reaching zero or below.
        xFractions[i] -= scrollStep * settings.getScaleX();
        scaleFactors[i] = (int) (xFractions[i] * settings.screenWidth);
    }

    public void advanceY(int i) {
        // Works like advanceX but for heights, with a fixed step of 0.0333 that is also scaled by
        // getScaleX and a result measured against settings.screenHeight.
        yFractions[i] -= 0.033333335f * settings.getScaleX();
        spriteHeights[i] = (int) (yFractions[i] * settings.screenHeight);
    }
}
