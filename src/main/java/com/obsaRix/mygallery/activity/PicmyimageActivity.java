/*
 * Loads every image path from the media store, newest first, and preselects those of the incoming
 * images that are among them. The grid adapter shares the images and selected lists, so toggle
 * only edits selected and notifies. A tap selects or unselects one image, up to the limit. Done
 * returns selected in the order the images were chosen.
 */
package com.obsaRix.mygallery.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obsaRix.mygallery.adapter.ImageGridAdapter;
import com.obsaRix.mygallery.model.Image;

import java.util.ArrayList;

/**
 * Multi-image picker over the device's images. A tap selects or unselects one, up to the "limit"
 * extra; the images passed in "selectedImages" start selected, "imageTitle" is the title, and done
 * returns the chosen list under "selectedImages".
 */
public class PicmyimageActivity extends AppCompatActivity {
    private final ArrayList<Image> images = new ArrayList<>();
    private final ArrayList<Image> selected = new ArrayList<>();
    private int limit;
    private ImageGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without the extra the cap is Integer.MAX_VALUE, which no selection reaches.
        limit = intent.getIntExtra("limit", Integer.MAX_VALUE);
        setTitle(intent.getStringExtra("imageTitle"));
        loadImages();
        // Extras are read only after loadImages, because the contains check needs the loaded list.
        ArrayList<Image> preselected = intent.getParcelableArrayListExtra("selectedImages");
        if (preselected != null) {
            for (Image image : preselected) {
                // Image equality is by path, so a preselected image counts only if the media store
                // holds that path, and duplicates are kept out; the limit is not applied here.
                if (images.contains(image) && !selected.contains(image)) {
                    selected.add(image);
                }
            }
        }

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        // The adapter keeps these same list objects, so later changes show after
        // notifyDataSetChanged.
        adapter = new ImageGridAdapter(this, images, selected);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(images.get(position));
            }
        });

        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", selected));
                finish();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done);
        // Zero height with weight 1 lets the grid take all the height left under the button.
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, null, null, "date_added DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            images.add(new Image(cursor.getString(0)));
        }
        cursor.close();
    }

    private void toggle(Image image) {
        // remove also matches by path, through Image.equals.
        if (selected.contains(image)) {
            selected.remove(image);
        } else if (selected.size() < limit) {
            selected.add(image);
        } else {
            Toast.makeText(this, "You can select up to " + limit + " images", Toast.LENGTH_SHORT).show();
            return;
        }
        adapter.notifyDataSetChanged();
    }
}
