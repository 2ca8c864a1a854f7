/*
 * Wraps GLES20 calls that build a shader program from vertex and fragment source and upload a
 * Bitmap as a clamped, linearly filtered 2D texture. Every call needs a current GL context.
 */
package com.torsano.squashybob;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

public class GlUtils {

    static int textureCount;

    /**
     * Returns 0 if either shader fails to compile or the program fails to link; otherwise returns
     * the linked program id.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        final int[] linkStatus = new int[1];

        int vertexShader = compileShader(vertexSource, GLES20.GL_VERTEX_SHADER);

        if (vertexShader == 0) {
            return 0;
        }

        int fragmentShader = compileShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);

        if (fragmentShader == 0) {
            return 0;
        }

        int programId = GLES20.glCreateProgram();

        GLES20.glAttachShader(programId, vertexShader);

        GLES20.glAttachShader(programId, fragmentShader);

        GLES20.glLinkProgram(programId);

        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);

        if (linkStatus[0] <= 0) {
            return 0;
        }

        // The shaders are deleted only after linking; GL keeps attached shaders alive, so the
        // program stays usable.
        GLES20.glDeleteShader(vertexShader);

        GLES20.glDeleteShader(fragmentShader);

        return programId;

    }

    public static int compileShader(String source, int type) {
        final int[] compileStatus = new int[1];

        final int shaderId = GLES20.glCreateShader(type);

        GLES20.glShaderSource(shaderId, source);

        GLES20.glCompileShader(shaderId);

        GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

        // A failed compile returns 0, which createProgram also uses as its failure result.
        if (compileStatus[0] == 0) {
            return 0;
        }

        return shaderId;
    }

    public static int loadTexture(GLSurfaceView view, Bitmap bitmap) {
        final int[] textureHandle = new int[1];

        try {
            GLES20.glGenTextures(1, textureHandle, 0);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
            // GameRenderer.gridSizeX records the currently bound texture id; SpriteRenderer checks
            // it before binding.
            GameRenderer.gridSizeX = textureHandle[0];

            GLES20.glTexParameterf(
                    GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MAG_FILTER,
                    GLES20.GL_LINEAR
            );

            GLES20.glTexParameterf(
                    GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MIN_FILTER,
                    GLES20.GL_LINEAR
            );

            // Only mip level 0 is uploaded and no mipmaps are generated, so the min filter has to
            // be a non-mipmap mode such as GL_LINEAR.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

            GLES20.glTexParameteri(
                    GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_T,
                    GLES20.GL_CLAMP_TO_EDGE
            );

            GLES20.glTexParameteri(
                    GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_S,
                    GLES20.GL_CLAMP_TO_EDGE
            );
        } catch (Exception ex) {

        }
        // textureCount goes up on every call, including one where a GL call threw.
        textureCount++;
        return textureHandle[0];
    }

    public static void deleteTexture(int textureId) {
        GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
    }

}
