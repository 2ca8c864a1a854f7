/*
 * Batches many same-sized textured quads into one vertex array and draws them with a single OpenGL
 * ES 2.0 call, using a shader that samples one texture and scales the whole color by a shared
 * opacity. Callers keep pixel positions as x and y pairs, plus an animation frame per quad. Each
 * draw method turns every pair into six vertices of five floats, copies the array into a direct
 * buffer, binds the texture only when the shared last-bound id differs, and multiplies the
 * caller's matrix by the model matrix. Separate arrays keep each position as a fraction of the
 * screen size; they are moved through reciprocal factors and converted back to pixels, and a
 * previous-position array allows interpolation. allocateBuffers and allocateCells must run before
 * the per-slot methods, and loadSheet, loadPalette or setTexture must build the program before any
 * draw.
 */
package com.torsano.squashybob;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class QuadBatchRenderer
{
    /**
     * Current animation frame of each quad, one entry per 30 floats of vertex data; drawGrid turns
     * it into an atlas column and row.
     */
    float[] frames;
    float cellOffsetX;
    float cellEndX;
    float cellOffsetV;
    float cellEndV;
    float scrollOffset;
    /**
     * Each position component as a fraction of screen width, screen height or a caller's scale,
     * with one entry per positionData entry.
     */
    float[] normalizedPos;
    /**
     * Reciprocal of each factor, used as the multiplier when moving normalizedPos; only setFactor,
     * assignFactor, refreshInverse and updateInverse write it.
     */
    float[] inverseFactors;
    float[] factors;
    int[] spriteIds;
    float[] normOffsets;
    int[] spareIndices;
    boolean[] enabled;
    /**
     * Width of one texel as a fraction of the palette bitmap, e.g. 0.004 for a 250-pixel-wide
     * bitmap.
     */
    float texelWidth;
    float[] frameRows;
    /**
     * Positions saved by resetPair, the start point that onResume blends from.
     */
    int[] previousPositions;
    int[] interpolatedPositions;
    int drawnCount;
    int spriteCount;
    int shaderProgram;
    int positionAttrib;
    int texCoordAttrib;
    int textureId;
    /**
     * Edges in GL coordinates of the quad built most recently, overwritten for every quad in a
     * draw.
     */
    float leftEdge;
    float rightEdge;
    float topEdge;
    float bottomEdge;
    public int mvpLocation;
    private int opacityHandle;
    /**
     * bufferIndex is the float offset into vertexData and pairIndex the offset into the position
     * array; each draw resets both to 0.
     */
    int bufferIndex;
    int pairIndex;
    String vertexShaderCode = "uniform mat4 uMVPMatrix;" +
            "attribute vec4 a_position;\n" +
            "attribute vec2 a_texCoords;" +
            "varying vec2 v_texCoords;" +
            "void main()\n" +
            "{\n" +
            "gl_Position = uMVPMatrix * a_position;\n" +
            "v_texCoords = a_texCoords;" +
            "}";
    String fragmentShaderCode = "precision mediump float;" +
            "uniform float opValue;" +
            "varying vec2 v_texCoords;" +
            "uniform sampler2D u_baseMap;" +
            "void main()" +
            "{" +
            "gl_FragColor = texture2D(u_baseMap, v_texCoords);" +
            "gl_FragColor *= opValue;" +
            "}";
    float[] modelMatrix = new float[16];
    final float[] mvpMatrix = new float[16];
    float opacity;
    /**
     * Thirty floats per quad: six vertices of x, y, z, u and v.
     */
    float[] vertexData;
    /**
     * Pixel positions: x at even indices and y at odd ones, two per quad, since 30 / 15 = 2.
     */
    int[] positionData;
    public int spriteWidth;
    public int spriteHeight;
    FloatBuffer vertexBuffer;
    GameWorld gameWorld;
    int gridColumns;
    int gridRows;
    float cellWidth;
    float cellHeight;

    /**
     * With 30 floats per quad, i10 = 300 gives room for 10 quads and 20 position ints.
     */
    public QuadBatchRenderer(int i10)
    {
        new ArrayList<>();
        this.opacity = 1.0f;
        this.vertexData = new float[i10];
        this.positionData = new int[i10 / 15];
        this.spriteWidth = 50;
        this.spriteHeight = 50;
        // A fresh float[16] is all zeros, so without this the model matrix would collapse every
        // vertex; with zero rotation it becomes the identity.
        setupTransform(0.0f, 0.0f, 0.0f);
        // Four bytes per float, in native byte order, so that GL reads the floats as Java wrote
        // them.
        this.vertexBuffer = ByteBuffer.allocateDirect(this.vertexData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public QuadBatchRenderer(int i10, int i11, GameWorld gameWorld)
    {
        this(i10);
        this.gameWorld = gameWorld;
        // Number of atlas columns for the given frame count
        int i12 = 2;
        // Traced mappings: 4 gives 2 columns, 5 gives 5, 6 gives 6, 12 gives 4, 60 falls through
        // with 6, and any other count becomes one row of that many columns.
        if (i11 != 4) {
            i12 = 5;
            if (i11 != 5) {
                i12 = 6;
                if (i11 != 6) {
                    if (i11 == 12) {
                        i12 = 4;
                    } else if (i11 != 60) {
                        i12 = i11;
                    }
                }
            }
        }
        this.gridColumns = i12;
        // Rows are the ceiling of count / columns: 12 frames in 4 columns give 3 rows, so
        // cellWidth is 0.25 and cellHeight is 1/3.
        this.gridRows = ((i11 - 1) / this.gridColumns) + 1;
        this.cellWidth = 1.0f / i12;
        this.cellHeight = 1.0f / this.gridRows;
    }

    /**
     * Moves a normalized position back by the given amount.
     */
    public void decreasePosition(int i10, float f10)
    {
        float[] fArr = this.normalizedPos;
        // The step is divided by the slot's factor; with factor 2 and f10 = 0.1, the position
        // drops by 0.05.
        fArr[i10] = fArr[i10] - (this.inverseFactors[i10] * f10);
    }

    /**
     * Moves a normalized position back by one world step.
     */
    public void decreasePositionByStep(int i10)
    {
        float[] fArr = this.normalizedPos;
        // One world step is gameWorld.getScaleX(), divided by the slot's factor.
        fArr[i10] = fArr[i10] - (this.inverseFactors[i10] * this.gameWorld.getScaleX());
    }

    /**
     * Moves a normalized position forward by one world step.
     */
    public void increasePositionByStep(int i10)
    {
        float[] fArr = this.normalizedPos;
        fArr[i10] = fArr[i10] + (this.inverseFactors[i10] * this.gameWorld.getScaleX());
    }

    /**
     * Moves a normalized position forward by the given amount.
     */
    public void increasePosition(int i10, float f10)
    {
        float[] fArr = this.normalizedPos;
        fArr[i10] = fArr[i10] + (this.inverseFactors[i10] * f10);
    }

    /**
     * Toggles the enabled state of a slot.
     */
    public void toggleEnabled(int i10)
    {
        boolean[] zArr = this.enabled;
        zArr[i10] = !zArr[i10];
    }

    /**
     * Converts a normalized horizontal position to screen pixels.
     */
    public void syncAt(int i10)
    {
        // Rounds to the nearest pixel: 0.5 at a width of 1080 gives 540.
        this.positionData[i10] = Math.round(this.normalizedPos[i10] * this.gameWorld.screenWidth);
    }

    /**
     * Converts a normalized position to pixels using the given scale.
     */
    public void snapScaled(int i10, int i11)
    {
        // Same as syncAt, but against a caller-supplied scale instead of the screen width.
        this.positionData[i10] = Math.round(this.normalizedPos[i10] * i11);
    }

    /**
     * Converts a normalized vertical position to screen pixels.
     */
    public void snapY(int i10)
    {
        // Truncates instead of rounding, so 0.999 at a height of 1920 (1918.08) gives 1918.
        this.positionData[i10] = (int) (this.normalizedPos[i10] * this.gameWorld.screenHeight);
    }

    /**
     * Remembers the current position for later interpolation.
     */
    public void resetPair(int i10)
    {
        // onResume blends from this saved value toward whatever positionData holds afterwards.
        this.previousPositions[i10] = this.positionData[i10];
    }

    /**
     * Builds the model matrix, rotating the quad around its center.
     */
    public void setupTransform(float f10, float f11, float f12)
    {
        // Pixels map to GL space with x starting at -aspectRatio and y starting at 1 at the top,
        // decreasing downward by pixelScaleY per pixel.
        float f13 = -GameRenderer.aspectRatio + (f10 * GameRenderer.pixelScaleX);
        this.leftEdge = f13;
        float f14 = 1.0f - (f11 * GameRenderer.pixelScaleY);
        this.topEdge = f14;
        float f15 = (this.spriteWidth * GameRenderer.pixelScaleX) + f13;
        this.rightEdge = f15;
        float f16 = f14 - (this.spriteHeight * GameRenderer.pixelScaleY);
        this.bottomEdge = f16;
        // The center uses the current spriteWidth and spriteHeight, so setSpriteSize must come
        // first for the rotation pivot to match the quad.
        float f17 = f13 + ((f15 - f13) / 2.0f);
        float f18 = f16 + ((f14 - f16) / 2.0f);
        Matrix.setIdentityM(this.modelMatrix, 0);
        // Translating to the center, rotating by -f12 degrees and translating back turns the quad
        // about its own center instead of the GL origin.
        Matrix.translateM(this.modelMatrix, 0, f17, f18, 0.0f);
        Matrix.rotateM(this.modelMatrix, 0, -f12, 0.0f, 0.0f, 0.1f);
        Matrix.translateM(this.modelMatrix, 0, -f17, -f18, 0.0f);
    }

    /**
     * Normalizes a pixel position against the screen width.
     */
    public void resetHorizontal(int i10)
    {
        // Inverse of syncAt: 540 at a width of 1080 gives 0.5.
        this.normalizedPos[i10] = (float) this.positionData[i10] / this.gameWorld.screenWidth;
    }

    /**
     * Normalizes a pixel position against the given scale.
     */
    public void updateScaled(int i10, int i11)
    {
        this.normalizedPos[i10] = (float) this.positionData[i10] / i11;
    }

    /**
     * Normalizes a pixel position against the screen height.
     */
    public void resetVertical(int i10)
    {
        this.normalizedPos[i10] = (float) this.positionData[i10] / this.gameWorld.screenHeight;
    }

    /**
     * Sets the enabled state of a slot.
     */
    public void setEnabled(int i10, boolean z10)
    {
        this.enabled[i10] = z10;
    }

    /**
     * Allocates per-quad animation frame buffers.
     */
    public void allocateCells()
    {
        float[] fArr = this.vertexData;
        // One entry per quad; this must run before setFrame, nextFrame or drawGrid touch frames.
        this.frames = new float[(fArr.length / 30)];
        this.frameRows = new float[(fArr.length / 30)];
    }

    /**
     * Sets the x and y pixel position starting at the given index.
     */
    public void setPosition(int i10, int i11, int i12)
    {
        int[] iArr = this.positionData;
        iArr[i10] = i11;
        iArr[i10 + 1] = i12;
    }

    /**
     * Sets a single raw pixel position value.
     */
    public void setPositionValue(int i10, int i11)
    {
        this.positionData[i10] = i11;
    }

    /**
     * Sets the animation frame of a quad.
     */
    public void setFrame(int i10, int i11)
    {
        this.frames[i10] = i11;
    }

    /**
     * Sets the animation frame of a quad.
     */
    public void setFrameIndex(int i10, int i11)
    {
        this.frames[i10] = i11;
    }

    /**
     * Allocates per-slot movement and state buffers.
     */
    public void allocateBuffers()
    {
        float[] fArr = this.vertexData;
        // One entry per position component, matching positionData's length.
        this.normalizedPos = new float[(fArr.length / 15)];
        this.normOffsets = new float[(fArr.length / 15)];
        float[] extraValues = new float[(fArr.length / 15)];
        this.inverseFactors = new float[(fArr.length / 15)];
        this.factors = new float[(fArr.length / 15)];
        this.enabled = new boolean[(fArr.length / 15)];
        this.spriteIds = new int[(fArr.length / 15)];
        this.spareIndices = new int[(fArr.length / 15)];
        boolean[] pairFlags = new boolean[(fArr.length / 30)];
        this.previousPositions = new int[(fArr.length / 15)];
        this.interpolatedPositions = new int[(fArr.length / 15)];
    }

    /**
     * Sets the number of quads to draw.
     */
    public void setSpriteCount(int i10)
    {
        this.spriteCount = i10;
    }

    /**
     * Sets the shared alpha applied to every quad.
     */
    public void setOpValue(float f10)
    {
        this.opacity = f10;
        // glUniform writes to the program in use, so the program is made current first; opacity is
        // kept so that setTexture can send it again.
        GLES20.glUseProgram(this.shaderProgram);
        this.opacityHandle = GLES20.glGetUniformLocation(this.shaderProgram, "opValue");
        GLES20.glUniform1f(this.opacityHandle, f10);
    }

    /**
     * Sets the quad size in pixels.
     */
    public void setSpriteSize(int i10, int i11)
    {
        this.spriteWidth = i10;
        this.spriteHeight = i11;
    }

    /**
     * Creates the shader program and uploads the texture from the bitmap.
     */
    public void loadSheet(GLSurfaceView gLSurfaceView, Bitmap bitmap)
    {
        this.shaderProgram = GlUtils.createProgram(this.vertexShaderCode, this.fragmentShaderCode);
        GLES20.glGetUniformLocation(this.shaderProgram, "u_baseMap");
        this.positionAttrib = GLES20.glGetAttribLocation(this.shaderProgram, "a_position");
        this.texCoordAttrib = GLES20.glGetAttribLocation(this.shaderProgram, "a_texCoords");
        // The texture is uploaded before the bitmap is recycled, so the caller must not use the
        // bitmap after this call.
        this.textureId = GlUtils.loadTexture(gLSurfaceView, bitmap);
        setOpValue(1.0f);
        bitmap.recycle();
    }

    /**
     * Records the texel width of the bitmap and initializes from it.
     */
    public void loadPalette(GLSurfaceView gLSurfaceView, Bitmap bitmap)
    {
        // Read here because loadSheet recycles the bitmap.
        this.texelWidth = 1.0f / bitmap.getWidth();
        loadSheet(gLSurfaceView, bitmap);
    }

    /**
     * Sets a slot factor and refreshes its reciprocal.
     */
    public void setFactor(int i10, float f10)
    {
        float[] fArr = this.factors;
        fArr[i10] = f10;
        // The reciprocal is cached so that each move multiplies instead of dividing; a factor of 0
        // gives an infinite reciprocal rather than an exception.
        this.inverseFactors[i10] = 1.0f / fArr[i10];
    }

    /**
     * Adds to a slot factor.
     */
    public void addFactor(int i10, float f10)
    {
        float[] fArr = this.factors;
        // Only factors changes here; moves keep using the old reciprocal until refreshInverse or
        // updateInverse runs.
        fArr[i10] = fArr[i10] + f10;
    }

    /**
     * Sets a slot factor and refreshes its reciprocal.
     */
    public void assignFactor(int i10, float f10)
    {
        float[] fArr = this.factors;
        fArr[i10] = f10;
        this.inverseFactors[i10] = 1.0f / fArr[i10];
    }

    /**
     * Scrolls forward by the given amount.
     */
    public void scroll(float f10)
    {
        this.scrollOffset += f10;
    }

    /**
     * Recomputes the reciprocal of a slot factor.
     */
    public void refreshInverse(int i10)
    {
        this.inverseFactors[i10] = 1.0f / this.factors[i10];
    }

    /**
     * Recreates the shader program and binds an existing texture.
     */
    public void setTexture(int i10)
    {
        this.shaderProgram = GlUtils.createProgram(this.vertexShaderCode, this.fragmentShaderCode);
        GLES20.glGetUniformLocation(this.shaderProgram, "u_baseMap");
        this.positionAttrib = GLES20.glGetAttribLocation(this.shaderProgram, "a_position");
        this.texCoordAttrib = GLES20.glGetAttribLocation(this.shaderProgram, "a_texCoords");
        // Binds the given id and records it as the last-bound texture, so the next draw with the
        // same id skips its own bind; nothing is uploaded.
        GLES20.glBindTexture(3553, i10);
        GameRenderer.gridSizeX = i10;
        this.textureId = i10;
        // A newly linked program starts with its uniforms at zero, so without this opValue would
        // be 0 and every fragment would come out fully transparent.
        setOpValue(this.opacity);
    }

    /**
     * Stores an offset pair normalized against the screen width.
     */
    public void setOffset(int i10, int i11, int i12)
    {
        float[] fArr = this.normOffsets;
        int i13 = this.gameWorld.screenWidth;
        // Both values are divided by the width: (540, 960) at a width of 1080 gives 0.5 and about
        // 0.889.
        fArr[i10] = (float) i11 / i13;
        fArr[i10 + 1] = (float) i12 / i13;
    }

    /**
     * Draws every quad at its stored position with the full texture.
     */
    public void drawSprites(float[] fArr)
    {
        // Vertices are rewritten from the start of vertexData on every draw.
        this.bufferIndex = 0;
        this.pairIndex = 0;
        this.drawnCount = 0;
        while (this.drawnCount < this.spriteCount)
        {
            int i10 = this.pairIndex;
            // Same pixel-to-GL mapping as setupTransform, using the stored positionData pair.
            this.leftEdge = -GameRenderer.aspectRatio + (this.positionData[i10] * GameRenderer.pixelScaleX);
            this.topEdge = 1.0f - (this.positionData[i10 + 1] * GameRenderer.pixelScaleY);
            this.rightEdge = (this.spriteWidth * GameRenderer.pixelScaleX) + this.leftEdge;
            this.bottomEdge = this.topEdge - (this.spriteHeight * GameRenderer.pixelScaleY);
            float[] fArr2 = this.vertexData;
            int i11 = this.bufferIndex;
            // First triangle is top-left, top-right, bottom-left and the second is top-right,
            // bottom-left, bottom-right; texture v is 0 at the top, so the whole image shows
            // upright.
            fArr2[i11] = this.leftEdge;
            fArr2[i11 + 1] = this.topEdge;
            fArr2[i11 + 2] = 0.0f;
            fArr2[i11 + 3] = 0.0f;
            fArr2[i11 + 4] = 0.0f;
            fArr2[i11 + 5] = this.rightEdge;
            fArr2[i11 + 6] = this.topEdge;
            fArr2[i11 + 7] = 0.0f;
            fArr2[i11 + 8] = 1.0f;
            fArr2[i11 + 9] = 0.0f;
            fArr2[i11 + 10] = this.leftEdge;
            fArr2[i11 + 11] = this.bottomEdge;
            fArr2[i11 + 12] = 0.0f;
            fArr2[i11 + 13] = 0.0f;
            fArr2[i11 + 14] = 1.0f;
            fArr2[i11 + 15] = this.rightEdge;
            fArr2[i11 + 16] = this.topEdge;
            fArr2[i11 + 17] = 0.0f;
            fArr2[i11 + 18] = 1.0f;
            fArr2[i11 + 19] = 0.0f;
            fArr2[i11 + 20] = this.leftEdge;
            fArr2[i11 + 21] = this.bottomEdge;
            fArr2[i11 + 22] = 0.0f;
            fArr2[i11 + 23] = 0.0f;
            fArr2[i11 + 24] = 1.0f;
            fArr2[i11 + 25] = this.rightEdge;
            fArr2[i11 + 26] = this.bottomEdge;
            fArr2[i11 + 27] = 0.0f;
            fArr2[i11 + 28] = 1.0f;
            fArr2[i11 + 29] = 1.0f;
            this.bufferIndex = i11 + 30;
            this.pairIndex = i10 + 2;
            this.drawnCount++;
        }
        this.vertexBuffer.rewind();
        // The whole array is copied, but only spriteCount * 6 vertices are drawn, so stale data
        // past that point is ignored.
        this.vertexBuffer.put(this.vertexData).position(0);
        // GameRenderer.gridSizeX is shared across renderers as the last-bound texture id, which
        // lets batches that share a texture skip the bind.
        if (GameRenderer.gridSizeX != this.textureId)
        {
            GLES20.glBindTexture(3553, this.textureId);
        }
        GameRenderer.gridSizeX = this.textureId;
        GLES20.glUseProgram(this.shaderProgram);
        // The caller's matrix times the model matrix, so the setupTransform rotation applies to
        // the whole batch.
        Matrix.multiplyMM(this.mvpMatrix, 0, fArr, 0, this.modelMatrix, 0);
        this.mvpLocation = GLES20.glGetUniformLocation(this.shaderProgram, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(this.mvpLocation, 1, false, this.mvpMatrix, 0);
        this.vertexBuffer.position(0);
        // The stride is 20 bytes, i.e. 5 floats: positions take 3 floats at offset 0 and texture
        // coordinates 2 floats starting at float 3.
        GLES20.glVertexAttribPointer(this.positionAttrib, 3, 5126, false, 20, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionAttrib);
        this.vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, 5126, false, 20, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordAttrib);
        // The capability is switched on only around this draw and switched off after it, so it
        // does not carry into other draw calls.
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(1, 771);
        // Six vertices per quad; spriteCount must not exceed vertexData.length / 30.
        GLES20.glDrawArrays(4, 0, this.spriteCount * 6);
        GLES20.glDisable(3042);
    }

    /**
     * Scrolls back by the given amount.
     */
    public void scrollBack(float f10)
    {
        this.scrollOffset -= f10;
    }

    /**
     * Draws every quad with its current animation frame from the texture atlas.
     */
    public void drawGrid(int[] iArr, float[] fArr)
    {
        this.bufferIndex = 0;
        this.pairIndex = 0;
        for (int i10 = 0; i10 < this.spriteCount; i10++)
        {
            float[] fArr1 = this.frames;
            // Example with 4 columns and 3 rows: frame 6 lies in column 2 (u 0.5 to 0.75) and row
            // 1 (v 1/3 to 2/3).
            float f10 = fArr1[i10];
            int i11 = this.gridColumns;
            float f12 = this.cellWidth;
            // Column of the frame within the atlas
            float f13 = (f10 - (((int) (fArr1[i10] / i11)) * i11)) * f12;
            this.cellOffsetX = f13;
            float f14 = f12 + f13;
            this.cellEndX = f14;
            float[] fArr2 = this.frameRows;
            // The row is the whole part of frame / columns; v stays within 0 to 1 only while the
            // frame is below gridColumns * gridRows.
            fArr2[i10] = (int) (fArr1[i10] / i11);
            float f15 = fArr2[i10] / this.gridRows;
            this.cellOffsetV = f15;
            float f16 = this.cellHeight + f15;
            this.cellEndV = f16;
            int i12 = this.pairIndex;
            // Positions come from the caller's array, not positionData, using the same even-x,
            // odd-y layout.
            float f17 = -GameRenderer.aspectRatio + (iArr[i12] * GameRenderer.pixelScaleX);
            this.leftEdge = f17;
            float f18 = 1.0f - (iArr[i12 + 1] * GameRenderer.pixelScaleY);
            this.topEdge = f18;
            float f19 = (this.spriteWidth * GameRenderer.pixelScaleX) + f17;
            this.rightEdge = f19;
            float f20 = f18 - (this.spriteHeight * GameRenderer.pixelScaleY);
            this.bottomEdge = f20;
            float[] fArr4 = this.vertexData;
            int i13 = this.bufferIndex;
            fArr4[i13] = f17;
            fArr4[i13 + 1] = f18;
            fArr4[i13 + 2] = 0.0f;
            // Same triangle order as drawSprites, with u spanning cellOffsetX to cellEndX and v
            // spanning cellOffsetV to cellEndV.
            fArr4[i13 + 3] = f13;
            fArr4[i13 + 4] = f15;
            fArr4[i13 + 5] = f19;
            fArr4[i13 + 6] = f18;
            fArr4[i13 + 7] = 0.0f;
            fArr4[i13 + 8] = f14;
            fArr4[i13 + 9] = f15;
            fArr4[i13 + 10] = f17;
            fArr4[i13 + 11] = f20;
            fArr4[i13 + 12] = 0.0f;
            fArr4[i13 + 13] = f13;
            fArr4[i13 + 14] = f16;
            fArr4[i13 + 15] = f19;
            fArr4[i13 + 16] = f18;
            fArr4[i13 + 17] = 0.0f;
            fArr4[i13 + 18] = f14;
            fArr4[i13 + 19] = f15;
            fArr4[i13 + 20] = f17;
            fArr4[i13 + 21] = f20;
            fArr4[i13 + 22] = 0.0f;
            fArr4[i13 + 23] = f13;
            fArr4[i13 + 24] = f16;
            fArr4[i13 + 25] = f19;
            fArr4[i13 + 26] = f20;
            fArr4[i13 + 27] = 0.0f;
            fArr4[i13 + 28] = f14;
            fArr4[i13 + 29] = f16;
            this.bufferIndex = i13 + 30;
            this.pairIndex = i12 + 2;
        }
        this.vertexBuffer.rewind();
        this.vertexBuffer.put(this.vertexData).position(0);
        if (GameRenderer.gridSizeX != this.textureId)
        {
            GLES20.glBindTexture(3553, this.textureId);
        }
        GameRenderer.gridSizeX = this.textureId;
        GLES20.glUseProgram(this.shaderProgram);
        Matrix.multiplyMM(this.mvpMatrix, 0, fArr, 0, this.modelMatrix, 0);
        this.mvpLocation = GLES20.glGetUniformLocation(this.shaderProgram, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(this.mvpLocation, 1, false, this.mvpMatrix, 0);
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.positionAttrib, 3, 5126, false, 20, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionAttrib);
        this.vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, 5126, false, 20, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordAttrib);
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(1, 771);
        GLES20.glDrawArrays(4, 0, this.spriteCount * 6);
        GLES20.glDisable(3042);
    }

    /**
     * Recomputes the reciprocal of a slot factor.
     */
    public void updateInverse(int i10)
    {
        this.inverseFactors[i10] = 1.0f / this.factors[i10];
    }

    /**
     * Draws the given number of quads, each showing one of eleven cells of a horizontal strip.
     */
    public void drawBatch(int[] iArr, float[] fArr, int i10, float[] fArr2)
    {
        this.bufferIndex = 0;
        this.pairIndex = 0;
        for (int i11 = 0; i11 < i10; i11++)
        {
            // The strip holds eleven cells across: cell 3 starts at u = 3 / 11, about 0.273.
            this.cellOffsetX = fArr2[i11] / 11.0f;
            float f10 = this.cellOffsetX;
            // 0.09 is a little under the 1/11 cell width (about 0.0909), so each quad ends just
            // short of the next cell.
            this.cellEndX = 0.09f + f10;
            int i12 = this.pairIndex;
            this.leftEdge = -GameRenderer.aspectRatio + (iArr[i12] * GameRenderer.pixelScaleX);
            this.topEdge = 1.0f - (iArr[i12 + 1] * GameRenderer.pixelScaleY);
            this.rightEdge = (this.spriteWidth * GameRenderer.pixelScaleX) + this.leftEdge;
            this.bottomEdge = this.topEdge - (this.spriteHeight * GameRenderer.pixelScaleY);
            float[] fArr3 = this.vertexData;
            int i13 = this.bufferIndex;
            fArr3[i13 + 0] = this.leftEdge;
            fArr3[i13 + 1] = this.topEdge;
            fArr3[i13 + 2] = 0.0f;
            fArr3[i13 + 3] = this.cellOffsetX;
            fArr3[i13 + 4] = 0.0f;
            fArr3[i13 + 5] = this.rightEdge;
            fArr3[i13 + 6] = this.topEdge;
            fArr3[i13 + 7] = 0.0f;
            fArr3[i13 + 8] = this.cellEndX;
            fArr3[i13 + 9] = 0.0f;
            fArr3[i13 + 10] = this.leftEdge;
            fArr3[i13 + 11] = this.bottomEdge;
            fArr3[i13 + 12] = 0.0f;
            fArr3[i13 + 13] = this.cellOffsetX;
            fArr3[i13 + 14] = 1.0f;
            fArr3[i13 + 15] = this.rightEdge;
            fArr3[i13 + 16] = this.topEdge;
            fArr3[i13 + 17] = 0.0f;
            fArr3[i13 + 18] = this.cellEndX;
            fArr3[i13 + 19] = 0.0f;
            fArr3[i13 + 20] = this.leftEdge;
            fArr3[i13 + 21] = this.bottomEdge;
            fArr3[i13 + 22] = 0.0f;
            fArr3[i13 + 23] = this.cellOffsetX;
            fArr3[i13 + 24] = 1.0f;
            fArr3[i13 + 25] = this.rightEdge;
            fArr3[i13 + 26] = this.bottomEdge;
            fArr3[i13 + 27] = 0.0f;
            fArr3[i13 + 28] = this.cellEndX;
            fArr3[i13 + 29] = 1.0f;
            this.bufferIndex = i13 + 30;
            this.pairIndex = i12 + 2;
        }
        this.vertexBuffer.rewind();
        this.vertexBuffer.put(this.vertexData).position(0);
        if (GameRenderer.gridSizeX != this.textureId)
        {
            GLES20.glBindTexture(3553, this.textureId);
        }
        GameRenderer.gridSizeX = this.textureId;
        GLES20.glUseProgram(this.shaderProgram);
        Matrix.multiplyMM(this.mvpMatrix, 0, fArr, 0, this.modelMatrix, 0);
        this.mvpLocation = GLES20.glGetUniformLocation(this.shaderProgram, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(this.mvpLocation, 1, false, this.mvpMatrix, 0);
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.positionAttrib, 3, 5126, false, 20, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionAttrib);
        this.vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, 5126, false, 20, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordAttrib);
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(1, 771);
        // Draws the caller's count of quads instead of spriteCount; this count must also fit in
        // vertexData.
        GLES20.glDrawArrays(4, 0, i10 * 6);
        GLES20.glDisable(3042);
    }

    /**
     * Assigns a value to every even index of an integer array.
     */
    public void fillEvenInts(int[] iArr, int i10)
    {
        for (int i11 = 0; i11 < iArr.length; i11 += 2)
        {
            // On a position array such as getPositions(), this sets every x value.
            iArr[i11] = i10;
        }
    }

    /**
     * Assigns a value to every odd index of a float array.
     */
    public void fillOddSlots(float[] fArr, float f10)
    {
        for (int i10 = 1; i10 < fArr.length; i10 += 2)
        {
            // On a pair array, this sets every second value of each pair.
            fArr[i10] = f10;
        }
    }

    /**
     * Assigns a value to every odd index of an integer array.
     */
    public void fillOddInts(int[] iArr, int i10)
    {
        for (int i11 = 1; i11 < iArr.length; i11 += 2)
        {
            iArr[i11] = i10;
        }
    }

    /**
     * Returns whether the given slot is enabled.
     */
    public boolean isEnabled(int i10)
    {
        return this.enabled[i10];
    }

    /**
     * Returns the pixel position array.
     */
    public int[] getPositions()
    {
        return this.positionData;
    }

    /**
     * Returns a pixel position plus the quad height.
     */
    public int getBottom(int i10)
    {
        // Meaningful on a y index, where it gives the quad's bottom pixel row.
        return this.positionData[i10] + this.spriteHeight;
    }

    /**
     * Returns a pixel position value.
     */
    public int getPositionX(int i10)
    {
        return this.positionData[i10];
    }

    /**
     * Returns the animation frame of a quad.
     */
    public float getFrame(int i10)
    {
        return this.frames[i10];
    }

    /**
     * Returns the quad height in pixels.
     */
    public int getSpriteHeight()
    {
        return this.spriteHeight;
    }

    /**
     * Returns the number of quads to draw.
     */
    public int getBlockCount()
    {
        return this.spriteCount;
    }

    /**
     * Returns the shared alpha.
     */
    public float getOpacity()
    {
        return this.opacity;
    }

    /**
     * Returns a normalized position value.
     */
    public float getNormPosition(int i10)
    {
        return this.normalizedPos[i10];
    }

    /**
     * Returns the GL texture id.
     */
    public int getSheetId()
    {
        return this.textureId;
    }

    /**
     * Returns a slot factor.
     */
    public float getFactor(int i10)
    {
        return this.factors[i10];
    }

    /**
     * Returns the quad width in pixels.
     */
    public int getSpriteWidth()
    {
        return this.spriteWidth;
    }

    /**
     * Returns a normalized offset value.
     */
    public float getOffset(int i10)
    {
        return this.normOffsets[i10];
    }

    /**
     * Returns the current scroll offset.
     */
    public float getScroll()
    {
        return this.scrollOffset;
    }

    /**
     * Advances the animation frame of a quad.
     */
    public void nextFrame(int i10)
    {
        float[] fArr = this.frames;
        fArr[i10] = fArr[i10] + 1.0f;
    }

    /**
     * Adds to a slot factor.
     */
    public void increaseFactor(int i10, float f10)
    {
        float[] fArr = this.factors;
        fArr[i10] = fArr[i10] + f10;
    }

    /**
     * Blends previous and current positions by the world's interpolation value.
     */
    public void onResume()
    {
        // Two entries per quad, covering x and y.
        for (int i10 = 0; i10 < this.spriteCount * 2; i10++)
        {
            // Linear blend prev + (cur - prev) * t with t = getScaleY(): prev 100, cur 120 and t
            // 0.25 give 105; the int cast truncates toward zero.
            this.interpolatedPositions[i10] = (int) ((this.positionData[i10] - this.previousPositions[i10]) * this.gameWorld.getScaleY() + this.previousPositions[i10]);
        }
    }
}
