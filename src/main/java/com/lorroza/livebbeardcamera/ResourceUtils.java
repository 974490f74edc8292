package com.lorroza.livebbeardcamera;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResourceUtils {

    /**
     * Copies a raw resource to the given file path, creating its folder. A failed copy is logged
     * and leaves no file behind.
     */
    public static void copyRawToFile(Context context, int resourceId, String filePath) {
        File file = new File(filePath);
        file.getParentFile().mkdirs();
        try (InputStream in = context.getResources().openRawResource(resourceId);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
    }
}
