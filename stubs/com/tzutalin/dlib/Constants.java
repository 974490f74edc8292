package com.tzutalin.dlib;

import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the native face library's constants (the library can't be had here): where the face
 * shape model is kept on the device.
 */
public final class Constants {
    private Constants() {
    }

    public static String getFaceShapeModelPath() {
        return new File(Environment.getExternalStorageDirectory(), "shape_predictor.dat").getAbsolutePath();
    }
}
