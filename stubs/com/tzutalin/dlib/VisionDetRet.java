package com.tzutalin.dlib;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * Stand-in for the native face library's detection result (the library can't be had here): one
 * face rectangle and its landmarks.
 */
public final class VisionDetRet {
    private int left;
    private int top;
    private int right;
    private int bottom;
    private final ArrayList<Point> landmarks;

    VisionDetRet(int left, int top, int right, int bottom, ArrayList<Point> landmarks) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.landmarks = landmarks;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    /** The list itself, so callers may scale the points in place. */
    public ArrayList<Point> getFaceLandmarks() {
        return landmarks;
    }

    /** Scales the rectangle only; callers scale the landmarks themselves. */
    public void fixPointsWithRatio(float ratioX, float ratioY) {
        left = (int) (left * ratioX);
        top = (int) (top * ratioY);
        right = (int) (right * ratioX);
        bottom = (int) (bottom * ratioY);
    }

    /** Keeps the rectangle inside a width x height bitmap. */
    public void fixRectPoints(int width, int height) {
        left = Math.max(0, Math.min(left, width - 1));
        top = Math.max(0, Math.min(top, height - 1));
        right = Math.max(left + 1, Math.min(right, width));
        bottom = Math.max(top + 1, Math.min(bottom, height));
    }
}
