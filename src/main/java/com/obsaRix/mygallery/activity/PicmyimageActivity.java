package com.obsaRix.mygallery.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorroza.livebbeardcamera.BitmapUtils;
import com.lorroza.livebbeardcamera.R;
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
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        limit = intent.getIntExtra("limit", Integer.MAX_VALUE);
        setTitle(intent.getStringExtra("imageTitle"));
        loadImages();
        ArrayList<Image> preselected = intent.getParcelableArrayListExtra("selectedImages");
        if (preselected != null) {
            for (Image image : preselected) {
                if (indexOf(images, image) >= 0 && indexOf(selected, image) < 0) {
                    selected.add(image);
                }
            }
        }

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView cell = (ImageView) (convertView != null ? convertView
                        : LayoutInflater.from(PicmyimageActivity.this).inflate(R.layout.custome_flower_act, parent, false));
                Image image = images.get(position);
                cell.setImageBitmap(BitmapUtils.decodeScaledBitmap(image.getPath(), 256));
                cell.setBackgroundColor(indexOf(selected, image) >= 0 ? Color.rgb(255, 143, 0) : Color.TRANSPARENT);
                return cell;
            }
        };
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
        int index = indexOf(selected, image);
        if (index >= 0) {
            selected.remove(index);
        } else if (selected.size() < limit) {
            selected.add(image);
        } else {
            Toast.makeText(this, "You can select up to " + limit + " images", Toast.LENGTH_SHORT).show();
            return;
        }
        adapter.notifyDataSetChanged();
    }

    private static int indexOf(ArrayList<Image> list, Image image) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPath().equals(image.getPath())) {
                return i;
            }
        }
        return -1;
    }
}
