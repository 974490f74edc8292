/*
 * RecyclerView adapter that shows an array of drawable resource ids as thumbnails, each in the
 * same inflated item layout with an image view and a label view. A click on an image reports its
 * layout position and resource id to the listener given to setOnItemClickListener. Images load
 * through Glide at 150x150 with both caches bypassed.
 */
package com.lorroza.livebbeardcamera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    private final int[] imageIds;
    /**
     * Read only during binding, so a change through setHideLabel shows on items bound after it.
     */
    private boolean hideLabel = false;

    public ImageAdapter(Context context, int[] imageIds, boolean hideLabel) {
        this.context = context;
        this.imageIds = imageIds;
        this.hideLabel = hideLabel;
    }

    private OnItemClickListener listener;

    public class ImageViewHolder extends RecyclerView.ViewHolder{
        public ImageView imageView;
        public ImageView labelView;
        final ImageAdapter adapter;



        public ImageViewHolder(ImageAdapter imageAdapter, View itemView) {
            super(itemView);
            adapter = imageAdapter;
            labelView = itemView.findViewById(R.id.imageView2);
            imageView = itemView.findViewById(R.id.imageView1);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Assumes a listener was set; with none, a click throws a
                    // NullPointerException. The layout position indexes imageIds directly.
                    adapter.listener.onItemClick(getLayoutPosition(),
                            adapter.imageIds[getLayoutPosition()]);
                }
            });
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, int resourceId);
    }

    public ImageViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_list_item, parent, false);
        return new ImageViewHolder(this, itemView);
    }

    public void setOnItemClickListener(ImageAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void bindHolder(ImageViewHolder viewHolder, int position) {

        // Only positions 5 and up have their label toggled; positions 0 to 4 keep the visibility
        // that the layout gives them.
        if (position > 4) {
            if (hideLabel) {
                viewHolder.labelView.setVisibility(View.GONE);
            } else {
                viewHolder.labelView.setVisibility(View.VISIBLE);
            }
        }

        // Loads the resource at 150x150 with no disk or memory caching and no animation, and uses
        // no_image as both the placeholder and the error image.
        Glide.with(context).load(imageIds[position]).thumbnail(0.6F).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().override(150, 150).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(viewHolder.imageView);
    }

    public void setHideLabel(boolean hideLabel) {
        this.hideLabel = hideLabel;
    }

    @Override
    public int getItemCount() {
        return imageIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((ImageViewHolder) viewHolder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is passed on, but createHolder ignores it, so every type inflates the same
        // layout.
        return createHolder(viewGroup,viewType);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
