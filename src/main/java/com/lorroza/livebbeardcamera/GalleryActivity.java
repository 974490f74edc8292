/*
 * Shows the JPEG photos named with one of two prefixes from a folder under the public DCIM
 * directory, sorted by name, in a three-column grid. A tap opens ShareActivity with that photo's
 * path under "uri". The adapter gets an empty selection, so no cell is framed.
 */
package com.lorroza.livebbeardcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obsaRix.mygallery.adapter.ImageGridAdapter;
import com.obsaRix.mygallery.model.Image;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * "Your creations": the photos the app saved into DCIM/Beard Camera Live; a tap opens the share
 * screen with the photo's path.
 */
public class GalleryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/Beard Camera Live");
        File[] found = folder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return (name.startsWith("Photo_") || name.startsWith("Image-")) && name.endsWith(".jpg");
            }
        });
        final ArrayList<Image> photos = new ArrayList<>();
        // listFiles returns null when the folder is missing or can't be read, and the grid then
        // stays empty.
        if (found != null) {
            // File sorts by pathname, and all entries share a folder, so the order is by file
            // name.
            Arrays.sort(found);
            for (File file : found) {
                photos.add(new Image(file.getPath()));
            }
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new ImageGridAdapter(this, photos, Collections.<Image>emptyList()));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GalleryActivity.this, ShareActivity.class);
                // The grid position indexes photos directly, because the adapter was built on this
                // same list.
                intent.putExtra("uri", photos.get(position).getPath());
                startActivity(intent);
            }
        });
        setContentView(grid);
    }
}
