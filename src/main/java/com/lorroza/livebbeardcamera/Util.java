/*
 * Holds two static bitmaps that screens can share without passing them.
 */
package com.lorroza.livebbeardcamera;

import android.graphics.Bitmap;

public class Util {
    public static Bitmap ViewBitmap;
    public static Bitmap bitmap;
}
