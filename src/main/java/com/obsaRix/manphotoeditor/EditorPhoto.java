/*
 * Shows a photo passed in as intent data, lets the user stack asset-based stickers over it, change
 * the active sticker's opacity and colour, and replace the photo through a gallery picker and a
 * UCrop step. On done it captures the sticker frame, writes it as a JPEG under DCIM and opens a
 * share screen with the saved path. Picker activities hand their choice back through static
 * StickerUtil fields such as SelectedTattooName and SelectedStickerName, which onActivityResult
 * reads before it calls addStickerView. StickerUtil also holds the shared lists (imageStickers,
 * seekbar_progress, stickerImageViews), the counters positions and view_id, and the captured
 * bitmap savebits that save() encodes. A finished crop restarts this activity with the new URI and
 * closes the current one.
 */
package com.obsaRix.manphotoeditor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ads.AdRequestHandler;
import com.google.android.gms.ads.AdRequest;
import com.obsaRix.mygallery.activity.PicmyimageActivity;
import com.obsaRix.mygallery.model.Image;
import com.obsaRix.stickerview.ImageSticker;
import com.obsaRix.StickerImageView;
import com.obsaRix.stickerview.StickerUtil;
import com.lorroza.HorizontalListView;
import com.lorroza.livebbeardcamera.R;
import com.lorroza.livebbeardcamera.ShareActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class EditorPhoto extends AppCompatActivity {

    /**
     * Static handle to the most recently created editor, assigned in onCreate.
     */
    public static EditorPhoto act;
    /**
     * Base name of the UCrop output file in the cache directory, so every crop writes over the
     * same file.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";
    static int cont;
    int BitHeight;
    int BitWidth;
    ImageView SelectStickerMan;
    Bitmap StickerBitmap;
    private AdRequest adRequest;
    AdRequestHandler adhandler;
    adapter_color colorAdapter;
    Bitmap bitmapcrop;
    Bitmap colorBitmap;
    ImageView colorMan;
    View colorView;
    ImageView color_close;
    HorizontalListView color_list;
    /**
     * Starts unset; each addStickerView copies it into SelectedTattooName and then appends one
     * "1", so it grows by one character per sticker added.
     */
    private String count;
    ImageView cropedMainImage;
    ImageView done;
    private ExifInterface exifObject;
    ImageView gallery;
    ImageSticker imageSticker;
    /**
     * Newest sticker, set through setCurrentEdit in addStickerView.
     */
    private ImageSticker mCurrentView;
    View mainlayout;
    private DisplayMetrics metrics;
    View sliderView;
    int newheight;
    int newwidth;
    ImageView opacity;
    float stickerOpacity;
    ImageView rate;
    int screenHeight;
    int screenWidth;
    ImageView seekBarClose;
    SeekBar slider_view_seek_bar;
    ImageView stickerEmoji;
    RelativeLayout stickerFram;
    /**
     * Absolute path of the file written by the last save; null after a failed save.
     */
    String uri;
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new OpacitySeekBarListener();

    int[] colorThumbIds = {R.drawable.thumb_1, R.drawable.thumb_2, R.drawable.thumb_3, R.drawable.thumb_4, R.drawable.thumb_5, R.drawable.thumb_6, R.drawable.thumb_7, R.drawable.thumb_8, R.drawable.thumb_9, R.drawable.thumb_10, R.drawable.thumb_11, R.drawable.thumb_12, R.drawable.thumb_13, R.drawable.thumb_14, R.drawable.thumb_15, R.drawable.thumb_16, R.drawable.thumb_17, R.drawable.thumb_18, R.drawable.thumb_19, R.drawable.thumb_20, R.drawable.thumb_21, R.drawable.thumb_22, R.drawable.thumb_23, R.drawable.thumb_24, R.drawable.thumb_25};
    /**
     * colorcode and colorThumbIds both hold 25 entries. A tapped thumbnail position indexes
     * colorcode directly, so both must keep the same length and order.
     */
    String[] colorcode = {"#f44336", "#e91e63", "#363f45", "#9b23af", "#6639b6", "#2095f2", "#00bbd3", "#009587", "#00bbd3", "#4bae4f", "#8ac249", "#ccdb38", "#fec006", "#fe9700", "#aa5747", "#5f7c8a", "#03a9f4", "#673ab7", "#28324e", "#571c56", "#2a7980", "#382514", "#fd7400", "#be1103", "#fcae88"};
    /**
     * BitArray and BitmapArray each get the same asset bitmap once per added sticker, in
     * addStickerView.
     */
    public ArrayList<Bitmap> BitArray = null;
    public ArrayList<Bitmap> BitmapArray = null;
    /**
     * Request code for the gallery picker; distinct from 5656 (stickers), 50000 (emoji) and
     * UCrop.REQUEST_CROP, which onActivityResult tells apart.
     */
    private int REQUEST_CODE_PICKER = 200;
    /**
     * Sent to the picker as selectedImages and replaced by the picker's result list.
     */
    private ArrayList<Image> images = new ArrayList<>();

    /** Applies the seek bar value as the opacity of the current sticker. */
    class OpacitySeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        @SuppressLint({"NewApi"})
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                EditorPhoto.this.imageSticker.setOpacity(progress);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(EditorPhoto.this.getApplicationContext(), "Please Select Mustache Beard!", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * onCreate reads this URI back with getIntent().getData(); handleCropResult uses this to
     * reopen the editor on the cropped file.
     */
    public static void startWithUri(@NonNull Context context, @NonNull Uri uri) {
        Intent intent = new Intent(context, EditorPhoto.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Leaves without saving; the on-screen back button calls this too.
        finish();
    }

    /**
     * Encodes StickerUtil.savebits, which the done click must fill first, at JPEG quality 100 into
     * a DCIM subfolder, registers it with MediaStore and records the path in uri. The result of
     * mkdirs is not checked; if the folder is missing, opening the stream throws and the catch
     * path reports the error.
     */
    private void save() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        File dir = new File(path, "/Beard Camera Live");
        dir.mkdirs();
        // The file name uses the current milliseconds, so each save keeps its own file.
        String fileName = "Image-" + System.currentTimeMillis() + ".jpg";
        File photo = new File(dir, fileName);
        // Set before writing so the catch below can clear it again.
        this.uri = photo.toString();
        // Only matters if two saves fall in the same millisecond and produce the same name.
        if (photo.exists()) {
            photo.delete();
        }
        try {
            // JPEG has no alpha channel, so fully transparent margins are trimmed before encoding.
            StickerUtil.savebits = CropBitmapTransparency(StickerUtil.savebits);
            FileOutputStream out = new FileOutputStream(photo);
            try {
                StickerUtil.savebits.compress(Bitmap.CompressFormat.JPEG, 100, out);
                Toast.makeText(getApplicationContext(), "Your Image:" + fileName + " is stored in My Gallery Folder", Toast.LENGTH_LONG).show();
                out.flush();
            } finally {
                out.close();
            }
            // Runs after the stream is closed, so the entry points at a complete file.
            addImageGallery(photo);
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing was stored, so there is nothing to share.
            this.uri = null;
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_while_saving), Toast.LENGTH_LONG).show();
        }
        try {
            // Any exception from the broadcast is swallowed, so this step never changes the
            // outcome of save.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "My Gallery")));
        } catch (Exception e) {
        }
    }

    /** Crops the bitmap to the bounds of its non-transparent pixels; null if there are none. */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        // Bounds start inverted, with minimum at the size and maximum at -1, so the first visible
        // pixel pulls them in. If no pixel is visible, max stays below min and the check below
        // returns null. Example: in a 4x3 bitmap whose only visible pixels are (1,1) and (2,2),
        // the result is the 2x2 region starting at (1,1).
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // Shifts out the alpha byte; any alpha above 0 counts as visible, and every pixel
                // is read once through getPixel.
                if ((sourceBitmap.getPixel(x, y) >> 24 & 255) > 0) {
                    if (x < minX) {
                        minX = x;
                    }
                    if (x > maxX) {
                        maxX = x;
                    }
                    if (y < minY) {
                        minY = y;
                    }
                    if (y > maxY) {
                        maxY = y;
                    }
                }
            }
        }
        if (maxX < minX || maxY < minY) {
            return null;
        }
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    /**
     * Adds the file's absolute path and JPEG MIME type as a row in the external images table.
     */
    private void addImageGallery(File file) {
        try {
            ContentValues values = new ContentValues();
            // Insert failures are ignored, so the file can exist without a gallery entry.
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
        }
    }

    /**
     * The orientation values follow the EXIF orientation tags. ORIENTATION_NORMAL or any other
     * value returns the input untouched and not recycled.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        // For the combined cases the rotation is set first and postScale(-1, 1) then mirrors
        // horizontally. On success the input bitmap is recycled, so callers must use only the
        // returned one. On OutOfMemoryError the input is left alone and null is returned.
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1.0f, 1.0f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180.0f);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180.0f);
                matrix.postScale(-1.0f, 1.0f);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90.0f);
                matrix.postScale(-1.0f, 1.0f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90.0f);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90.0f);
                matrix.postScale(-1.0f, 1.0f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90.0f);
                break;
            default:
                return bitmap;
        }
        try {
            // The filter flag smooths pixels when the matrix rotates or scales.
            Bitmap bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            return bmRotated;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the DATA column of the first row for the URI. A null cursor, a missing column or an
     * empty result throws, and any exception yields an empty string. The cursor is closed in every
     * case.
     */
    private String getRealPathFromURI(Context context, Uri imageUri) {
        Cursor cursor = null;
        try {
            String[] proj = new String[]{MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(imageUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            Log.e("data", cursor.getString(column_index));
            return cursor.getString(column_index);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_editor);
        // The interstitial is loaded here and shown only after a save that succeeds, in the done
        // click.
        this.adhandler = new AdRequestHandler(AdRequestHandler.InterStialAdmob1, this, this);
        this.adhandler.loadrequestIntrestial(getApplicationContext());
        this.adhandler.requestIntrestial_handler(this);
        AdRequestHandler.LoadBannerAll(this, AdRequestHandler.admobbanner);
        this.metrics = getApplicationContext().getResources().getDisplayMetrics();
        this.screenWidth = this.metrics.widthPixels;
        this.screenHeight = this.metrics.heightPixels;
        // Published before the views are bound, so a reader of act may see fields that are still
        // null.
        act = this;
        getSupportActionBar().hide();
        // Per-instance lists; the StickerUtil lists that addStickerView also fills are static and
        // live outside this activity.
        this.BitArray = new ArrayList<>();
        this.BitmapArray = new ArrayList<>();
        this.stickerFram = findViewById(R.id.stickerFram);
        this.cropedMainImage = findViewById(R.id.cropedMainImage);
        this.SelectStickerMan = findViewById(R.id.SelectStickerMan);
        this.stickerEmoji = findViewById(R.id.stickerEmoji);
        this.opacity = findViewById(R.id.opacity);
        this.sliderView = findViewById(R.id.sliderview);
        this.colorView = findViewById(R.id.colorView);
        this.mainlayout = findViewById(R.id.mainlayout);
        this.slider_view_seek_bar = findViewById(R.id.slider_view_seek_bar);
        // 255 matches the 8-bit opacity scale and the 255 default pushed into seekbar_progress.
        // The listener is attached only afterwards, so this initial value does not reach
        // onProgressChanged.
        this.slider_view_seek_bar.setMax(255);
        this.slider_view_seek_bar.setProgress(255);
        this.slider_view_seek_bar.setOnSeekBarChangeListener(this.seekBarChangeListener);
        this.seekBarClose = findViewById(R.id.sekkbarclose);
        this.colorMan = findViewById(R.id.colorMan);
        this.color_list = findViewById(R.id.color_list);
        this.color_close = findViewById(R.id.color_close);
        this.done = findViewById(R.id.done);
        this.gallery = findViewById(R.id.gallery);
        this.done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Borders and controls are switched off before the capture so they do not end up
                // in the saved image.
                EditorPhoto.this.closeAll();
                EditorPhoto.this.disableall();
                EditorPhoto.this.stickerFram.setDrawingCacheEnabled(true);
                // The copy is taken while the drawing cache is still enabled; the cache is turned
                // off right after.
                StickerUtil.savebits = Bitmap.createBitmap(EditorPhoto.this.stickerFram.getDrawingCache());
                EditorPhoto.this.stickerFram.setDrawingCacheEnabled(false);
                // save() sets this.uri, so it has to run before the share intent reads it. A failed
                // save leaves it null and the editor open.
                EditorPhoto.this.save();
                if (EditorPhoto.this.uri == null) {
                    return;
                }
                // The interstitial is requested before the share screen starts, and this editor
                // finishes so back does not return to it.
                EditorPhoto.this.adhandler.showInterstitial();
                Intent intent = new Intent(EditorPhoto.this, ShareActivity.class);
                intent.putExtra("uri", EditorPhoto.this.uri);
                EditorPhoto.this.startActivity(intent);
                EditorPhoto.this.finish();
            }
        });
        // Decoding waits 500 ms and runs on the main thread. The runnable removes itself, so it
        // runs once. If the intent has no data or decoding fails, the trace is printed and the
        // image view stays empty.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(this);
                try {
                    EditorPhoto.this.bitmapcrop = MediaStore.Images.Media.getBitmap(EditorPhoto.this.getContentResolver(), EditorPhoto.this.getIntent().getData());
                    EditorPhoto.this.cropedMainImage.setImageBitmap(EditorPhoto.this.bitmapcrop);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
        this.SelectStickerMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result arrives in onActivityResult under 5656, which reads the name the picker
                // left in SelectedTattooName.
                EditorPhoto.this.startActivityForResult(new Intent(EditorPhoto.this.getApplicationContext(), allStickerActivity.class), 5656);
            }
        });
        this.stickerEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result arrives under 50000 and is read from StickerUtil.SelectedStickerName.
                EditorPhoto.this.startActivityForResult(new Intent(EditorPhoto.this.getApplicationContext(), StickerEmojiActivity.class), 50000);
            }
        });
        this.opacity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires at least one recorded sticker and more than one child in the frame,
                // then a non-zero positions count, before the slider can open.
                if (StickerUtil.imageStickers.size() <= 0 || EditorPhoto.this.stickerFram.getChildCount() <= 1) {
                    Toast.makeText(EditorPhoto.this.getApplicationContext(), "Please Select Mustache Beard from Mustache Beard List!", Toast.LENGTH_LONG).show();
                } else if (StickerUtil.positions != 0) {
                    // The slider, colour panel and main toolbar are shown one at a time.
                    EditorPhoto.this.sliderView.setVisibility(View.VISIBLE);
                    EditorPhoto.this.colorView.setVisibility(View.GONE);
                    EditorPhoto.this.mainlayout.setVisibility(View.GONE);
                    try {
                        // view_id is reset to 0 by addStickerView and closeAll, which makes this
                        // index -1. In that case get throws and the empty catch keeps the current
                        // slider value.
                        EditorPhoto.this.slider_view_seek_bar.setProgress(StickerUtil.seekbar_progress.get(StickerUtil.view_id - 1));
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(EditorPhoto.this.getApplicationContext(), "Please Select Mustache Beard!", Toast.LENGTH_LONG).show();
                }
            }
        });
        this.seekBarClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorPhoto.this.sliderView.setVisibility(View.GONE);
                EditorPhoto.this.mainlayout.setVisibility(View.VISIBLE);
                // Sets the shared flag in StickerUtil when the slider is dismissed.
                StickerUtil.sliderClosed = true;
            }
        });
        this.stickerFram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the frame outside any sticker deactivates every sticker in it.
                EditorPhoto.this.disableall();
            }
        });
        this.colorMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 100 lies outside the 25 valid colour positions 0..24.
                StickerUtil.selectedColorPosition = 100;
                StickerUtil.fono = 100;
                EditorPhoto.this.colorView.setVisibility(View.VISIBLE);
                EditorPhoto.this.mainlayout.setVisibility(View.GONE);
                // A fresh adapter is built each time the panel opens, over the 25 thumbnails.
                EditorPhoto.this.colorAdapter = new adapter_color(EditorPhoto.this.getApplicationContext(), EditorPhoto.this.colorThumbIds);
                EditorPhoto.this.color_list.setAdapter(EditorPhoto.this.colorAdapter);
            }
        });
        this.color_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorPhoto.this.colorView.setVisibility(View.GONE);
                EditorPhoto.this.mainlayout.setVisibility(View.VISIBLE);
            }
        });
        this.color_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressLint({"NewApi"})
            @TargetApi(11)
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // Steps run in order inside one try. The tint reaches imageSticker before
                    // stickerImageViews is indexed, so if view_id is 0 the colour is still applied
                    // and only the image swap is skipped. With no sticker the first access to
                    // imageSticker throws, and nothing after it runs.
                    StickerUtil.selectedColorPosition = position;
                    EditorPhoto.this.colorAdapter.notifyDataSetChanged();
                    StickerUtil.colorPosition = position;
                    StickerUtil.colorChosen = true;
                    EditorPhoto.this.imageSticker.setColor(Color.parseColor(EditorPhoto.this.colorcode[StickerUtil.colorPosition]));
                    StickerUtil.stickerImageViews.get(StickerUtil.view_id - 1).setImageBitmap(EditorPhoto.this.colorBitmap);
                } catch (Exception e) {
                }
            }
        });
        this.gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picker extras: folder mode, mode 2, up to 10 images, camera shown, and the
                // previous selection passed back. The result returns under REQUEST_CODE_PICKER.
                Intent intent = new Intent(EditorPhoto.this, PicmyimageActivity.class);
                intent.putExtra("folderMode", true);
                intent.putExtra("mode", 2);
                intent.putExtra("limit", 10);
                intent.putExtra("showCamera", true);
                intent.putExtra("selectedImages", EditorPhoto.this.images);
                intent.putExtra("folderTitle", "Album");
                intent.putExtra("imageTitle", "Tap to select images");
                intent.putExtra("imageDirectory", "Camera");
                EditorPhoto.this.startActivityForResult(intent, EditorPhoto.this.REQUEST_CODE_PICKER);
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the system back key: the editor finishes without saving.
                EditorPhoto.this.onBackPressed();
            }
        });
    }

    /**
     * LightingColorFilter(color, 1) multiplies each channel by the colour's channel over 255 and
     * adds 1 to blue. Example: a white pixel with #f44336 (244, 67, 54) becomes (244, 67, 55). The
     * copy drops the last column and row, since it is width-1 by height-1.
     */
    private Bitmap changeImageColor(Bitmap sourceBitmap, int color) {
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth() - 1, sourceBitmap.getHeight() - 1);
        Paint paint = new Paint();
        paint.setColorFilter(new LightingColorFilter(color, 1));
        new Canvas(resultBitmap).drawBitmap(resultBitmap, 0.0f, 0.0f, paint);
        return resultBitmap;
    }

    /**
     * Hides the borders in stickerImageViews, clears view_id to 0 and calls Strip_2_close. An
     * exception ends these steps early with no report.
     */
    private void closeAll() {
        try {
            HideAllBorder();
            StickerUtil.view_id = 0;
            Strip_2_close();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        // The three request checks are independent ifs, except that the crop branch is the else of
        // the 50000 check. That branch runs for any result code, so a cancelled crop also reaches
        // handleCropResult.
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // A sticker picked in the sticker picker (request 5656) is added. It loads the asset name
        // the picker left in SelectedTattooName.
        if (resultCode == RESULT_OK && requestCode == 5656) {
            try {
                Log.e("Name", StickerUtil.SelectedTattooName);
                this.StickerBitmap = getBitmapFromAsset(getApplicationContext(), StickerUtil.SelectedTattooName);
                addStickerView(this.StickerBitmap);
            } catch (Exception e) {
            }
        }
        if (requestCode == this.REQUEST_CODE_PICKER && resultCode == RESULT_OK && resultIntent != null) {
            try {
                this.images = resultIntent.getParcelableArrayListExtra("selectedImages");
                // Only the last selected image is cropped, even though up to 10 may be picked.
                // The picker's path is turned into a file URI for UCrop.
                startCropActivity(Uri.parse("file:///" + this.images.get(this.images.size() - 1).getPath()));
            } catch (Exception e) {
            }
        }
        // Emoji picks load the asset named by SelectedStickerName and go through the same
        // addStickerView path as stickers.
        if (requestCode == 50000 && resultCode == RESULT_OK && resultIntent != null) {
            try {
                this.StickerBitmap = getBitmapFromAsset(getApplicationContext(), StickerUtil.SelectedStickerName);
                addStickerView(this.StickerBitmap);
            } catch (Exception e) {
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(resultIntent);
        }
    }

    /**
     * Decodes the named asset; any exception, including a missing asset, returns null.
     */
    public static Bitmap getbitmapfromsticker(Context context, String strName) {
        try {
            return BitmapFactory.decodeStream(context.getAssets().open(strName));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The stream is closed after decoding. A missing asset raises IOException and returns null,
     * and an undecodable one also gives null from BitmapFactory.
     */
    public static Bitmap getBitmapFromAsset(Context context, String strName) {
        try {
            InputStream stream = context.getAssets().open(strName);
            try {
                return BitmapFactory.decodeStream(stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private void setCurrentEdit(ImageSticker currentView) {
        this.mCurrentView = currentView;
    }

    /**
     * Adds the passed bitmap as a new ImageSticker on top of the frame and records it in the
     * shared state. positions is incremented and used as the view id, so the third sticker gets id
     * 3 and sits at index 2 in imageStickers and seekbar_progress. The asset read for assetBitmap
     * uses the count value just copied into SelectedTattooName, not the name the caller used to
     * build bit. Any exception stops the remaining steps silently, which can leave the parallel
     * lists with different lengths.
     */
    public void addStickerView(Bitmap bit) {
        try {
            final ImageSticker imageSticker = new ImageSticker(getApplicationContext(), bit);
            this.stickerFram.addView(imageSticker);
            this.stickerFram.bringToFront();
            StickerUtil.SelectedTattooName = this.count;
            this.count = StickerUtil.SelectedTattooName + "1";
            setCurrentEdit(imageSticker);
            this.stickerFram.invalidate();
            this.stickerFram.requestLayout();
            this.stickerFram.postInvalidate();
            StickerUtil.assetBitmap = getBitmapFromAsset(getApplicationContext(), "sticker/" + StickerUtil.SelectedTattooName);
            StickerUtil.positions++;
            imageSticker.setId(StickerUtil.positions);
            this.BitArray.add(StickerUtil.assetBitmap);
            this.BitmapArray.add(StickerUtil.assetBitmap);
            StickerUtil.imageStickers.add(imageSticker);
            // seekbar_progress runs parallel to imageStickers: one 255 entry for each sticker
            // added.
            StickerUtil.seekbar_progress.add(255);
            StickerUtil.view_id = 0;
            this.imageSticker = imageSticker;
            this.stickerOpacity = imageSticker.getOpacity();
            // Converts the sticker's opacity with a factor of 255, so 1.0 gives 255, the slider
            // maximum; this also fires onProgressChanged on the new sticker.
            this.slider_view_seek_bar.setProgress((int) (this.stickerOpacity * 255.0f));
            imageSticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditorPhoto.this.disableall();
                    // Tapping a sticker makes it the target of the opacity and colour controls.
                    EditorPhoto.this.imageSticker = imageSticker;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Calls disableAll on every ImageSticker child of the frame; other children are skipped.
     */
    public void disableall() {
        for (int i = 0; i < this.stickerFram.getChildCount(); i++) {
            if (this.stickerFram.getChildAt(i) instanceof ImageSticker) {
                ((ImageSticker) this.stickerFram.getChildAt(i)).disableAll();
            }
        }
    }

    private void HideAllBorder() {
        // Walks stickerImageViews, the StickerImageView list, not the ImageSticker list filled in
        // addStickerView.
        for (StickerImageView view : StickerUtil.stickerImageViews) {
            view.hideButtonAndBorder();
        }
    }

    private void startCropActivity(@NonNull Uri uri) {
        // Crops into the fixed cache file; the result returns under UCrop.REQUEST_CROP and goes to
        // handleCropResult.
        advancedConfig(UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), SAMPLE_CROPPED_IMAGE_NAME + ".jpg")))).start(this);
    }

    /**
     * Sets only the output format (JPEG) and leaves every other UCrop option at its default.
     */
    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        return uCrop.withOptions(options);
    }

    /**
     * A non-null output opens a fresh editor on the cropped file and finishes this one, so the
     * stickers placed here are not carried over. A null output only shows the toast, and
     * exceptions are swallowed.
     */
    private void handleCropResult(@NonNull Intent result) {
        try {
            Uri resultUri = UCrop.getOutput(result);
            if (resultUri != null) {
                startWithUri(this, resultUri);
                finish();
                return;
            }
            Toast.makeText(this, "Cannot retry Crop Image.. please Give Permission", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Called at the end of closeAll; its body is empty, so that call has no effect.
     */
    public void Strip_2_close() {
    }
}
