/*
 * Checks the live beard camera screen under Robolectric with a registered front camera. The tests
 * cover opening it from home after the camera permission and capturing a frame into one square,
 * mirrored photo with the chosen beard. They also cover failed saves that keep the camera, the
 * hidden ad banner and overlay toggle, and releasing and reopening the camera across pause and
 * resume. Frames are drawn as bitmaps, converted to NV21 bytes, and pushed through the shadow
 * camera's preview callback after the capture button is clicked. The camera in use is read by
 * reflection through the activity's cameraController field and its camera field, so renaming
 * either field breaks these tests.
 */
package com.lorroza.livebbeardcamera.applyliveBeard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.lorroza.HorizontalListView;
import com.lorroza.livebbeardcamera.R;
import com.lorroza.livebbeardcamera.ShareActivity;
import com.lorroza.livebbeardcamera.StarterActivity;
import com.lorroza.livebbeardcamera.TestPhotos;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyBeardCameraActivityTest {
    /**
     * Frame size given to the preview callback; nv21 and faceFrame both assume it.
     */
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestPhotos.loadFaceModel();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers one front-facing camera at id 0 for the activity to open.
        ShadowCamera.addCameraInfo(0, front);
    }

    @After
    public void reset() {
        ShadowPausedAsyncTask.reset();
        // Cleared so camera registrations do not pile up across tests.
        ShadowCamera.clearCameraInfo();
    }

    /** The frame as the camera gives it: NV21, full-size luma then interleaved V and U per 2 x 2 block. */
    private static byte[] nv21(Bitmap frame) {
        // A 640 x 480 luma plane plus one V and U pair per 2 x 2 block, half as much again: 460800
        // bytes.
        byte[] data = new byte[WIDTH * HEIGHT * 3 / 2];
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int p = frame.getPixel(x, y);
                int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
                // Limited-range luma from the standard-definition coefficients: white gives 0.859
                // x 255 + 16, rounded to 235, which the byte cast stores as -21 with the same
                // bits.
                data[y * WIDTH + x] = (byte) Math.round(0.257f * r + 0.504f * g + 0.098f * b + 16);
                // Chroma is taken once per 2 x 2 block, from its top-left pixel.
                if (y % 2 == 0 && x % 2 == 0) {
                    // Chroma rows are WIDTH bytes long and x is even, so V lands at even offsets
                    // and U at odd ones; at y 2, x 4, the V byte is at 307200 + 640 + 4 = 307844.
                    int chroma = WIDTH * HEIGHT + (y / 2) * WIDTH + x;
                    // For greys the colour terms cancel, so white gives exactly 128 for both V and
                    // U.
                    data[chroma] = (byte) Math.round(0.439f * r - 0.368f * g - 0.071f * b + 128);
                    data[chroma + 1] = (byte) Math.round(-0.148f * r - 0.291f * g + 0.439f * b + 128);
                }
            }
        }
        return data;
    }

    /** A face on white, a blue mark at the top left of the centre square, red outside it. */
    private static byte[] faceFrame() {
        // On white, red covers x 0 to 80, outside the 480-wide centre square that starts at x 80.
        // The blue mark covers 100 to 160 across and 20 to 60 down, inside that square, and the
        // skin oval is centred at 320, 260.
        Bitmap frame = TestPhotos.picture(WIDTH, HEIGHT, false);
        Canvas canvas = new Canvas(frame);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 80, HEIGHT, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(100, 20, 160, 60, paint);
        paint.setColor(TestPhotos.SKIN);
        canvas.drawOval(240, 120, 400, 400, paint);
        return nv21(frame);
    }

    private static Camera camera(MyBeardCameraActivity activity) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "cameraController"), "camera");
    }

    private static int distance(int a, int b) {
        // Sum of absolute RGB channel differences, from 0 to 765, with alpha ignored.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }

    @Test
    public void homeOpensTheCameraOnceCameraIsGranted() {
        StarterActivity home = Robolectric.buildActivity(StarterActivity.class).setup().get();
        home.findViewById(R.id.btn_camera).performClick();
        // Clicking without the camera permission is expected to request it with code 3.
        assertEquals(3, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // 0 is PERMISSION_GRANTED; with it, the home screen is expected to start the camera screen
        // directly.
        home.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(MyBeardCameraActivity.class.getName(), camera.getComponent().getClassName());

        home.findViewById(R.id.btn_camera).performClick();
        // Once granted, a second click is expected to start the screen for a result with request
        // code 872.
        assertEquals(872, shadowOf(home).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void captureSavesOneSquarePhotoWithTheChosenBeard() {
        MyBeardCameraActivity activity = Robolectric.buildActivity(MyBeardCameraActivity.class).setup().get();
        // Lets the camera open and start previewing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Camera camera = camera(activity);
        assertTrue(shadowOf(camera).isPreviewing());

        HorizontalListView list = activity.findViewById(R.id.beard_recyclerview);
        // Waits for at least six beard items so position 5 exists; it is expected to choose
        // beard38, whose colour is checked in the saved photo.
        TestPhotos.waitFor(() -> list.getChildCount() > 5);
        list.performItemClick(list.getChildAt(5), 5, 5);

        activity.findViewById(R.id.btn_load).performClick();
        byte[] frame = faceFrame();
        // The same frame is delivered twice after the capture click, yet only one file is expected
        // in the saved folder.
        shadowOf(camera).invokePreviewCallback(frame);
        shadowOf(camera).invokePreviewCallback(frame);
        TestPhotos.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("uri");
        assertTrue(new File(path).getName().matches("Photo_\\d+\\.jpg"));
        assertEquals(1, TestPhotos.savedFolder().list().length);
        // A successful capture is expected to release the camera before sharing.
        assertTrue(shadowOf(camera).isReleased());

        Bitmap photo = BitmapFactory.decodeFile(path);
        // The photo is a 480 x 480 square, the frame's full height.
        assertEquals(480, photo.getWidth());
        assertEquals(480, photo.getHeight());
        assertTrue(TestPhotos.pixelsNear(path, TestPhotos.beardColour(R.drawable.beard38)) > 500);
        // the centre square, mirrored: the blue mark moves to the right, the red outside is gone
        assertTrue(distance(photo.getPixel(430, 40), Color.BLUE) < 60);
        assertTrue(distance(photo.getPixel(50, 40), Color.WHITE) < 30);
        assertTrue(distance(photo.getPixel(2, 240), Color.WHITE) < 30);
    }

    @Test
    public void failedSavesSayWhyAndKeepTheCamera() throws Exception {
        MyBeardCameraActivity activity = Robolectric.buildActivity(MyBeardCameraActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Camera camera = camera(activity);
        // a file where the folder should be: the photo can't be written
        File folder = TestPhotos.savedFolder();
        folder.getParentFile().mkdirs();
        // A file where the folder should be makes the first save fail with the error toast.
        assertTrue(folder.createNewFile());
        activity.findViewById(R.id.btn_load).performClick();
        shadowOf(camera).invokePreviewCallback(faceFrame());
        TestPhotos.waitFor(() -> activity.getString(R.string.error_while_saving).equals(ShadowToast.getTextOfLatestToast()));

        // a file where DCIM should be: the save thread throws
        assertTrue(folder.delete() && folder.getParentFile().delete() && folder.getParentFile().createNewFile());
        activity.findViewById(R.id.btn_load).performClick();
        shadowOf(camera).invokePreviewCallback(faceFrame());
        // Waits for the progress dialog to close, then idles so any toast posted after it is
        // shown.
        TestPhotos.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly two toasts, one per failed capture, with no share screen started and the camera
        // still open for another try.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(shadowOf(camera).isReleased());
    }

    @Test
    public void bannerHiddenWhenAdsAreOffAndOverlayFollowsTheRequest() {
        // commit writes synchronously, so the flag is stored before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isAdsDisabled", true).commit();
        MyBeardCameraActivity activity = Robolectric.buildActivity(MyBeardCameraActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.adViewad).getVisibility());

        // setOverlayVisible is expected to switch img_overlay between VISIBLE and GONE, not
        // INVISIBLE.
        activity.setOverlayVisible(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_overlay).getVisibility());
        activity.setOverlayVisible(false);
        assertEquals(View.GONE, activity.findViewById(R.id.img_overlay).getVisibility());
    }

    @Test
    public void pauseReleasesTheCameraAndResumeOpensItAgain() {
        ActivityController<MyBeardCameraActivity> controller = Robolectric.buildActivity(MyBeardCameraActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Camera first = camera(controller.get());
        controller.pause();
        // Pause must release the camera; resume must open a new Camera object and start its
        // preview.
        assertTrue(shadowOf(first).isReleased());
        controller.resume();
        Camera second = camera(controller.get());
        assertNotSame(first, second);
        assertTrue(shadowOf(second).isPreviewing());
    }
}
