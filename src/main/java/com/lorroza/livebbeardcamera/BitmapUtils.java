/*
 * Helpers for Android bitmaps: fitting a bitmap to bounds, drawing one bitmap over another, and
 * loading an image at a reduced size. Loading runs loadBitmapFromUri, then getRealPathFromUri,
 * which queries the content resolver for the _data column, then decodeScaledBitmap. That method
 * reads only the dimensions, picks a sample size with calculateInSampleSize, decodes, then shrinks
 * with createScaledOptions and rotates by the angle ExifHelper reads. Both loaders catch
 * exceptions and return null, so callers must check for null.
 */
package com.lorroza.livebbeardcamera;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;

public class BitmapUtils {

    /**
     * Uses the system display density rather than the context's resources, and truncates, so 16 dp
     * at density 2.5 gives 40 px.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    // Computes new dimensions from the bitmap's aspect ratio and the given bounds.
    public static Bitmap scaleBitmapToBounds(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        float targetWidth = maxWidth;
        float targetHeight = maxHeight;
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float widthRatio = width / height;
        float heightRatio = height / width;
        float scaled;
        if (width <= targetWidth) {
            // Taller than the bounds: fit the height. For example, 300x1000 into 500x500 gives
            // scaled = 0.3 * 500 = 150, so the result is 150x500.
            if (height > targetHeight) {
                scaled = widthRatio * targetHeight;
                if (scaled > targetWidth) {
                    targetHeight = targetWidth * heightRatio;
                    targetWidth = scaled;
                } else {
                    targetWidth = scaled;
                }
            } else if (widthRatio > 0.75f) {
                scaled = targetWidth * heightRatio;
                if (!(scaled > targetHeight)) {
                    targetHeight = scaled;
                } else {
                    targetWidth = targetHeight * widthRatio;
                }
            } else if (heightRatio > 1.5f) {
                scaled = widthRatio * targetHeight;
                if (scaled > targetWidth) {
                    targetHeight = targetWidth * heightRatio;
                } else {
                    targetWidth = scaled;
                }
            } else {
                scaled = targetWidth * heightRatio;
                if (!(scaled > targetHeight)) {
                    targetHeight = scaled;
                } else {
                    targetWidth = targetHeight * widthRatio;
                }
            }
        } else {
            // Wider than the bounds: fit the width, or fit the height if that would be too tall.
            // For example, 2000x1000 into 500x500 gives scaled = 250, so the result is 500x250.
            scaled = targetWidth * heightRatio;
            if (scaled > targetHeight) {
                targetWidth = targetHeight * widthRatio;
            } else {
                targetHeight = scaled;
            }
        }
        // The casts truncate fractional sizes, and filtering is off for this scale.
        return Bitmap.createScaledBitmap(bitmap, (int) targetWidth, (int) targetHeight, false);
    }

    /**
     * The result has the base bitmap's size and config. An overlay wider than the base is shrunk
     * to the base's width; otherwise, one taller than the base is shrunk to its height, keeping
     * its aspect ratio. For example, base 1000x800 with overlay 500x1000 gives 400x800, drawn at
     * (600, 0).
     */
    public static Bitmap drawOverlay(Bitmap bitmap, Bitmap overlay) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float overlayWidth = overlay.getWidth();
        float overlayHeight = overlay.getHeight();
        float widthRatio = overlayWidth / overlayHeight;
        float heightRatio = overlayHeight / overlayWidth;
        if (overlayWidth > width) {
            overlay = Bitmap.createScaledBitmap(overlay, (int) width, (int) (heightRatio * width), false);
        } else if (overlayHeight > height) {
            overlay = Bitmap.createScaledBitmap(overlay, (int) (widthRatio * height), (int) height, false);
        }
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        // The overlay is anchored to the bottom-right corner.
        canvas.drawBitmap(overlay, bitmap.getWidth() - overlay.getWidth(), bitmap.getHeight() - overlay.getHeight(), null);
        return result;
    }

    /**
     * The overlay is stretched to the base's exact size with filtering, ignoring its aspect ratio,
     * and covers the whole base.
     */
    public static Bitmap overlayStretched(Bitmap bitmap, Bitmap overlay, float alpha) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        canvas.drawBitmap(Bitmap.createScaledBitmap(overlay, bitmap.getWidth(), bitmap.getHeight(), true), 0.0f, 0.0f, null);
        return result;
    }

    public static Bitmap loadBitmapFromUri(Uri uri, Context context, int outLength) {
        Bitmap bitmap = null;
        try {
            bitmap = decodeScaledBitmap(getRealPathFromUri(uri, context), outLength);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap decodeScaledBitmap(String path, int outLength) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This bounds-only pass fills outWidth and outHeight without allocating pixels, so the
            // sample size is known before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, outLength);

            bitmap = BitmapFactory.decodeFile(path, options2);

            if (bitmap == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            // The sample size is a whole number, so the decoded image can still be larger than
            // outLength; the matrix scales the rest of the way.
            if (bitmap.getWidth() > outLength || bitmap.getHeight() > outLength) {
                BitmapFactory.Options scaledOptions = createScaledOptions(bitmap.getWidth(), bitmap.getHeight(), outLength);
                matrix.postScale(((float) scaledOptions.outWidth) / ((float) bitmap.getWidth()), ((float) scaledOptions.outHeight) / ((float) bitmap.getHeight()));
            }
            // The rotation is appended after the scale, so the EXIF angle turns the already-shrunk
            // image.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
                int exifRotation = ExifHelper.getExifRotation(path);
                if (exifRotation != 0) {
                    matrix.postRotate(exifRotation);
                }
            }
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Scales the dimensions so that the longer side equals outLength.
    private static BitmapFactory.Options createScaledOptions(int width, int height, int outLength) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // For example, 1200x900 with outLength 1000 gives scale = 1000/1200 ≈ 0.833; adding 0.5
        // before the cast rounds the result to 1000x750.
        float scale = ((float) outLength) / (width >= height ? (float) width : (float) height);

        options.outWidth = (int) ((width * scale) + 0.5f);
        options.outHeight = (int) ((scale * height) + 0.5f);
        return options;
    }

    /**
     * Returns uri.getPath() when the query gives no cursor, and uri.toString() when the query or
     * the read throws.
     */
    public static String getRealPathFromUri(Uri uri, Context context) {
        try {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                return uri.getPath();
            }
            try {
                cursor.moveToFirst();
                return cursor.getString(cursor.getColumnIndex("_data"));
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return uri.toString();
        }
    }

    // Largest sample size (below 30) for which the longer side still reaches outLength.
    private static int calculateInSampleSize(int width, int height, int outLength) {
        int result = 1;
        int maxLength = Math.max(width, height);
        int sampleSize = 1;
        // For example, 4000x3000 with outLength 1000: sizes 1 to 4 give at most 4000, which is not
        // above 4000. Size 5 gives 5000 > 4000, so the loop steps back to 4.
        while (sampleSize < 30) {
            if (sampleSize * outLength > maxLength) {
                sampleSize--;
                break;
            }
            sampleSize++;
        }

        // sampleSize is 0 when outLength already exceeds the longer side, so the result stays 1.
        // If the loop never breaks, it ends at 30.
        if (sampleSize > 0) {
            result = sampleSize;
        }
        return result;
    }
}
