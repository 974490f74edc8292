/*
 * Builds one grid cell per drawable id in the array it was given. Each cell is a freshly built
 * padded RelativeLayout holding that drawable. Only at the position equal to the shared
 * StickerUtil.selectedColorPosition does the cell also show an arrow, drawn centred on top of it
 * at the same 70 by 70 pixel size.
 */
package com.obsaRix.manphotoeditor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obsaRix.stickerview.StickerUtil;
import com.lorroza.livebbeardcamera.R;

/**
 * Grid adapter over drawable resource ids; the cell whose position equals
 * StickerUtil.selectedColorPosition also gets an arrow overlay.
 */
public class adapter_color extends BaseAdapter {
	Context context;
	/**
	 * Both views are replaced on every getView call, so these fields only hold the most recently
	 * built cell.
	 */
	ImageView icon, icon1;
	int img[];
	RelativeLayout layout;

	public adapter_color(Context context, int img[]) {
		this.context = context;
		this.img = img;
	}

	@Override
	public int getCount() {
		return img.length;
	}

	@Override
	public Object getItem(int position) {
		return img[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is ignored, so a new cell is built on each call, and the static selected
		// position is re-read every time a cell is drawn.
		layout = new RelativeLayout(context);
		layout.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		layout.setPadding(5, 5, 5, 5);
		icon = new ImageView(context);
		icon1 = new ImageView(context);

		if (StickerUtil.selectedColorPosition == position) {
			icon1.setBackgroundResource(R.drawable.select_arrow);
		} else {
			// Hiding the arrow view leaves only the drawable visible in cells that are not
			// selected.
			icon1.setVisibility(View.GONE);
		}
		icon.setImageResource(img[position]);
		// The same params object is shared by both views, so the arrow and the drawable get
		// identical centred bounds.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				70, 70);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		icon1.setLayoutParams(params);

		icon.setLayoutParams(params);

		layout.addView(icon);
		// Added second so the arrow draws above the drawable.
		layout.addView(icon1);

		return layout;
	}
}
