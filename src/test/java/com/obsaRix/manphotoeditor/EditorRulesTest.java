/*
 * Checks editor rules without driving the full activity flow: cropping away transparent borders,
 * rotating by EXIF orientation, an empty sticker adapter, keeping the old image when an asset load
 * fails, and reading a stream to its end.
 */
package com.obsaRix.manphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;

import com.obsaRix.StickerImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EditorRulesTest {

    @Test
    public void cropKeepsTheBoundsOfEveryVisiblePixel() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        EditorPhoto editor = new EditorPhoto();
        // A fully transparent bitmap has no visible pixel, so the crop gives null.
        assertNull(editor.CropBitmapTransparency(bitmap));

        // Alpha 1 already counts as visible. The bounds span x 2 to 6 and y 3 to 8 inclusive,
        // giving a 5 x 6 result with red moved from (6, 8) to (4, 5).
        bitmap.setPixel(2, 3, Color.argb(1, 0, 0, 0));
        bitmap.setPixel(6, 8, Color.RED);
        Bitmap cropped = editor.CropBitmapTransparency(bitmap);
        assertEquals(5, cropped.getWidth());
        assertEquals(6, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(4, 5));

        Bitmap single = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        single.setPixel(3, 3, Color.BLUE);
        // A single pixel in the last row and column must still give a width of 1, which checks
        // that both edges are inclusive.
        assertEquals(1, editor.CropBitmapTransparency(single).getWidth());
    }

    /** A 2 x 1 picture, red on the left and blue on the right, through each EXIF orientation. */
    @Test
    public void rotationFollowsTheExifOrientation() {
        // Orientations 2 to 4 keep the 2 x 1 size, while 5 to 8 swap it to 1 x 2. The colours show
        // which way each one turns or mirrors the picture.
        int[][] expected = {
                // orientation, width, height, pixel (0,0), last pixel
                {2, 2, 1, Color.BLUE, Color.RED},
                {3, 2, 1, Color.BLUE, Color.RED},
                {4, 2, 1, Color.RED, Color.BLUE},
                {5, 1, 2, Color.RED, Color.BLUE},
                {6, 1, 2, Color.RED, Color.BLUE},
                {7, 1, 2, Color.BLUE, Color.RED},
                {8, 1, 2, Color.BLUE, Color.RED},
        };
        for (int[] row : expected) {
            Bitmap rotated = EditorPhoto.rotateBitmap(picture(), row[0]);
            String orientation = "orientation " + row[0];
            assertEquals(orientation, row[1], rotated.getWidth());
            assertEquals(orientation, row[2], rotated.getHeight());
            assertEquals(orientation, row[3], rotated.getPixel(0, 0));
            // The last pixel is at (width - 1, height - 1), so a single pair of checks covers both
            // the 2 x 1 and the 1 x 2 results.
            assertEquals(orientation, row[4], rotated.getPixel(row[1] - 1, row[2] - 1));
        }
        Bitmap upright = picture();
        // Orientation 1 needs no change and must return the same bitmap instance.
        assertSame(upright, EditorPhoto.rotateBitmap(upright, 1));
    }

    @Test
    public void emptyStickerListAndMissingAssetLeaveTheViewsUsable() throws Exception {
        GridView grid = new GridView(RuntimeEnvironment.getApplication());
        grid.setAdapter(new manPhotoAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(), "hair"));
        assertEquals(0, grid.getCount());

        StickerImageView view = new StickerImageView(RuntimeEnvironment.getApplication());
        // A successful load comes first, so the failed second path can be checked for leaving that
        // earlier bitmap drawable and not recycled.
        view.setImageAssetPath("googles/googles_1.png");
        try {
            view.setImageAssetPath("googles/missing.png");
            fail();
        } catch (IOException expected) {
        }
        assertFalse(((BitmapDrawable) view.getDrawable()).getBitmap().isRecycled());
    }

    /** A stream that hands over one byte at a time and never reports more as ready. */
    @Test
    public void streamIsReadToItsEnd() {
        // Reading one byte per call forces streamToString to keep looping until it sees -1.
        InputStream trickle = new InputStream() {
            private final byte[] data = "first\nsecond\n".getBytes();
            private int next;

            @Override
            public int read() {
                return next < data.length ? data[next++] : -1;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) {
                int b = read();
                if (b < 0) {
                    return -1;
                }
                buffer[offset] = (byte) b;
                return 1;
            }
        };
        // The line breaks are dropped, so the two lines come back joined with no separator.
        assertEquals("firstsecond", mainUtil.streamToString(trickle));
    }

    private static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.RED);
        bitmap.setPixel(1, 0, Color.BLUE);
        return bitmap;
    }
}
