/*
 * Loads the photo named by the starting intent and scales it to the screen. It then finds faces in
 * it with StarterActivity.faceProcessor, warps a beard image onto the first face's landmarks and
 * shows the warped face area as a StickerView over the photo. The steps are chained through
 * ProgressDialog dismiss listeners: importImage's listener calls detectFace, whose listener starts
 * MorphTask, so each step sees the fields the one before it filled in on a worker thread.
 * photoBitmap, face, faceLandmarks, beardPoints and the scale factors are shared by all later
 * steps. Picking a beard from the list reruns MorphTask with the same landmarks, and saving
 * flattens the layout into a JPEG under DCIM and then hands its path to ShareActivity.
 */
package com.lorroza.livebbeardcamera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.MaskAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.msl.demo.view.ComponentInfo;
import com.msl.demo.view.StickerView;
import com.lorroza.HorizontalListView;
import com.lorroza.livebbeardcamera.ads.AdHelper;
import com.tzutalin.dlib.VisionDetRet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Demo extends AppCompatActivity {

    /**
     * Bounds the imported photo is scaled to. On a 1080x1920 display where 2dp is 6 pixels and
     * 112dp is 336 pixels, they come out as 1074 and 1584.
     */
    private int maxWidth;
    private int maxHeight;
    private int screenWidth;
    ActionBar actionBar;
    private Uri imageUri;
    private ImageView mainImageView;
    private RelativeLayout mainLayout;
    private Bitmap photoBitmap;
    private Bitmap beardBitmap;
    /**
     * Written by the detection thread and read only in its dialog's dismiss listener, after the
     * thread has finished.
     */
    private List<VisionDetRet> detectedFaces = null;
    private int faceCount;
    private boolean hasError;
    private String savedPath;
    /**
     * Ratio from the downscaled detection bitmap back to the photo. Stays 1 when the photo already
     * fits in 400x400, so no rescaling happens then.
     */
    float scaleX = 1;
    float scaleY = 1;
    /**
     * Only the first detected face is used; its landmark points are rescaled in place to photo
     * coordinates before any morph.
     */
    private VisionDetRet face = null;
    public ArrayList<Point> faceLandmarks = null;
    /**
     * Reference points read from the asset, passed with faceLandmarks to bitmapMorphBeard as the
     * two point sets for the warp.
     */
    private ArrayList<Point> beardPoints;
    /**
     * Created by the first successful morph and reused for every later beard choice, so the layout
     * holds at most one such view.
     */
    private StickerView stickerView = null;
    private HorizontalListView beardList;
    /**
     * Counts beard picks between interstitial calls.
     */
    private int counter;
    private Bitmap layoutBitmap;
    private Bitmap resultBitmap;

    private void initScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        maxWidth = displayMetrics.widthPixels - BitmapUtils.dpToPx(this, 2);
        maxHeight = displayMetrics.heightPixels - BitmapUtils.dpToPx(this, 56 * 2);
        screenWidth = displayMetrics.widthPixels;
    }

    /**
     * List positions index this array both in MaskAdapter and in the click handler, so the two
     * must keep the same order. img_beard_1, the beard applied after detection, sits at position
     * 14.
     */
    private final int[] beardResIds = {
            R.drawable.beard32,R.drawable.beard33,R.drawable.beard34,R.drawable.beard35,R.drawable.beard37,R.drawable.beard38,
            R.drawable.beard39,R.drawable.beard40,R.drawable.beard41,R.drawable.beard42,R.drawable.beard43,R.drawable.beard44,
            R.drawable.beard45,R.drawable.beard46,R.drawable.img_beard_1,R.drawable.img_beard_12,
            R.drawable.beard3, R.drawable.beard4, R.drawable.beard5, R.drawable.beard6, R.drawable.beard7, R.drawable.beard8,
            R.drawable.beard9, R.drawable.img_beard_2, R.drawable.img_beard_3, R.drawable.img_beard_4,
            R.drawable.img_beard_5, R.drawable.img_beard_6, R.drawable.img_beard_7, R.drawable.img_beard_8,
            R.drawable.img_beard_9, R.drawable.img_beard_10, R.drawable.img_beard_11, R.drawable.img_beard_13,
            R.drawable.img_beard_14, R.drawable.beard22, R.drawable.beard23, R.drawable.beard24, R.drawable.beard25, R.drawable.beard26,
            R.drawable.beard27, R.drawable.beard28, R.drawable.beard29, R.drawable.beard30, R.drawable.beard31};

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before setContentView adds content, otherwise the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_beard);
        loadInterstitial();
        AdView mAdView = findViewById(R.id.adViewad);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("dscsdgSGsgfsgrgsgrsg").build();
        mAdView.loadAd(adRequest);

        beardList = findViewById(R.id.beard_recyclerview);

        actionBar = getSupportActionBar();
        actionBar.hide();

        mainImageView = findViewById(R.id.main_img);
        ImageButton btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial();
                Demo.this.finish();
            }
        });
        mainLayout = findViewById(R.id.main_rel);
        // initScreenSize must run before importImage, whose worker thread reads maxWidth and
        // maxHeight. beardPoints is loaded synchronously here so it is ready before any morph.
        imageUri = getIntent().getData();
        initScreenSize();
        beardPoints = loadBeardPoints("beard2.txt");
        importImage(imageUri);


        MaskAdapter maskAdapter = new MaskAdapter(this, beardResIds);
        beardList.setAdapter(maskAdapter);

        beardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {


                // The check runs before the increment, so the interstitial call fires on the 4th
                // pick, then the 7th, 10th and so on. Each trigger resets counter to 0 and the
                // same click brings it back to 1.
                if (counter == 3) {
                    showInterstitial();
                    counter = 0;
                }
                AdHelper.init(getApplicationContext());
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Turning off density scaling keeps the beard at its stored pixel size, matching
                // the coordinates the beard points were written for.
                opts.inScaled = false;

                beardBitmap = BitmapFactory.decodeResource(getResources(), beardResIds[position], opts);

                // Reuses the landmarks from the last detection; only beardBitmap changes, and the
                // result replaces the sticker's bitmap.
                new MorphTask().execute();
                counter++;

            }
        });


        ImageView save = findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial();
                AdHelper.init(getApplicationContext());
                // Borders are hidden first so they don't appear in either snapshot taken next.
                hideStickerBorders();
                // Two images of the same layout are taken, one drawn onto a new canvas and one
                // from the drawing cache; drawOverlay combines them on the worker thread.
                layoutBitmap = captureLayout(mainLayout);
                mainLayout.setDrawingCacheEnabled(true);
                mainLayout.buildDrawingCache();
                resultBitmap = mainLayout.getDrawingCache();
                saveImage(false);

            }
        });


    }

    /**
     * Only direct children of mainLayout are checked; a StickerView nested deeper keeps its
     * border.
     */
    public void hideStickerBorders() {
        int childCount = mainLayout.getChildCount();
        for (int index = 0; index < childCount; ++index) {
            View view = mainLayout.getChildAt(index);
            if (view instanceof StickerView) {
                ((StickerView) view).setBorderVisibility(false);
            }
        }
    }


    /**
     * isPng picks both the extension and the compression format; the only caller passes false,
     * giving a JPEG at quality 100.
     */
    private void saveImage(final boolean isPng) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.save_image_), true);
        progressDialog.setCancelable(false);

        // File work runs off the UI thread while the non-cancelable dialog blocks input; the
        // dialog's dismissal is the signal back to the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap resultBitmap = BitmapUtils.drawOverlay(layoutBitmap, Demo.this.resultBitmap);
                    File saveDir = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                            "/Beard Camera Live");

                    // When the folder cannot be made, the worker returns early and the UI runnable
                    // closes the dialog itself.
                    if (!saveDir.exists()) {
                        if (!saveDir.mkdirs()) {
                            Log.d("", "Can't create directory to save image.");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.create_dir_err),
                                            Toast.LENGTH_LONG).show();
                                    // Already told why, so the dialog closes without the share step.
                                    progressDialog.setOnDismissListener(null);
                                    progressDialog.dismiss();
                                }
                            });
                            return;
                        }
                    }

                    // Millisecond timestamps give names like Photo_<millis>.jpg, so repeated saves
                    // don't overwrite each other unless two land in the same millisecond.
                    String filename = "Photo_" + System.currentTimeMillis();

                    // savedPath is the success flag read by ShareOnDismissListener: it is set here
                    // and reset to null on any failure below.
                    savedPath = saveDir.getPath() + File.separator
                            + (isPng ? filename + ".png" : filename + ".jpg");
                    File file = new File(savedPath);
                    try {
                        if (!file.exists())
                            file.createNewFile();
                        OutputStream stream = new FileOutputStream(file);
                        try {
                            if (isPng)
                                resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            else
                                resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                            stream.flush();
                        } finally {
                            stream.close();
                        }
                        // The composite is no longer needed once written; the file on disk is what
                        // gets shared.
                        resultBitmap.recycle();

                        // The scan broadcast lets gallery apps list the new file without waiting
                        // for a full media rescan.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                        sendBroadcast(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                        savedPath = null;
                    }

                    // Dismissing the dialog triggers ShareOnDismissListener, so the share screen
                    // opens only after this pause, and only when the file was written.
                    Thread.sleep(1000);
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    savedPath = null;
                    progressDialog.dismiss();
                }

            }
        }).start();

        progressDialog.setOnDismissListener(new ShareOnDismissListener());
    }

    /**
     * Passes the saved file's path as a plain string under "uri", then closes this activity. When
     * nothing was saved it says so and stays.
     */
    class ShareOnDismissListener implements DialogInterface.OnDismissListener {
        /**
         * Dialog listeners run on the UI thread, so starting an activity and showing a toast here
         * is allowed even though dismiss was called from a worker thread.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (savedPath == null) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_while_saving), Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
            intent.putExtra("uri", savedPath);
            intent.putExtra("fromBeardActivity", true);
            startActivity(intent);
            Demo.this.finish();
        }
    }

    /**
     * Each line is expected as two integers separated by one space, e.g. "120 45" becomes
     * Point(120, 45). A line whose numbers don't parse is skipped, and an IOException returns
     * whatever was read so far, possibly an empty list.
     */
    private ArrayList<Point> loadBeardPoints(String path) {
        ArrayList<Point> pointsList = new ArrayList<>();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(getAssets().open(path)));
            String line;
            while ((line = in.readLine()) != null) {
                String[] tokens = line.split(" ");
                try {
                    Point point = new Point();
                    point.set(Integer.parseInt(tokens[0]), Integer.parseInt(tokens[1]));
                    pointsList.add(point);
                } catch (NumberFormatException nfe) {
                }
            }
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return pointsList;
    }

    /**
     * Loads with the longer bound as the size limit, then rescales. Because && binds tighter than
     * ||, scaling happens when either side is over its bound or both sides are under. With bounds
     * 1074x1584, an 800x1200 photo is scaled, while 1074x1000 is left as it is.
     */
    private void importImage(final Uri data) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.importing_image), true);
        progressDialog.setCancelable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Demo.this.photoBitmap = BitmapUtils.loadBitmapFromUri(data, Demo.this.getApplicationContext(),
                            maxWidth > maxHeight ? maxWidth : maxHeight);
                    Log.i("texting", photoBitmap.getWidth() + " " + maxWidth + " Resizing Image " +
                            ((photoBitmap.getWidth() > maxWidth || photoBitmap.getHeight() > maxHeight)) + " " +
                            photoBitmap.getHeight() + " " + maxHeight);
                    if (photoBitmap.getWidth() > maxWidth ||
                            photoBitmap.getHeight() > maxHeight ||
                            photoBitmap.getWidth() < maxWidth &&
                                    photoBitmap.getHeight() < maxHeight)
                        photoBitmap = BitmapUtils.scaleBitmapToBounds(photoBitmap, maxWidth, maxHeight);
                } catch (Throwable e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                progressDialog.dismiss();
            }
        }).start();

        // Runs on the UI thread after loading ends, successful or not; detectFace is only started
        // from here, so it always sees the loaded photoBitmap.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Demo.this.mainImageView.setImageBitmap(Demo.this.photoBitmap);
                Demo.this.mainLayout.post(new StickerRunnable());
                detectFace();
            }

            class StickerRunnable implements Runnable {
                @Override
                public void run() {
                }
            }
        });
    }

    /**
     * Renders the layout into a fresh ARGB_8888 bitmap of its current size. Any failure, including
     * running out of memory, returns null.
     */
    private Bitmap captureLayout(RelativeLayout layout) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(),
                    layout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            layout.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Detection runs on a copy fitted inside 400x400 when the photo is larger, and the ratios map
     * results back. For example, a 1074x1432 photo detected at 300x400 gives scaleX = scaleY =
     * 3.58.
     */
    private void detectFace() {
        hasError = false;
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.processing_image), true);
        progressDialog.setCancelable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Demo.this.photoBitmap.getWidth() > 400 || Demo.this.photoBitmap.getHeight() > 400) {
                        Log.i("testing", "Resizing Bitmap");
                        Bitmap bitmap = BitmapUtils.scaleBitmapToBounds(Demo.this.photoBitmap, 400, 400);
                        Demo.this.detectedFaces = StarterActivity.faceProcessor.detect(bitmap);
                        scaleX = ((float) Demo.this.photoBitmap.getWidth()) / bitmap.getWidth();
                        scaleY = ((float) Demo.this.photoBitmap.getHeight()) / bitmap.getHeight();
                        bitmap.recycle();
                    } else {
                        Log.i("testing", "Detect Point on Bitmap");
                        Demo.this.detectedFaces = StarterActivity.faceProcessor.detect(Demo.this.photoBitmap);
                    }
                    // A null result from the detector counts as zero faces rather than an error.
                    Demo.this.faceCount = 0;
                    if (Demo.this.detectedFaces != null)
                        Demo.this.faceCount = Demo.this.detectedFaces.size();
                } catch (Throwable e) {
                    e.printStackTrace();
                    Demo.this.hasError = true;
                    progressDialog.dismiss();
                }
                progressDialog.dismiss();
            }
        }).start();
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A detector exception ends the activity. Zero faces instead shows a dialog whose
                // only button ends it.
                if (hasError) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.cam_err), Toast.LENGTH_LONG).show();
                    Demo.this.finish();
                } else if (Demo.this.faceCount == 0) {
                    showFaceError();
                } else {
                    if (faceCount >= 1) {
                        face = detectedFaces.get(0);
                        faceLandmarks = face.getFaceLandmarks();
                        Log.i("testing", "top : "+face.getLeft() * scaleX + " and left : " + face.getTop() * scaleY + " right : " + face.getRight() * scaleX + " and bottom : " + face.getBottom() * scaleY);
                        // Landmarks only need rescaling when detection used the downscaled copy.
                        if (scaleX != 1 || scaleY != 1) {
                            face.fixPointsWithRatio(scaleX, scaleY);

                            for (Point p : faceLandmarks) {

                                // The compound assignment truncates the float product to int: 101
                                // * 3.58 = 361.58 becomes 361.
                                p.x *= scaleX;
                                p.y *= scaleY;
                                // A landmark past the left edge, or within 2 pixels of the right
                                // or bottom edge, leads to one dialog that ends the activity, and
                                // no beard is applied. A negative y is only logged.
                                if (p.x > photoBitmap.getWidth() - 2 || p.x < 0 || p.y > photoBitmap.getHeight() - 2) {
                                    Log.i("testing", "PX : " + p.x + " and PY : " + p.y);
                                    new AlertDialog.Builder(Demo.this,
                                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ?
                                                    android.R.style.Theme_DeviceDefault_Dialog :
                                                    android.R.style.Theme_Dialog)
                                            .setCancelable(false)
                                            .setMessage(getResources().getString(R.string.photo_error_1))
                                            .setNegativeButton(getResources().getString(R.string.ok), new ExitOnClickListener()).create().show();
                                    return;
                                } else if (p.y < 0) {
                                    Log.i("testing", "PX : " + p.x + " and PY : " + p.y);
                                }
                            }
                        }
                        // The face rectangle later crops the morphed bitmap in applyResult, which
                        // needs it to lie inside a bitmap the size of the photo.
                        face.fixRectPoints(photoBitmap.getWidth(), photoBitmap.getHeight());
                        AdHelper.init(getApplicationContext());
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inScaled = false;
                        // The first morph after detection always uses img_beard_1, before the user
                        // picks anything from the list.
                        Demo.this.beardBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_beard_1, opts);
                        new MorphTask().execute();
                    }
                }
            }

            // Finishes the activity after the landmark error dialog, since no usable face remains.
            class ExitOnClickListener implements DialogInterface.OnClickListener {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Demo.this.finish();
                }
            }
        });
    }

    /**
     * Not cancelable, so back presses are ignored and the only way out is the OK button, which
     * closes the activity.
     */
    private void showFaceError() {
        new AlertDialog.Builder(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? android.R.style.Theme_DeviceDefault_Dialog :
                android.R.style.Theme_Dialog)
                .setCancelable(false)
                .setTitle(getResources().getString(R.string.face_err_title))
                .setMessage(getResources().getString(R.string.face_err_msg))
                .setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Demo.this.finish();
                    }
                }).create().show();
    }

    private void loadInterstitial() {
    }

    private void showInterstitial() {
    }

    /**
     * doInBackground does the native morph off the UI thread; onPostExecute then changes views on
     * the UI thread.
     */
    public class MorphTask extends AsyncTask<Integer, Integer, Integer> {
        ProgressDialog progressDialog;
        private Bitmap morphedBitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Integer doInBackground(Integer[] params) {
            return morphBeard(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            applyResult(result);

        }

        /**
         * Fills a blank bitmap of the photo's size and config with the warped result. Returns 0 on
         * success and -1 when an exception is thrown, which applyResult treats as "change
         * nothing".
         */
        protected Integer morphBeard(Integer... params) {
            try {
                morphedBitmap = Bitmap.createBitmap(photoBitmap.getWidth(), photoBitmap.getHeight(), photoBitmap.getConfig());
                long now = System.currentTimeMillis();

                StarterActivity.faceProcessor.bitmapMorphBeard(beardPoints, faceLandmarks, beardBitmap, photoBitmap, morphedBitmap);

                Log.i("testing", "Time : " + (System.currentTimeMillis() - now));
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        /**
         * On a negative result the current sticker, if any, stays as it was.
         */
        protected void applyResult(Integer result) {
            if (result < 0) {

                return;
            }

            // Only the face rectangle of the full-size morph is kept; the full bitmap is recycled
            // right after cropping to free its memory.
            Bitmap faceBitmap = Bitmap.createBitmap(morphedBitmap, face.getLeft(), face.getTop(),
                    face.getRight() - face.getLeft(), face.getBottom() - face.getTop());
            morphedBitmap.recycle();
            morphedBitmap = null;
            // The first result places the sticker at the face's top-left with the crop's size.
            // Later results only swap the bitmap on the same view, which is not added to the
            // layout again.
            if (Demo.this.stickerView == null) {
                ComponentInfo componentInfo = new ComponentInfo();
                componentInfo.setPosX(face.getLeft());
                componentInfo.setPosY(face.getTop());
                componentInfo.setWidth(faceBitmap.getWidth());
                componentInfo.setHeight(faceBitmap.getHeight());
                componentInfo.setRotation(0.0F);
                componentInfo.setOrder(0);
                componentInfo.setType("STICKER");
                Demo.this.stickerView = new StickerView(Demo.this);
                Demo.this.stickerView.setComponentInfo(componentInfo);
                Demo.this.mainLayout.addView(Demo.this.stickerView);
                Demo.this.stickerView.setStickerBitmap(faceBitmap);
                Demo.this.stickerView.setBorderVisibility(false);
            } else {
                Demo.this.stickerView.setStickerBitmap(faceBitmap);
                Demo.this.stickerView.setBorderVisibility(false);
            }
        }

    }


}
