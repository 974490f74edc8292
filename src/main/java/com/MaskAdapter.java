/*
 * Supplies one ImageView cell per drawable id. getView reuses the recycled view when the parent
 * passes one; otherwise it builds a square cell sized from the parent's current height, and in
 * both cases it shows the id at that position.
 */
package com;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One square image per drawable id; the list position indexes the ids.
 */
public class MaskAdapter extends BaseAdapter {
    private final Context context;
    private final int[] imageIds;

    public MaskAdapter(Context context, int[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public Object getItem(int position) {
        // The drawable id is boxed as an Integer; getItemId returns the position, not this id.
        return imageIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // A parent that has not been laid out yet has height 0, so both sides fall back to
            // WRAP_CONTENT; a parent 120 px high gives a 120 by 120 cell.
            int size = parent.getHeight() > 0 ? parent.getHeight() : AbsListView.LayoutParams.WRAP_CONTENT;
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(4, 4, 4, 4);
        }
        imageView.setImageResource(imageIds[position]);
        return imageView;
    }
}
