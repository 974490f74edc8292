package com.tzutalin.dlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the native face library's detector and beard morpher (the library can't be had
 * here). A face is the bounding box of the pixels that differ clearly from the picture's border
 * colour; its landmarks are the model file's shape ("x y" per line, in a 100 x 100 face box) placed
 * in that box. The beard is fitted onto the landmarks with a Matrix over the template points.
 */
public class FaceProcessor {
    private static final int FACE_BOX = 100;
    private static final int CLEAR_DIFFERENCE = 60;

    private final ArrayList<Point> shape = new ArrayList<>();
    private Bitmap beard;
    private ArrayList<Point> beardPoints;

    public FaceProcessor(String modelPath) {
        try (BufferedReader reader = new BufferedReader(new FileReader(modelPath))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] xy = line.trim().split(" ");
                if (xy.length == 2) {
                    shape.add(new Point(Integer.parseInt(xy[0]), Integer.parseInt(xy[1])));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Can't read the face shape model " + modelPath, e);
        }
    }

    public List<VisionDetRet> detect(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int border = pixels[0];
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = pixels[y * width + x];
                int difference = Math.abs(Color.red(p) - Color.red(border))
                        + Math.abs(Color.green(p) - Color.green(border))
                        + Math.abs(Color.blue(p) - Color.blue(border));
                if (difference > CLEAR_DIFFERENCE) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return Collections.emptyList();
        }
        ArrayList<Point> landmarks = new ArrayList<>();
        for (Point p : shape) {
            landmarks.add(new Point(left + p.x * (right - left) / FACE_BOX, top + p.y * (bottom - top) / FACE_BOX));
        }
        ArrayList<VisionDetRet> faces = new ArrayList<>();
        faces.add(new VisionDetRet(left, top, right + 1, bottom + 1, landmarks));
        return faces;
    }

    /** Draws src into dst, then the beard moved so that its template points land on the landmarks. */
    public void bitmapMorphBeard(ArrayList<Point> beardPoints, ArrayList<Point> landmarks, Bitmap beard, Bitmap src, Bitmap dst) {
        if (beard == null || landmarks == null || beardPoints == null || beardPoints.isEmpty()
                || beardPoints.size() != landmarks.size()) {
            throw new IllegalArgumentException("The beard points don't match the face landmarks");
        }
        int count = Math.min(4, beardPoints.size());
        float[] from = new float[count * 2];
        float[] to = new float[count * 2];
        for (int i = 0; i < count; i++) {
            from[2 * i] = beardPoints.get(i).x;
            from[2 * i + 1] = beardPoints.get(i).y;
            to[2 * i] = landmarks.get(i).x;
            to[2 * i + 1] = landmarks.get(i).y;
        }
        Matrix matrix = new Matrix();
        if (!matrix.setPolyToPoly(from, 0, to, 0, count)) {
            throw new IllegalArgumentException("The beard can't be fitted to these landmarks");
        }
        Canvas canvas = new Canvas(dst);
        canvas.drawBitmap(src, 0, 0, null);
        canvas.drawBitmap(beard, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    /** Keeps the beard and its template points for the live frames. */
    public void setBeardMat(Bitmap beard, ArrayList<Point> beardPoints, int type) {
        this.beard = beard;
        this.beardPoints = beardPoints;
    }

    /**
     * Converts an NV21 frame to ARGB, takes its centre outWidth x outHeight part (mirrored for the
     * front camera), draws the kept beard on the face found there and writes the pixels into out.
     */
    public void processYuvArrayCamera2(byte[] nv21, int[] out, int width, int height, boolean front, int outWidth, int outHeight) {
        int left = (width - outWidth) / 2;
        int top = (height - outHeight) / 2;
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                int sourceX = left + (front ? outWidth - 1 - x : x);
                out[y * outWidth + x] = nv21ToArgb(nv21, width, height, sourceX, top + y);
            }
        }
        if (beard == null) {
            return;
        }
        Bitmap frame = Bitmap.createBitmap(out, outWidth, outHeight, Bitmap.Config.ARGB_8888);
        List<VisionDetRet> faces = detect(frame);
        if (!faces.isEmpty()) {
            Bitmap morphed = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            bitmapMorphBeard(beardPoints, faces.get(0).getFaceLandmarks(), beard, frame, morphed);
            morphed.getPixels(out, 0, outWidth, 0, 0, outWidth, outHeight);
        }
    }

    private static int nv21ToArgb(byte[] nv21, int width, int height, int x, int y) {
        int luma = Math.max(0, (nv21[y * width + x] & 0xff) - 16);
        int chroma = width * height + (y / 2) * width + (x & ~1);
        int v = (nv21[chroma] & 0xff) - 128;
        int u = (nv21[chroma + 1] & 0xff) - 128;
        int r = Math.round(1.164f * luma + 1.596f * v);
        int g = Math.round(1.164f * luma - 0.813f * v - 0.391f * u);
        int b = Math.round(1.164f * luma + 2.018f * u);
        return Color.rgb(clamp(r), clamp(g), clamp(b));
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
