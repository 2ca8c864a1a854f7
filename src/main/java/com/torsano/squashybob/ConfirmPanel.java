/*
 * Builds and draws a panel as one batch of textured quads. layout sizes and centres sprite 0, and
 * applyMode then fills in the texture regions, sizes and positions of the other sprites for the
 * NoCash or Confirmation layout, relative to sprite 0. draw turns each active sprite into two
 * triangles and issues a single GL draw call. The touch methods hit-test sprites 4 and 6 against
 * the same positionData and swap their texture region between a normal and a pressed cell. reset
 * and confirm set the linked renderer's sprite count to 0 or 1 along with the confirmed flag.
 */
package com.torsano.squashybob;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * Sprite k owns positionData entries 2k and 2k+1 and entry k of buttonWidths, buttonHeights and
 * the four texture arrays; applyMode sets how many sprites are drawn, 4 or 8.
 */
public class ConfirmPanel extends SpriteBatch {
    /* Indices into positions: an x and a y entry for each sprite */
    int
            slot0  = 0,

            slot1  = 1,
            slot2  = 2,
            slot3  = 3,

            slot4  = 4,
            slot5  = 5,
            slot6  = 6,
            slot7  = 7,

            slot8  = 8,
            slot9  = 9,
            slot10 = 10,
            slot11 = 11,

            slot12 = 12,
            slot13 = 13,
            slot14 = 14,
            slot15 = 15,

    /* Sprite indices */
    buttonSlot0 = 0,
            buttonSlot1 = 1,
            buttonSlot2 = 2,
            buttonSlot3 = 3,
            buttonSlot4 = 4,
            buttonSlot5 = 5,
            buttonSlot6 = 6,
            buttonSlot7 = 7;

    /**
     * Pixel size per sprite, read by draw to size each quad and by the touch methods as hit boxes.
     */
    int[] buttonWidths;
    int[] buttonHeights;
    GameWorld game;
    /**
     * Renderer whose spriteCount reset sets to 0 and confirm sets to 1.
     */
    QuadBatchRenderer screen;
    PanelMode mode;
    /**
     * Set only by confirm and cleared by reset.
     */
    boolean confirmed;

    /**
     * applyMode writes sprite index 7, so captionLines must be at least 240 for the size arrays to
     * hold 8 entries.
     */
    public ConfirmPanel(int captionLines, QuadBatchRenderer r, GameWorld g){
        super(captionLines, 1, g);
        allocateCells();
        allocateBuffers();
        // one size entry per sprite, each sprite taking 30 vertex floats
        int count = captionLines / 30;
        buttonWidths = new int[count];
        buttonHeights = new int[count];
        game = g;
        screen = r;
        // This only records the mode. Regions, sizes and the drawn count come from applyMode,
        // which needs layout to have placed sprite 0 first.
        setMode(PanelMode.Confirmation);
        // Nothing is drawn until applyMode sets the count to 4 or 8.
        spriteCount = 0;
        layout();
    }

    /**
     * Sizes sprite 0 from the margins and centres it. With horizontalMargin 40, leftOffset 0 and
     * screenWidth 720, it is 220 wide at x = 360 - 110 = 250, and y centres it in viewHeight.
     * Every other sprite is placed relative to this box, so this must run before applyMode.
     */
    void layout(){
        setRegion(buttonSlot0,0.55371094f, 0.19628906f, 0.4453125f, 0.19824219f);
        buttonWidths[buttonSlot0] = (int) (5.5*game.horizontalMargin);
        buttonHeights[buttonSlot0] = (int) (2.25*game.verticalMargin);
        positionData[slot0] = game.leftOffset + game.screenWidth /2 - buttonWidths[buttonSlot0]/2;
        positionData[slot1] = game.viewHeight /2 - buttonHeights[buttonSlot0]/2;
    }

    /**
     * Hides the panel by drawing no sprites, hides the linked renderer as well and clears the
     * confirmation.
     */
    void reset(){
        spriteCount = 0;
        confirmed = false;
        screen.spriteCount = 0;
    }

    /**
     * Packs each active sprite into 30 floats, six vertices of x, y, z, u, v, then draws them all
     * with one glDrawArrays call.
     */
    public void draw(float[] matrix, int numSprites){
        bufferIndex = 0;
        pairIndex = 0;
        itemCount = numSprites;

        // drawnCount is the sprite index. pairIndex moves by 2 for every sprite, active or not, so
        // positionData stays matched to it, while bufferIndex only moves for quads that are
        // written.
        for (drawnCount = 0; drawnCount < itemCount; drawnCount++) {
            cellOffsetX = uBase[drawnCount];
            cellEndX = uBase[drawnCount] + uSpan[drawnCount];
            cellOffsetV = vBase[drawnCount];
            cellEndV = vBase[drawnCount] + vSpan[drawnCount];

            // Pixels map to GL space: x starts at -aspectRatio, and y starts at 1.0 and decreases,
            // because pixel y grows down the screen.
            if(activeFlags[drawnCount]) {
                leftEdge = -renderer.aspectRatio + positionData[pairIndex] * renderer.pixelScaleX;
                topEdge = 1.0f - positionData[pairIndex + 1] * renderer.pixelScaleY;
                rightEdge = leftEdge + buttonWidths[drawnCount] * renderer.pixelScaleX;
                bottomEdge = topEdge - buttonHeights[drawnCount] * renderer.pixelScaleY;
                // Two triangles per quad, top-left, top-right, bottom-left and then top-right,
                // bottom-left, bottom-right, each carrying its matching texture corner.
                vertexData[bufferIndex] = leftEdge;
                vertexData[bufferIndex + 1] = topEdge;
                vertexData[bufferIndex + 2] = 0.0f;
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
            }else{
                // Skipped sprites lower the vertex count. With numSprites 8 and one inactive, the
                // call draws 7 * 6 = 42 vertices from 210 packed floats.
                numSprites--;
            }

            pairIndex += 2;
        }

        // The whole vertexData array is uploaded from the buffer start, but the draw reads only
        // the vertices packed this frame.
        vertexBuffer.rewind();
        vertexBuffer.put(vertexData).position(0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        if(renderer.gridSizeX != textureId){
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        }

        // renderer.gridSizeX keeps the last bound texture id, which is the value the check above
        // compares against.
        renderer.gridSizeX = textureId;
        GLES20.glUseProgram(shaderProgram);
        Matrix.multiplyMM(mvpMatrix, 0, matrix, 0, modelMatrix, 0);
        mvpLocation = GLES20.glGetUniformLocation(shaderProgram, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
        vertexBuffer.position(0);
        // The 20-byte stride is one 5-float vertex; positions start at float 0 and texture
        // coordinates at float 3 of the same buffer.
        GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        GLES20.glEnable(GLES20.GL_BLEND);
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA suits textures whose colours are already multiplied
        // by alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, numSprites * 6);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Sets the texture regions, sizes and positions for the chosen mode, all taken from sprite 0
     * as placed by layout, and sets how many sprites are drawn.
     */
    public void applyMode(PanelMode m){
        mode = m;

        switch(m) {
            // Sprite 1 sits a third of a horizontal margin in from sprite 0's left edge and
            // verticalMargin/3.2 below its top. Sprite 2 is centred across the viewport on that
            // row, and sprite 3 is centred 0.8 vertical margins lower.
            case NoCash:
                setRegion(buttonSlot1, 0.2734375f, 0.0f, 0.09765625f, 0.0859375f);
                setRegion(buttonSlot2, 0.7001953f, 0.076171875f, 0.29785156f, 0.07714844f);
                setRegion(buttonSlot3, 0f, 0.0f, 0.265625f, 0.080078125f);
                buttonWidths[buttonSlot1] = (int) (0.06125*game.viewWidth);
                buttonHeights[buttonSlot1] = (int) (0.0349025974025974*game.viewHeight);
                buttonWidths[buttonSlot2] = (int) (0.209375*game.viewWidth);
                buttonHeights[buttonSlot2] = (int) (0.0336850649350649*game.viewHeight);
                buttonWidths[buttonSlot3] = (int) (0.226875*game.viewWidth);
                buttonHeights[buttonSlot3] = (int) (0.0450487012987013*game.viewHeight);
                positionData[slot2] = positionData[slot0] + game.horizontalMargin /3;
                positionData[slot3] = (int)(positionData[slot1] + game.verticalMargin/3.2f);
                positionData[slot4] = game.viewportWidth/2 - buttonWidths[buttonSlot2]/2;
                positionData[slot5] = positionData[slot3];
                positionData[slot6] = game.viewportWidth/2 - buttonWidths[buttonSlot3]/2;
                positionData[slot7] = (int)(positionData[slot5] + game.verticalMargin*0.8);
                spriteCount = 4;

             break;
            // Sprites 1 to 3 follow the NoCash pattern, with a 0.9 margin drop for sprite 3.
            // Sprites 4 and 6 are margin-sized and share one region, placed inside sprite 0's left
            // and right edges, with sprites 5 and 7 centred on them.
            case Confirmation:
                setRegion(buttonSlot1, 0.42773438f, 0.0859375f, 0.083984375f, 0.083984375f);
                setRegion(buttonSlot2, 0.40234375f, 0.0f, 0.5966797f, 0.076171875f);
                setRegion(buttonSlot3, 0.6767578f, 0.15527344f, 0.32128906f, 0.041992188f);
                setRegion(buttonSlot4, 0.0f, 0.09667969f, 0.09765625f, 0.09765625f);
                setRegion(buttonSlot5, 0.19921875f, 0.09765625f, 0.0703125f, 0.056640625f);
                setRegion(buttonSlot6, 0.0f, 0.09667969f, 0.09765625f, 0.09765625f);
                setRegion(buttonSlot7, 0.27539062f, 0.09765625f, 0.061523438f, 0.057617188f);
                buttonWidths[buttonSlot1] = (int) (0.05375*game.viewWidth);
                buttonHeights[buttonSlot1] = (int) (0.0349025974025974*game.viewHeight);
                buttonWidths[buttonSlot3] = (int) (0.275625*game.viewWidth);
                buttonHeights[buttonSlot3] = (int) (0.0239448051948052*game.viewHeight);
                buttonWidths[buttonSlot4] = game.horizontalMargin;
                buttonHeights[buttonSlot4] = game.verticalMargin;
                buttonWidths[buttonSlot5] = (int) (0.09*game.viewWidth);
                buttonHeights[buttonSlot5] = (int) (0.0487012987012987*game.viewHeight);
                buttonWidths[buttonSlot6] = game.horizontalMargin;
                buttonHeights[buttonSlot6] = game.verticalMargin;
                buttonWidths[buttonSlot2] = (int) (0.420625*game.viewWidth);
                buttonHeights[buttonSlot2] = (int) (0.0332792207792208*game.viewHeight);
                buttonWidths[buttonSlot7] = (int) (0.09*game.viewWidth);
                buttonHeights[buttonSlot7] = (int) (0.0487012987012987*game.viewHeight);
                positionData[slot2] = positionData[slot0] + game.horizontalMargin /3;
                positionData[slot3] = (int)(positionData[slot1] + game.verticalMargin/3.2f);
                positionData[slot4] = game.viewportWidth/2 - buttonWidths[buttonSlot2]/2;
                positionData[slot5] = positionData[slot3];
                positionData[slot6] = game.viewportWidth/2 - buttonWidths[buttonSlot3]/2;
                positionData[slot7] = (int)(positionData[slot5] + game.verticalMargin*0.9);
                // Sprite 4 sits horizontalMargin/2.5 in from sprite 0's left edge, and sprite 6
                // ends the same distance in from its right edge. With sprite 0 at 250 and 220
                // wide, margin 40 and sprite 6 40 wide, sprite 4 is at 266 and sprite 6 at 250 +
                // 220 - 40 - 16 = 414.
                positionData[slot8] = (int)(positionData[slot0] + game.horizontalMargin/2.5);
                positionData[slot9] = (int)(positionData[slot1] + game.verticalMargin/1.1);
                // Centring subtracts integer halves: a 40-wide sprite 4 and a 64-wide sprite 5 put
                // sprite 5 at sprite 4's x + 20 - 32, i.e. 12 to the left.
                positionData[slot10] = positionData[slot8] + buttonWidths[buttonSlot4]/2 - buttonWidths[buttonSlot5]/2;
                positionData[slot11] = positionData[slot9] + buttonHeights[buttonSlot4]/2 - buttonHeights[buttonSlot5]/2;
                positionData[slot12] = (int)(positionData[slot0] + buttonWidths[buttonSlot0] -  buttonWidths[buttonSlot6] - game.horizontalMargin/2.5);
                positionData[slot13] = (int)(positionData[slot1] + game.verticalMargin/1.1);
                positionData[slot14] = positionData[slot12] + buttonWidths[buttonSlot6]/2 - buttonWidths[buttonSlot7]/2;
                positionData[slot15] = positionData[slot9] + buttonHeights[buttonSlot4]/2 - buttonHeights[buttonSlot5]/2;
                spriteCount = 8;

            break;
        }
    }

    /**
     * Hit-tests sprite 6 with the x edges inclusive and the y edges exclusive. On a hit it shows
     * the pressed cell (u 0.0996) if down is true, otherwise the normal cell (u 0.0), and returns
     * true. A miss returns false and leaves the region as it was.
     */
    public boolean onTouchDown(float x, float y, boolean down){
        if(x >= positionData[slot12] && x<=positionData[slot12] + buttonWidths[buttonSlot6] && y>positionData[slot13] && y<positionData[slot13] + buttonHeights[buttonSlot6]){
            setRegion(buttonSlot6,down ? 0.099609375f : 0.0f,0.09667969f,0.09765625f,0.09765625f);
            return true;
        }
        return false;
    }

    /**
     * Same test and region swap as onTouchDown, applied to sprite 4's box.
     */
    public boolean onTouchRelease(float x, float y, boolean down){
        if(x >= positionData[slot8] && x<=positionData[slot8] + buttonWidths[buttonSlot4] && y>positionData[slot9] && y<positionData[slot9] + buttonHeights[buttonSlot4]){
            setRegion(buttonSlot4,down ? 0.099609375f : 0.0f,0.09667969f,0.09765625f,0.09765625f);
            return true;
        }
        return false;
    }

    /**
     * Follows a moving touch for sprites 6 and 4: each shows the pressed cell while the point is
     * inside its box and the normal cell once the point leaves, using the same edge rules as the
     * touch methods.
     */
    public void updateButtons(float x, float y){
        if(x < positionData[slot12] || x> positionData[slot12]+ buttonWidths[buttonSlot6] || y<= positionData[slot13] || y>= positionData[slot13] + buttonHeights[buttonSlot6]
                 ){
            setRegion(buttonSlot6,0.0f,0.09667969f,0.09765625f,0.09765625f);
        }else{
            if(x >= positionData[slot12] && x<=positionData[slot12] + buttonWidths[buttonSlot6] && y>positionData[slot13] && y<positionData[slot13] + buttonHeights[buttonSlot6]){
                setRegion(buttonSlot6,0.099609375f,0.09667969f,0.09765625f,0.09765625f);
            }
        }

        if(x < positionData[slot8] || x> positionData[slot8]+ buttonWidths[buttonSlot4] || y<= positionData[slot9] || y>= positionData[slot9] + buttonHeights[buttonSlot4]
                ){
            setRegion(buttonSlot4,0.0f,0.09667969f,0.09765625f,0.09765625f);
        }else{
            if(x >= positionData[slot8] && x<=positionData[slot8] + buttonWidths[buttonSlot4] || y>positionData[slot9] && y<positionData[slot9] + buttonHeights[buttonSlot4]){
                setRegion(buttonSlot4,0.099609375f,0.09667969f,0.09765625f,0.09765625f);
            }
        }
    }

    /**
     * Stores a texture rectangle in 0..1 units as an origin plus a size, and draw adds the size to
     * get the far corner. For example, u 0.0 with width 0.0977 spans 0 to 0.0977.
     */
    public void setRegion(int regionSlot, float x, float y, float w, float h){
        uBase[regionSlot] = x;
        vBase[regionSlot] = y;
        uSpan[regionSlot] = w;
        vSpan[regionSlot] = h;
    }

    public void setMode(PanelMode m){
        mode = m;
    }

    /**
     * Marks the panel confirmed and lets the linked renderer draw one sprite.
     */
    void confirm(){
        confirmed = true;
        screen.spriteCount = 1;
    }

    boolean isConfirmed(){
        return confirmed;
    }

    /**
     * The two layouts applyMode switches on; setMode records a mode without applying it.
     */
    public enum PanelMode{
        NoCash,
        Confirmation;

    }
}
