/*
 * Opens the first front camera, or camera 0 when there is none, and streams its preview into an
 * offscreen texture, receiving each frame in onPreviewFrame. Callers open, set the surface view
 * and frame listener, then startPreview; release detaches the callback before freeing the camera.
 * Each frame is cropped to a square by the shared face processor into ARGB ints, handed to the
 * renderer, and a render is requested. A capture request hands the next raw frame, once, to the
 * listener.
 */
package com.lorroza.livebbeardcamera.applyliveBeard;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.lorroza.livebbeardcamera.StarterActivity;

import java.io.IOException;

/**
 * Runs the camera preview (the front camera when there is one): each frame gets the chosen beard
 * through the face processor and goes on to the surface view; a requested capture hands the next
 * raw frame, once, to the FrameListener.
 */
public class CameraController implements Camera.PreviewCallback {
    private Camera camera;
    private boolean frontFacing;
    private FrameListener frameListener;
    private MyGLSurfaceView surfaceView;
    /**
     * Set from outside and read on the preview callback; cleared there so that one request yields
     * one frame.
     */
    private boolean captureRequested;
    /**
     * The preview needs a target even though nothing draws it: frames are taken from the callback
     * instead.
     */
    private final SurfaceTexture previewTexture = new SurfaceTexture(0);

    public interface FrameListener {
        void onFrameReady(byte[] data, int w, int h);
    }

    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    public void setSurfaceView(MyGLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setCaptureRequested(boolean captureRequested) {
        this.captureRequested = captureRequested;
    }

    public void open() {
        if (camera != null) {
            return;
        }
        int cameraId = 0;
        frontFacing = false;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The loop stops at the first front camera it finds, and frontFacing records whether one
        // was found.
        for (int i = 0; i < Camera.getNumberOfCameras() && !frontFacing; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                frontFacing = true;
            }
        }
        camera = Camera.open(cameraId);
    }

    public void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            // A failed attachment is rethrown unchecked, so startPreview has no checked exception.
            camera.setPreviewTexture(previewTexture);
        } catch (IOException e) {
            throw new IllegalStateException("The camera preview can't start", e);
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    public void release() {
        if (camera == null) {
            return;
        }
        // Removing the callback first stops frames from arriving for a camera that is about to be
        // released.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (captureRequested) {
            // Clearing the flag before the call gives exactly one frame per request; the listener
            // must already be set when a capture is requested.
            captureRequested = false;
            frameListener.onFrameReady(data, size.width, size.height);
        }
        if (surfaceView != null) {
            // The square side is the shorter preview side: a 640x480 preview gives 480, so 230400
            // ints.
            int side = Math.min(size.width, size.height);
            int[] frame = new int[side * side];
            // The front-facing flag is passed on with the frame size and square size so the
            // processor knows which camera produced the frame.
            StarterActivity.faceProcessor.processYuvArrayCamera2(data, frame, size.width, size.height, frontFacing, side, side);
            surfaceView.getRenderer().setFrame(frame, side);
            surfaceView.requestRender();
        }
    }
}
