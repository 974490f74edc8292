package com.obsaRix.manphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditorRulesTest {

    @Test
    public void cropKeepsTheBoundsOfEveryVisiblePixel() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        EditorPhoto editor = new EditorPhoto();
        assertNull(editor.CropBitmapTransparency(bitmap));

        bitmap.setPixel(2, 3, Color.argb(1, 0, 0, 0));
        bitmap.setPixel(6, 8, Color.RED);
        Bitmap cropped = editor.CropBitmapTransparency(bitmap);
        assertEquals(5, cropped.getWidth());
        assertEquals(6, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(4, 5));

        Bitmap single = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        single.setPixel(3, 3, Color.BLUE);
        assertEquals(1, editor.CropBitmapTransparency(single).getWidth());
    }

    /** A 2 x 1 picture, red on the left and blue on the right, through each EXIF orientation. */
    @Test
    public void rotationFollowsTheExifOrientation() {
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
            assertEquals(orientation, row[4], rotated.getPixel(row[1] - 1, row[2] - 1));
        }
        Bitmap upright = picture();
        assertSame(upright, EditorPhoto.rotateBitmap(upright, 1));
    }

    private static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.RED);
        bitmap.setPixel(1, 0, Color.BLUE);
        return bitmap;
    }
}
