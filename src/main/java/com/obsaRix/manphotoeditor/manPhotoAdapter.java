/*
 * Shows a grid of thumbnail images read from the app's assets, one cell per file name in the
 * supplied list. The category string chosen at construction picks which asset folder the names are
 * resolved in. getView inflates or reuses a cell and hands the asset URI to the shared ImageLoader
 * singleton, which loads the image asynchronously. The three-argument constructor configures that
 * singleton and sets the inflater, names and category that getView reads; the one-argument
 * constructor sets none of them.
 */
package com.obsaRix.manphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obsaRix.stickerview.StickerUtil;
import com.lorroza.livebbeardcamera.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;

public class manPhotoAdapter extends BaseAdapter{
	Context context;
	ArrayList<String> fileNames=new ArrayList<String>();
	final int THUMBSIZE = 110;
	LayoutInflater inflater;
	File[] listFile;

	String name;

	String applicationname;
	public manPhotoAdapter(Context c){
		context=c;
	}
	public manPhotoAdapter(Context c,
			ArrayList<String> fileNames, String name) {
		context = c;
		this.fileNames = fileNames;
		this.name=name;
		// Configures the process-wide ImageLoader on each construction, before any cell asks it to
		// display an image.
		initImageLoader(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 
	}

	@Override
	public int getCount() {
		return fileNames.size();
	}

	@Override
	public String getItem(int item) {
		return fileNames.get(item);
	}

	@Override
	public long getItemId(int id) {
		// The id is simply the position, so it is only stable while the list is unchanged.
		return id;
	}
	/**
	 * Every position is its own view type (see getItemViewType), so a recycled row is only handed
	 * back to the position it was first built for. An empty list still has one type.
	 */
	@Override
	public int getViewTypeCount() {
		return Math.max(1, getCount());
	}
	
	 
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;

		// A new cell is inflated once and its ImageView is cached in a holder set as the tag, so
		// reused cells skip findViewById.
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = inflater
					.inflate(R.layout.custome_flower_act, null);
			holder.imageview = convertview
					.findViewById(R.id.grid_item);
			// Records in a static StickerUtil flag that at least one grid cell has been inflated.
			StickerUtil.gridItemInflated = true;
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		// the asset folder to load from depends on the item category
		if (name.equals("hair")) {
		

			ImageLoader.getInstance().displayImage(
					"assets://hair/"+fileNames.get(position), holder.imageview);
			
		}
		else if(name.equals("mustache"))
		{
			ImageLoader.getInstance().displayImage(
					"assets://sticker/"+fileNames.get(position), holder.imageview);
			
		}
		else if(name.equals("tatto"))
		{
			ImageLoader.getInstance().displayImage(
					"assets://tatto/"+fileNames.get(position), holder.imageview);
			
		}
		else if(name.equals("googles"))
		{
			ImageLoader.getInstance().displayImage(
					"assets://googles/"+fileNames.get(position), holder.imageview);
			
		}
		
		
		return convertview;
	}

	@Override
	public int getItemViewType(int position) {
		// Must stay below getViewTypeCount(), which holds because positions run from 0 to
		// getCount() - 1.
		return position;
	}

	class ViewHolder {
		ImageView imageview;
	}

	
	 
	public static void initImageLoader(Context context) {

		// Defaults cache in memory and on disc, show system icons while loading, for an empty URI
		// and on failure, and decode as RGB_565 stretched exactly to the target view.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(android.R.drawable.stat_sys_download)
				.showImageForEmptyUri(android.R.drawable.ic_dialog_alert)
				.showImageOnFail(android.R.drawable.stat_notify_error)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		// LIFO ordering loads the most recently requested cells first, and worker threads run
		// below normal priority.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(defaultOptions)
				.build();
		ImageLoader.getInstance().init(config);

	}
}
