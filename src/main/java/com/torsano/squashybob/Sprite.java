package com.torsano.squashybob;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * Base class for a textured quad drawn with GLES20. Positions are in screen pixels and are
 * converted to GL units through GameRenderer.aspectRatio and pixelScaleX/Y. Every GL call needs
 * the GL context's thread.
 */
public class Sprite {

    //reference to the game world
    protected GameWorld screen;

    // Define vertex shader code for position and texture coordinates
    String vertexShader =
            "uniform mat4 uMVPMatrix;" +
                    "attribute vec4 a_position;\n" +
                    "attribute vec2 a_texCoords;" +
                    "varying vec2 v_texCoords;" +

                    "void main()\n" +
                    "{\n" +
                    "gl_Position = uMVPMatrix * a_position;\n" +
                    "v_texCoords = a_texCoords;" +

                    "}";
    /**
     * Colour and alpha are both multiplied by opValue, giving premultiplied output. This matches
     * the GL_ONE, GL_ONE_MINUS_SRC_ALPHA blend, and opValue 0 makes the sprite fully transparent.
     */
    String fragmentShader =
            "precision mediump float;" +
                    "uniform float opValue;" +
                    "varying vec2 v_texCoords;" +
                    "uniform sampler2D u_baseMap;" +
                    "void main()" +
                    "{" +
                    "gl_FragColor = texture2D(u_baseMap, v_texCoords);" +
                    "gl_FragColor *= opValue;" +
                    "}";

    private boolean active = true;
    boolean falling = true;
    boolean jumping;
    boolean landed;
    boolean rising;
    boolean dead;
    boolean gameOver;

    public float screenX, screenY, realX, realY, lerpX, lerpY, savedY, savedX;
    public boolean xHit;
    float texelWidth;

    float gameOverTime = 0.3f;
    /**
     * This is computed once from 0.3, giving about 3.33. Any change to gameOverTime needs it
     * derived again.
     */
    float gameOverRate = 1 / gameOverTime;
    float yTime;
    float yVel;
    float scale = 1;
    public int width = 50;
    public int height = 50;
    float realHeight;
    private float top;
    private float right;
    private float bottom;
    private float left;
    int cols;
    int rows;
    float uStep;
    float vStep;
    float squashVelocity = 0.25f;
    float expandVelocity = 0.33333334f;
    boolean bouncing;
    boolean expanding;
    boolean beingSquashed;
    float scaleFactor;
    int baseHeightUnused;
    int halfHeight;

    /**
     * Four vertices of five floats each (x, y, z, u, v), which is a 20 byte stride.
     */
    float[] vertices = new float[5 * 4];
    FloatBuffer vertexBuffer;
    int spriteType;
    int frame;
    int spriteCount;
    int spriteRows;
    float frameRow;
    protected int textureId;
    private int program;
    int positionLocation;
    private int texCoordLocation;
    private int mvpLocation;

    private float texelStep;
    private float texelWidthScale;
    private int opValueLocation;
    float uvLeft;
    float uvRight;
    float uvTop;
    float uvBottom;


    private float centerY;

    private float[] modelMatrix = new float[16];

    private final float[] mvpMatrix = new float[16];
    private float centerX;


    public Sprite() {
        new ArrayList<>();
        setTransform(0f, 0f, 0f);
        // Client-side vertex arrays must be direct buffers in native byte order. Here that is 20
        // floats times 4 bytes, or 80 bytes.
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public Sprite(int spriteType, GameWorld screen) {
        this();
        this.screen = screen;
        this.spriteType = spriteType;
        // number of frames in each row of the sprite sheet
        if (spriteType == 1 || spriteType == 2 || spriteType == 6) {
            cols = 2;
        } else if (spriteType == 5) {
            cols = 5;
        } else if (spriteType == 8) {
            cols = 4;
        } else if (spriteType == 9) {
            cols = 9;
        } else if (spriteType == 60) {
            cols = 6;
        } else if (spriteType == 240) {
            cols = 20;
        } else {
            cols = spriteType;
        }
        // Rounds up to whole rows. For example, 240 frames in 20 columns gives (239 / 20) + 1 = 12
        // rows.
        rows = (spriteType - 1) / cols + 1;
        uStep = 1f / cols;
        vStep = 1f / rows;
    }


    /**
     * scale doubles as opacity. The uniform belongs to this sprite's program, so the program is
     * made current first.
     */
    public void setScale(float scale) {
        this.scale = scale;

        // Use the OpenGL program
        GLES20.glUseProgram(program);
        opValueLocation = GLES20.glGetUniformLocation(program, "opValue");
        GLES20.glUniform1f(opValueLocation, scale);

    }

    private boolean flagToggle;

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void setHeight(int height) {
        this.height = height;
    }


    public void setYTime(float time) {
        yTime = time;
        yVel = 1 / yTime;
    }

    public void setScreenX(float screenX) {
        this.screenX = screenX;
    }

    public void setScreenY(float screenY) {
        // Only Y is rounded to a whole pixel.
        this.screenY = Math.round(screenY);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }


    /**
     * Characters other than f, j, l, r, a, d and g are ignored.
     */
    public void setFlag(char whichFlag, boolean onOff) {
        if (whichFlag == 'f') {
            this.falling = onOff;
        } else if (whichFlag == 'j') {
            this.jumping = onOff;
        } else if (whichFlag == 'l') {
            this.landed = onOff;
        } else if (whichFlag == 'r') {
            this.rising = onOff;
        } else if (whichFlag == 'a') {
            this.active = onOff;
        } else if (whichFlag == 'd') {
            this.dead = onOff;
        } else if (whichFlag == 'g') {
            this.gameOver = onOff;
        }
    }

    public void loadTexture(GLSurfaceView gl, Bitmap sprite) {

        // Each sprite compiles its own program. setScale then reapplies the current opacity to it.
        program = GlUtils.createProgram(vertexShader, fragmentShader);
        // look up the texture sampler uniform
        GLES20.glGetUniformLocation(program, "u_baseMap");

        positionLocation = GLES20.glGetAttribLocation(program, "a_position");
        // get handle to the texture coordinate attribute
        texCoordLocation = GLES20.glGetAttribLocation(program, "a_texCoords");
        textureId = GlUtils.loadTexture(gl, sprite);
        setScale(scale);
        // The bitmap is recycled after upload, so callers must not use it afterwards.
        sprite.recycle();
    }


    /**
     * For example, a 512 wide strip gives texelWidthScale 1/512 and texelStep 2/512. The width is
     * read before initTexture recycles the bitmap.
     */
    public void loadImage(GLSurfaceView gl, Bitmap sprite) {
        //width of one texel in texture coordinates
        texelWidthScale = 1f / sprite.getWidth();
        //one texel is trimmed from each side of a frame
        texelStep = texelWidthScale * 2;

        loadTexture(gl, sprite);
    }

    /**
     * Overrides the grid derived in the constructor.
     */
    public void setGrid(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
        this.uStep = 1f / cols;
        this.vStep = 1f / rows;
    }

    public void setYTimeScale(float time) {
        yTime = time;
        yVel = 1 / yTime;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void updateYVel() {
        this.yVel = 1 / this.yTime;
    }

    /**
     * Reuses an already uploaded texture id and records it in GameRenderer.gridSizeX as bound.
     */
    public void shareTexture(int id) {

        program = GlUtils.createProgram(vertexShader, fragmentShader);
        // look up the texture sampler uniform
        GLES20.glGetUniformLocation(program, "u_baseMap");

        positionLocation = GLES20.glGetAttribLocation(program, "a_position");
        // get handle to the texture coordinate attribute
        texCoordLocation = GLES20.glGetAttribLocation(program, "a_texCoords");
        // bind the texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        GameRenderer.gridSizeX = id;
        textureId = id;
        setScale(scale);
    }


    public void setPosition(float x, float y) {
        setTransform(x, y, texelWidth);
    }


    public void decreaseYTime(float time) {
        this.yTime -= time;
    }


    public void drawAt(float screenX, float screenY, float[] viewProjectionMatrix) {
// Coordinates
        left = -GameRenderer.aspectRatio + screenX * GameRenderer.pixelScaleX;
        top = 1 - screenY * GameRenderer.pixelScaleY;
        right = (left + width * GameRenderer.pixelScaleX);
        bottom = (top - height * GameRenderer.pixelScaleY);

        // Each vertex holds the position x, y, z followed by the
        // texture coordinates u and v.
        vertices[0] = left;
        vertices[1] = top;
        vertices[2] = 0f;
        vertices[3] = 0;
        vertices[4] = 0;
        vertices[5] = right;
        vertices[6] = top;
        vertices[7] = 0f;
        vertices[8] = 1;
        vertices[9] = 0;
        vertices[10] = left;
        vertices[11] = bottom;
        vertices[12] = 0f;
        vertices[13] = 0;
        vertices[14] = 1;
        vertices[15] = right;
        vertices[16] = bottom;
        vertices[17] = 0f;
        vertices[18] = 1;
        vertices[19] = 1;


        // Stuff it into our float buffer.
        vertexBuffer.rewind();
        vertexBuffer.put(vertices).position(0);


        // Bind the texture for use in our Sprite unless it is already bound.
        if (GameRenderer.gridSizeX != textureId) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        }
        GameRenderer.gridSizeX = textureId;

        // Use the OpenGL program
        GLES20.glUseProgram(program);

        // Combine the model matrix with the projection and camera view
        // Note that the view projection matrix *must be first* in order
        // for the matrix multiplication product to be correct.
        Matrix.multiplyMM(mvpMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
        // Get handle to the MVP matrix uniform
        mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");

        // attach the matrix to our shader programme
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);

        vertexBuffer.position(0);
        // The stride of 20 bytes is five floats of 4 bytes.
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false,
                20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);

        // Pass in the texture coordinates
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false,
                20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        // Enable blending for transparency
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void drawFrame(float screenX, float screenY, float[] viewProjectionMatrix) {

        // Integer division gives the row, and frame minus row times cols gives the column. For
        // example, cols 4, rows 2 and frame 6 give u 0.5..0.75 and v 0.5..1.0. frame must stay
        // below cols*rows, or v runs past 1.
        frameRow = frame / cols;
        // Pass in the texture coordinate information
        uvLeft = (frame - frame / cols * cols) * uStep;
        uvRight = uvLeft + uStep;
        uvTop = frameRow / rows;
        uvBottom = uvTop + vStep;
// Coordinates
        left = -GameRenderer.aspectRatio + screenX * GameRenderer.pixelScaleX;
        top = 1 - screenY * GameRenderer.pixelScaleY;
        right = (left + width * GameRenderer.pixelScaleX);
        bottom = (top - height * GameRenderer.pixelScaleY);

        vertices[0] = left;
        vertices[1] = top;
        vertices[2] = 0f;
        vertices[3] = uvLeft;
        vertices[4] = uvTop;
        vertices[5] = right;
        vertices[6] = top;
        vertices[7] = 0f;
        vertices[8] = uvRight;
        vertices[9] = uvTop;
        vertices[10] = left;
        vertices[11] = bottom;
        vertices[12] = 0f;
        vertices[13] = uvLeft;
        vertices[14] = uvBottom;
        vertices[15] = right;
        vertices[16] = bottom;
        vertices[17] = 0f;
        vertices[18] = uvRight;
        vertices[19] = uvBottom;
        // Stuff it into our float buffer.
        vertexBuffer.rewind();
        vertexBuffer.put(vertices).position(0);

        // Bind the texture for use in our Sprite unless it is already bound.
        if (GameRenderer.gridSizeX != textureId) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        }
        GameRenderer.gridSizeX = textureId;

        // Use the OpenGL program
        GLES20.glUseProgram(program);

        // Combine the model matrix with the projection and camera view
        // Note that the view projection matrix *must be first* in order
        // for the matrix multiplication product to be correct.
        Matrix.multiplyMM(mvpMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
        // Get handle to the MVP matrix uniform
        mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");

        // attach the matrix to our shader programme
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);

        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false,
                20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);

        // Pass in the texture coordinates
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false,
                20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        // Enable blending for transparency
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Samples one frame of a horizontal strip. frame is a float, so the division is floating point
     * and fractional frames are allowed.
     */
    public void drawStrip(float screenX, float screenY, float[] viewProjectionMatrix, int frameCount, float frame) {

        // Pass in the texture coordinate information
        uvLeft = texelWidthScale + frame / frameCount;
        // One texel is trimmed from each side so neighbouring frames don't bleed in. For example,
        // 512 wide, 4 frames and frame 1 give u 0.25195..0.49805. Without initScaledTexture the
        // trim is 0.
        uvRight = uvLeft + 1f / frameCount - texelStep;

// Coordinates
        left = -GameRenderer.aspectRatio + screenX * GameRenderer.pixelScaleX;
        top = 1 - screenY * GameRenderer.pixelScaleY;
        right = (left + width * GameRenderer.pixelScaleX);
        bottom = (top - height * GameRenderer.pixelScaleY);

        vertices[0] = left;
        vertices[1] = top;
        vertices[2] = 0f;
        vertices[3] = uvLeft;
        vertices[4] = 0;
        vertices[5] = right;
        vertices[6] = top;
        vertices[7] = 0f;
        vertices[8] = uvRight;
        vertices[9] = 0;
        vertices[10] = left;
        vertices[11] = bottom;
        vertices[12] = 0f;
        vertices[13] = uvLeft;
        vertices[14] = 1;
        vertices[15] = right;
        vertices[16] = bottom;
        vertices[17] = 0f;
        vertices[18] = uvRight;
        vertices[19] = 1;

        // Stuff it into our float buffer.
        vertexBuffer.rewind();
        vertexBuffer.put(vertices).position(0);

        // Bind the texture for use in our Sprite unless it is already bound.
        if (GameRenderer.gridSizeX != textureId) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        }
        GameRenderer.gridSizeX = textureId;

        // Use the OpenGL program
        GLES20.glUseProgram(program);

        // Combine the model matrix with the projection and camera view
        // Note that the view projection matrix *must be first* in order
        // for the matrix multiplication product to be correct.
        Matrix.multiplyMM(mvpMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
        // Get handle to the MVP matrix uniform
        mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");

        // attach the matrix to our shader programme
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);

        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false,
                20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);

        // Pass in the texture coordinates
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false,
                20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        // Enable blending for transparency
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public int getHeight() {
        return this.height;
    }

    public int getSpriteCount() {
        return this.spriteCount;
    }

    public int getSpriteRows() {
        return this.spriteRows;
    }

    public float getLerpX() {
        return this.lerpX;
    }

    public float getLerpY() {
        return this.lerpY;
    }

    public float getScale() {
        return this.scale;
    }

    public float getScreenX() {
        return this.screenX;
    }

    public float getScreenY() {
        return this.screenY;
    }

    public boolean getFlag(char whichFlag) {
        if (whichFlag == 'f') {
            return this.falling;
        } else if (whichFlag == 'j') {
            return this.jumping;
        } else if (whichFlag == 'l') {
            return this.landed;
        } else if (whichFlag == 'r') {
            return this.rising;
        } else if (whichFlag == 'a') {
            return this.active;
        } else if (whichFlag == 'd') {
            return this.dead;
        } else if (whichFlag == 'g') {
            return this.gameOver;
        }
        return false;
    }

    public int getTextureId() {
        return this.textureId;
    }

    public float getYTime() {
        return this.yTime;
    }

    public int getWidth() {
        return this.width;
    }

    public void lerpToReal() {
        // Moves from the saved position toward the current one by screen.getScaleY(). For example,
        // saved 100, current 120 and factor 0.25 give 105.
        this.lerpX = savedX + (screenX - savedX) * screen.getScaleY();
        this.lerpY = savedY + (screenY - savedY) * screen.getScaleY();
    }

    public void advanceY() {
        // realY is a fraction of screenHeight, and screenY is derived again from it.
        this.realY += this.yVel * screen.getScaleX();
        this.screenY = realY * screen.screenHeight;
    }

    public void toggleFlag(char whichFlag) {
        // For unknown characters getFlag returns false, and the resulting set is ignored.
        this.flagToggle = getFlag(whichFlag);
        this.flagToggle = !this.flagToggle;
        setFlag(whichFlag, this.flagToggle);
    }

    public void savePosition() {
        this.savedX = this.screenX;
        this.savedY = this.screenY;
    }

    /**
     * The vertices already carry the position, so this matrix only rotates, by degrees, about the
     * quad's centre. The pivot is fixed when this is called, so a moved sprite needs it called
     * again to rotate about its new centre.
     */
    public void setTransform(float screenX, float screenY, float rotation) {
        // Coordinates
        left = -GameRenderer.aspectRatio + screenX * GameRenderer.pixelScaleX;
        top = 1 - screenY * GameRenderer.pixelScaleY;
        right = (left + width * GameRenderer.pixelScaleX);
        bottom = (top - height * GameRenderer.pixelScaleY);

        centerX = (left) + ((right) - (left)) / 2;
        centerY = (bottom) + ((top) - (bottom)) / 2;

        // build the model matrix rotating around the sprite's centre
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, centerX, centerY, 0); // Pivot
        // The axis is normalised to Z, and the angle is negated so that positive values turn
        // clockwise on screen.
        Matrix.rotateM(modelMatrix, 0, -rotation, 0f, 0f, .1f);
        Matrix.translateM(modelMatrix, 0, -centerX, -centerY, 0); // unPivot
    }

    /**
     * Same effect as savePosition.
     */
    public void syncSavedPosition() {
        this.savedX = this.screenX;
        this.savedY = this.screenY;
    }

    public void computeRealX() {
        // Converts to a fraction of the screen. For example, 240 on a 480 wide screen gives 0.5.
        this.realX = this.screenX / screen.screenWidth;
    }

    public void computeRealY() {
        this.realY = this.screenY / screen.screenHeight;
    }


}
