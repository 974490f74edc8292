/*
 * Lets the user pick one image from four asset folders and passes the choice back to the caller.
 * Each tab lists a folder's file names through getImage, marks itself pressed and the other three
 * unpressed, and rebinds the grid with a new manPhotoAdapter. The field name records which tab is
 * current. Tapping a grid cell joins a folder prefix chosen by name with the file name at that
 * position and stores the result in the shared StickerUtil.SelectedTattooName. It then returns
 * RESULT_OK with no data, so the chosen path reaches the caller only through that static field.
 */
package com.obsaRix.manphotoeditor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.obsaRix.stickerview.StickerUtil;
import com.lorroza.livebbeardcamera.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class allStickerActivity extends Activity {

	/**
	 * tattooName is the listing bound to the grid, and clicked positions index into it, so it must
	 * be reassigned together with every new adapter.
	 */
	String tattooName[], stickername[];
	ImageView back, manHair, manTatto, mustache, goggles;
	GridView tattooGrid;
	/**
	 * Starts as "hair", so the first listing and the first click mapping both use the hair folder
	 * until another tab is pressed.
	 */
	String name = "hair";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_sticker);
		adsMsg();
		// Assigns tattooGrid, which the setAdapter call at the end of onCreate needs.
		FindViews();
		try {
			tattooName = getImage(name);

		} catch (IOException e) {
			e.printStackTrace();
		}
		manHair = findViewById(R.id.manHair);
		// The listeners below touch mustache, manTatto and goggles before those fields are
		// assigned further down, which works because clicks only arrive after onCreate has
		// finished.
		manHair.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					manHair.setBackgroundResource(R.drawable.hair_press);
					mustache.setBackgroundResource(R.drawable.beard_unpress);
					manTatto.setBackgroundResource(R.drawable.tatto_unpress);
					goggles.setBackgroundResource(R.drawable.glasses_unpress);

					name = "hair";
					tattooName = getImage(name);
					tattooGrid.setAdapter(new manPhotoAdapter(
							getApplicationContext(), new ArrayList<String>(
									Arrays.asList(tattooName)), name));

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		mustache = findViewById(R.id.mustache);
		mustache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					manHair.setBackgroundResource(R.drawable.hair_unpress);
					mustache.setBackgroundResource(R.drawable.beard_press);
					manTatto.setBackgroundResource(R.drawable.tatto_unpress);
					goggles.setBackgroundResource(R.drawable.glasses_unpress);

					name = "mustache";
					// This tab lists the "sticker" folder while name becomes "mustache"; the click
					// handler maps "mustache" back to the "sticker/" prefix.
					tattooName = getImage("sticker");
					tattooGrid.setAdapter(new manPhotoAdapter(
							getApplicationContext(), new ArrayList<String>(
									Arrays.asList(tattooName)), name));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		manTatto = findViewById(R.id.manTatto);
		manTatto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					manHair.setBackgroundResource(R.drawable.hair_unpress);
					mustache.setBackgroundResource(R.drawable.beard_unpress);
					manTatto.setBackgroundResource(R.drawable.tatto_press);
					goggles.setBackgroundResource(R.drawable.glasses_unpress);

					name = "tatto";
					tattooName = getImage(name);
					tattooGrid.setAdapter(new manPhotoAdapter(
							getApplicationContext(), new ArrayList<String>(
									Arrays.asList(tattooName)), name));
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});
		goggles = findViewById(R.id.goggles);
		goggles.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					manHair.setBackgroundResource(R.drawable.hair_unpress);
					mustache.setBackgroundResource(R.drawable.beard_unpress);
					manTatto.setBackgroundResource(R.drawable.tatto_unpress);
					goggles.setBackgroundResource(R.drawable.glasses_press);

					// The string "googles" serves both as the folder listed here and as the key
					// matched in the click handler, so the two must stay identical.
					name = "googles";
					tattooName = getImage(name);
					tattooGrid.setAdapter(new manPhotoAdapter(
							getApplicationContext(), new ArrayList<String>(
									Arrays.asList(tattooName)), name));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		// Initial binding with the hair listing loaded above.
		tattooGrid.setAdapter(new manPhotoAdapter(getApplicationContext(),
				new ArrayList<String>(Arrays.asList(tattooName)), name));
		tattooGrid.setOnItemClickListener(new ItemClickListener());
	}

	private void showInterstitial() {


	}

	private void FindViews() {
		tattooGrid = findViewById(R.id.tattooGrid);
		back = findViewById(R.id.btnBack);
		back.setOnClickListener(new BackClickListener());
	}

	// Lists the asset file names in the given folder.
	private String[] getImage(String folderName) throws IOException {
		// AssetManager.list returns bare names relative to the folder, which is why the click
		// handler adds the folder prefix.
		return getAssets().list(folderName);
	}

	// Back button Listener.
	class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			showInterstitial();
			// Each name value set in this class matches one branch. For example, tapping position
			// 2 under the tatto tab, where tattooName[2] is "t3.png", stores "tatto/t3.png".
			if (name.equals("hair")) {
				StickerUtil.SelectedTattooName = "hair/" + tattooName[position];
			} else if (name.equals("mustache")) {
				StickerUtil.SelectedTattooName = "sticker/"
						+ tattooName[position];
			} else if (name.equals("tatto")) {
				StickerUtil.SelectedTattooName = "tatto/" + tattooName[position];

			} else if (name.equals("googles")) {
				StickerUtil.SelectedTattooName = "googles/"
						+ tattooName[position];
			}

			// The result is set before finish so that it reaches the caller when the activity
			// closes.
			setResult(RESULT_OK);
			finish();
		}
	}

	private AdRequest adRequest;

	public void adsMsg() {


	}
}
