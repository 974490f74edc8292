package com.lorroza.livebbeardcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

/**
 * "Your creations": the photos the app saved into DCIM/Beard Camera Live; a tap
 * opens the share screen with the photo's path.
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
        final File[] photos = found == null ? new File[0] : found;
        Arrays.sort(photos);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.length;
            }

            @Override
            public Object getItem(int position) {
                return photos[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView cell = (ImageView) (convertView != null ? convertView
                        : LayoutInflater.from(GalleryActivity.this).inflate(R.layout.custome_flower_act, parent, false));
                cell.setImageBitmap(BitmapUtils.decodeScaledBitmap(photos[position].getPath(), 256));
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GalleryActivity.this, ShareActivity.class);
                intent.putExtra("uri", photos[position].getPath());
                startActivity(intent);
            }
        });
        setContentView(grid);
    }
}
