package com.lorroza.livebbeardcamera;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    private static Bitmap blank(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void scalingKeepsTheAspectRatioInsideTheBounds() {
        // wider than the bounds
        assertSize(1000, 500, BitmapUtils.scaleBitmapToBounds(blank(2000, 1000), 1000, 1000));
        // taller than the bounds
        assertSize(200, 400, BitmapUtils.scaleBitmapToBounds(blank(300, 600), 1000, 400));
        // smaller than both bounds: enlarged, width first, then height when the width overflows it
        assertSize(318, 318, BitmapUtils.scaleBitmapToBounds(blank(300, 300), 318, 358));
        assertSize(200, 100, BitmapUtils.scaleBitmapToBounds(blank(100, 50), 400, 100));
        // a tall small picture: height first, then width when the height overflows it
        assertSize(250, 400, BitmapUtils.scaleBitmapToBounds(blank(100, 160), 400, 400));
        assertSize(100, 160, BitmapUtils.scaleBitmapToBounds(blank(50, 80), 100, 400));
    }

    @Test
    public void decodingSamplesThenScalesTheLongerSideToTheLength() throws Exception {
        File file = TestPhotos.save(TestPhotos.picture(400, 200, false), "wide.png");
        // sample size 4 gives exactly 100
        assertSize(100, 50, BitmapUtils.decodeScaledBitmap(file.getPath(), 100));
        // sample size 2 gives 200, then the matrix brings it to 150
        assertSize(150, 75, BitmapUtils.decodeScaledBitmap(file.getPath(), 150));
        // a length over the picture keeps it whole
        assertSize(400, 200, BitmapUtils.decodeScaledBitmap(file.getPath(), 1000));
    }
}
