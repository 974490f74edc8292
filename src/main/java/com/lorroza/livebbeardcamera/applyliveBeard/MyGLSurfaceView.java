/*
 * Provides an OpenGL ES 2.0 surface drawn by a LiveBeardRenderer that redraws only on request, and
 * passes pause and resume to that renderer.
 */
package com.lorroza.livebbeardcamera.applyliveBeard;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

public class MyGLSurfaceView extends GLSurfaceView
{
    private LiveBeardRenderer renderer;

    public MyGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            setEGLContextClientVersion(2);
            this.renderer = new LiveBeardRenderer(context);
            setRenderer(this.renderer);
            // A frame is drawn only on requestRender.
            setRenderMode(RENDERMODE_WHEN_DIRTY);
        } catch (Throwable t) {
            // If setup throws, the error is only logged and renderer stays null, which getRenderer
            // then returns.
            Log.e("MyGLSurfaceView", "Unable to create GLES context!", t);
        }
    }

    public LiveBeardRenderer getRenderer() {
        return this.renderer;
    }

    public void onPause() {
        super.onPause();
        this.renderer.onPause();
    }

    public void onResume() {
        super.onResume();
        // On resume, the renderer's frame timer is reset; the renderer receives no resume call.
        this.renderer.resetFrameTimer();
    }
}
