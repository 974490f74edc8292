/*
 * Turns a list of images into grid cells. Each cell is a recycled or newly inflated ImageView
 * showing the file decoded by BitmapUtils with 256 passed, plus an orange background when the
 * selected list contains the image. Both lists are kept by reference, so the owner edits them and
 * then notifies.
 */
package com.obsaRix.mygallery.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorroza.livebbeardcamera.BitmapUtils;
import com.lorroza.livebbeardcamera.R;
import com.obsaRix.mygallery.model.Image;

import java.util.List;

/**
 * Square cells of image files; the selected ones are framed.
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<Image> images;
    private final List<Image> selected;

    public ImageGridAdapter(Context context, List<Image> images, List<Image> selected) {
        this.context = context;
        this.images = images;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Image getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the inflated layout's root to be an ImageView.
        ImageView cell = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.custome_flower_act, parent, false));
        Image image = images.get(position);
        // The file is decoded on the calling thread for every bound cell, recycled ones included.
        cell.setImageBitmap(BitmapUtils.decodeScaledBitmap(image.getPath(), 256));
        // contains compares by path; setting transparent otherwise clears a recycled cell's old
        // highlight.
        cell.setBackgroundColor(selected.contains(image) ? Color.rgb(255, 143, 0) : Color.TRANSPARENT);
        return cell;
    }
}
