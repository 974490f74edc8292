/*
 * Shows the newest processed camera frame as a textured quad filling the view. The camera side
 * hands in square ARGB int arrays through setFrame; onDrawFrame, on the GL thread, takes the
 * latest one under the same lock, builds the program and texture on first use, uploads the pixels
 * and draws four vertices as a triangle strip. onPause and onSurfaceCreated zero the GL handles,
 * so a new context gets fresh ones.
 */
package com.lorroza.livebbeardcamera.applyliveBeard;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the newest processed camera frame as a textured quad over the whole view (OpenGL ES 2.0).
 */
public class LiveBeardRenderer implements GLSurfaceView.Renderer {
    /**
     * Passes the clip-space position through unchanged and forwards the texture coordinate.
     */
    private static final String VERTEX_SHADER = "attribute vec2 aPos; attribute vec2 aTex; varying vec2 vTex;"
            + " void main() { gl_Position = vec4(aPos, 0.0, 1.0); vTex = aTex; }";
    /**
     * An ARGB int stored in little-endian byte order lies in memory as B, G, R, A; uploaded as
     * RGBA, the channels arrive swapped, and .bgra puts them back.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float; varying vec2 vTex; uniform sampler2D uTex;"
            + " void main() { gl_FragColor = texture2D(uTex, vTex).bgra; }";
    /** x, y, u, v for a strip over the view, the frame's first row at the top. */
    private static final float[] QUAD = {-1, -1, 0, 1, 1, -1, 1, 1, -1, 1, 0, 0, 1, 1, 1, 0};

    /**
     * Vertex data read from client memory must sit in a direct buffer in native order; four floats
     * per vertex give a 16-byte stride.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);
    private int program;
    private int texture;
    private int[] frame;
    /**
     * Reused between draws and reallocated only when the frame size changes.
     */
    private ByteBuffer pixelBuffer;
    private int frameSide;
    private long lastFrameTime;

    public LiveBeardRenderer(Context context) {
        resetFrameTimer();
    }

    /** Keeps the newest frame, side x side ARGB pixels, for the next draw. */
    public synchronized void setFrame(int[] frame, int side) {
        this.frame = frame;
        this.frameSide = side;
    }

    /** Restarts the frame timing, so a pause is not counted as one long frame. */
    public void resetFrameTimer() {
        lastFrameTime = SystemClock.elapsedRealtime();
    }

    /** The GL context goes with the pause: its program and texture are made again on resume. */
    public void onPause() {
        // Zero marks the handles as not made; the next draw with a frame creates them. The old
        // ones belonged to the lost context and are not deleted here.
        program = 0;
        texture = 0;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        onPause();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        lastFrameTime = SystemClock.elapsedRealtime();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        int[] pixels;
        int side;
        // Reading both fields under the lock setFrame uses keeps an array and its side together,
        // so a new array never pairs with an old size.
        synchronized (this) {
            pixels = frame;
            side = frameSide;
        }
        // Before the first frame arrives, only the cleared screen shows.
        if (pixels == null) {
            return;
        }
        if (program == 0) {
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
            GLES20.glLinkProgram(program);
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            texture = ids[0];
        }
        GLES20.glUseProgram(program);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Four bytes per pixel: a 480 side needs 230400 ints, which is 921600 bytes.
        if (pixelBuffer == null || pixelBuffer.capacity() != pixels.length * 4) {
            pixelBuffer = ByteBuffer.allocateDirect(pixels.length * 4).order(ByteOrder.nativeOrder());
        }
        // asIntBuffer is a fresh view starting at 0, so each frame is written from the start, and
        // pixelBuffer's own position stays 0 for the upload.
        pixelBuffer.asIntBuffer().put(pixels);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, side, side, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        int position = GLES20.glGetAttribLocation(program, "aPos");
        int texCoord = GLES20.glGetAttribLocation(program, "aTex");
        quad.position(0);
        // Position 0 with a 16-byte stride reads x, y from each vertex; position 2 below reads u,
        // v.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        // Four vertices as a strip form two triangles covering all of clip space.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
