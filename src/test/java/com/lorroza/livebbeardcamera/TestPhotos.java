/*
 * Helpers shared by the screen tests. They generate pictures with or without a face-like oval,
 * save them as PNG into the cache, and load the real face model into StarterActivity's static
 * processor. They also step the main looper until a condition holds, give the saved-photo folder,
 * and count pixels near a colour to find a drawn beard in a saved file.
 */
package com.lorroza.livebbeardcamera;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;

import com.tzutalin.dlib.Constants;
import com.tzutalin.dlib.FaceProcessor;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Pictures, the face model and waiting, shared by the screen tests. */
public final class TestPhotos {
    /**
     * The oval colour that stands for a face; the camera test also draws with it.
     */
    public static final int SKIN = Color.rgb(224, 172, 105);

    private TestPhotos() {
    }

    /** Loads the face model as the home screen does. */
    public static void loadFaceModel() {
        String path = Constants.getFaceShapeModelPath();
        // Copies the raw resource to the model path first, because the processor is built from
        // that path.
        ResourceUtils.copyRawToFile(RuntimeEnvironment.getApplication(), R.raw.shape_predictor, path);
        StarterActivity.faceProcessor = new FaceProcessor(path);
    }

    /** A skin-coloured oval on white, or a plain white picture. */
    public static Bitmap picture(int width, int height, boolean withFace) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (withFace) {
            Paint paint = new Paint();
            paint.setColor(SKIN);
            // The oval spans the middle 40% across and 60% down; at 300 x 300 that is 90 to 210 by
            // 60 to 240.
            canvas.drawOval(width * 0.3f, height * 0.2f, width * 0.7f, height * 0.8f, paint);
        }
        return bitmap;
    }

    public static File save(Bitmap bitmap, String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Always PNG at quality 100, whatever the name's extension; the stream truncates any
            // earlier file of the same name.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the main looper, with time passing, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // At most 300 rounds. Each advances looper time by 50 ms, checks, then sleeps 20 ms of
        // real time so background threads can progress. That allows up to 15 s of looper time and
        // about 6 s of sleep before failing.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("Timed out");
    }

    public static File savedFolder() {
        // The Beard Camera Live folder under the public DCIM directory, where saved photos are
        // looked for; tests also replace it with a file to make saving fail.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/Beard Camera Live");
    }

    /** The colour of a beard drawable, at its centre. */
    public static int beardColour(int drawable) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(60, 85);
    }

    /** Counts the pixels of the picture close to the colour: where that beard was drawn. */
    public static int pixelsNear(String path, int colour) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                // A pixel counts when its channel differences add up to under 24, ignoring alpha:
                // off by 10, 8 and 5 gives 23 and counts, while 10, 10 and 5 gives 25 and does
                // not.
                if (Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
                        + Math.abs(Color.blue(p) - Color.blue(colour)) < 24) {
                    count++;
                }
            }
        }
        return count;
    }
}
