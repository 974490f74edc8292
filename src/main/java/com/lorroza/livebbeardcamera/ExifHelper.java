/*
 * Turns the EXIF orientation tag of the image file at path into a rotation angle in degrees, for
 * use by decodeScaledBitmap.
 */
package com.lorroza.livebbeardcamera;

import android.media.ExifInterface;
import android.text.TextUtils;

public class ExifHelper {
    public static int getExifRotation(String path) {
        try {
            String attribute = new ExifInterface(path).getAttribute(ExifInterface.TAG_ORIENTATION);
            if (TextUtils.isEmpty(attribute)) {
                return 0;
            }
            int orientation = Integer.parseInt(attribute);
            // Every orientation other than these three, mirrored ones included, gives 0.
            return orientation != ExifInterface.ORIENTATION_ROTATE_180 ? orientation != ExifInterface.ORIENTATION_ROTATE_90 ? orientation != ExifInterface.ORIENTATION_ROTATE_270 ? 0 : 270 : 90 : 180;
        } catch (Exception e) {
            // A file that can't be read or a tag that isn't numeric also gives 0, so callers never
            // see an exception.
            return 0;
        }
    }
}
