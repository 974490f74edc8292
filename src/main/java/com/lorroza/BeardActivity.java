/*
 * Puts a beard on the face in a chosen photo and saves the result. onCreate reads the beard
 * template points from an asset. It then loads the image on a worker thread, and the dismiss
 * listener of each progress dialog carries the work back to the UI thread. detectFace finds faces
 * on a copy no larger than 400 pixels per side and scales the first face's landmarks back to full
 * size. Picking a beard runs BeardMorphTask, whose cropped output becomes a StickerView over the
 * photo. Done renders mainLayout and writes a JPEG. sourceBitmap, faceResult, faceLandmarks and
 * beardPoints must all be set before any morph runs.
 */
package com.lorroza;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.msl.demo.view.ComponentInfo;
import com.msl.demo.view.StickerView;
import com.lorroza.livebbeardcamera.BitmapUtils;
import com.lorroza.livebbeardcamera.ImageAdapter;
import com.lorroza.livebbeardcamera.R;
import com.lorroza.livebbeardcamera.StarterActivity;
import com.lorroza.livebbeardcamera.ads.AdHelper;
import com.tzutalin.dlib.VisionDetRet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BeardActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.TouchCallbackListener {
    /**
     * Holds the render of mainLayout from the Done click until the save thread reads it. Being
     * static, it outlives this instance.
     */
    public static Bitmap finalBitmap;
    /**
     * Written by the detection thread and read in the dialog's dismiss listener. Zero leads to the
     * no-face dialog.
     */
    private int faceCount = 0;
    private StickerView stickerView = null;
    /**
     * Reset at the start of each detectFace call and set when the detection thread throws
     * anything. The dismiss listener then shows an error and finishes the activity.
     */
    private boolean detectionFailed = false;
    /**
     * Landmarks of the first detected face, scaled to sourceBitmap pixels when detection ran on a
     * smaller copy. They are passed to the morph.
     */
    public ArrayList<Point> faceLandmarks = null;
    /**
     * sourceBitmap height divided by the height of the detection copy. It stays 1.0 when the
     * source already fits within 400 by 400.
     */
    float heightRatio = 1.0f;
    List<VisionDetRet> detectedFaces = null;
    /**
     * Width counterpart of heightRatio. For example, an 800x600 source detected as a 400x300 copy
     * gives 2.0 for both ratios.
     */
    float widthRatio = 1.0f;

    private int screenWidth;
    SharedPreferences defaultPrefs;
    SharedPreferences appPrefs;
    private RelativeLayout resContainer;
    private RelativeLayout stickerContainer;
    private RelativeLayout logoLayout;
    private RelativeLayout mainLayout;
    private ImageView mainImage;
    private ImageView resetButton;
    private ImageButton upDownButton;
    private RecyclerView beardRecyclerView;
    private ImageAdapter beardAdapter;
    private String savedImagePath;
    private RelativeLayout seekbarLayout;
    private SeekBar contrastSeekBar;
    private SeekBar brightnessSeekBar;
    private SeekBar saturationSeekBar;
    private Bitmap sourceBitmap;
    private VisionDetRet faceResult = null;
    /**
     * Together with maxHeight, the box the imported image is scaled to. Both are set by
     * measureScreen before importImage runs.
     */
    private int maxWidth;
    private int maxHeight;
    private Animation slideUpAnimation;
    private Animation slideDownAnimation;
    /**
     * Gates the Done button. It is set true for free beards or after unlocking, and false when the
     * unlock dialog is declined.
     */
    private boolean canSave = true;
    /**
     * Persisted under "isUnlocked" in "MyPrefs". Once true, picking a paid beard no longer shows
     * the unlock dialog.
     */
    private boolean isUnlocked = false;
    /**
     * Output buffer of the morph. applyMorphResult crops it, then recycles it and clears it to
     * null.
     */
    private Bitmap morphedBitmap = null;
    private Bitmap beardBitmap;
    private Uri imageUri;
    private Bitmap logoBitmap;
    /**
     * The sticker view last touched, so a repeat touch on the same view does not clear borders
     * again.
     */
    private View lastTouchedView;
    InterstitialAd interstitialAd;

    /**
     * Beard images in the order given to the adapter. BeardSelectListener treats click positions
     * below 5 as free, so reordering this array changes which beards are free.
     */
    private final int[] beardDrawables = new int[]{
            R.drawable.beard32, R.drawable.beard33, R.drawable.beard34,
            R.drawable.beard35, R.drawable.beard37, R.drawable.beard38, R.drawable.beard39, R.drawable.beard40, R.drawable.beard41, R.drawable.beard42, R.drawable.beard43, R.drawable.beard44, R.drawable.beard45, R.drawable.beard46,
            R.drawable.beard3, R.drawable.beard4, R.drawable.beard5,
            R.drawable.beard6, R.drawable.beard7, R.drawable.beard8,
            R.drawable.beard9, R.drawable.beard22, R.drawable.beard23, R.drawable.beard24, R.drawable.beard25, R.drawable.beard26, R.drawable.beard27, R.drawable.beard28, R.drawable.beard29, R.drawable.beard30, R.drawable.beard31,

    };

    /**
     * Template points read from the beard2.txt asset in onCreate. If the asset cannot be read, the
     * list stays empty.
     */
    private ArrayList<Point> beardPoints = null;

    /**
     * Runs the morph off the UI thread behind a progress dialog. doInBackground returns 0 on
     * success or -1 on an exception, and onPostExecute passes that code to applyMorphResult on the
     * UI thread.
     */
    public class BeardMorphTask extends AsyncTask<Integer, Integer, Integer> {
        final BeardActivity activity;
        ProgressDialog progressDialog;

        public BeardMorphTask(BeardActivity beardActivity) {
            activity = beardActivity;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return activity.beardMorphInBackground(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before doInBackground starts. applyMorphResult dismisses it first, whatever
            // the result.
            progressDialog = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.plzwait));
        }

        @Override
        protected void onPostExecute(Integer num) {
            activity.applyMorphResult(progressDialog, num);
        }
    }

    /**
     * Handles a tap on a beard in the list: decodes that beard, starts the morph, then decides
     * whether saving is allowed.
     */
    private class BeardSelectListener implements ImageAdapter.OnItemClickListener {
        final BeardActivity activity;

        BeardSelectListener(BeardActivity beardAct) {
            activity = beardAct;
        }

        @Override
        public void onItemClick(int position, int drawable) {
            AdHelper.onButtonClick(activity.getApplicationContext());
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Keeps the resource at its stored pixel size rather than scaling it for screen
            // density.
            opts.inScaled = false;
            activity.beardBitmap = BitmapFactory.decodeResource(activity.getResources(), drawable, opts);
            // The morph starts before the lock check. A locked beard is still previewed, and the
            // unlock dialog only decides canSave.
            new BeardMorphTask(activity).execute();
            // the first five beards are free, the rest need unlocking
            if (position < 5) {
                activity.canSave = true;
            } else if (!activity.isUnlocked) {
                activity.showUnlockDialog();
            }
        }
    }

    /**
     * The dismissing button of the exit dialog, which keeps the activity open.
     */
    private class CancelClickListener implements DialogInterface.OnClickListener {
        final BeardActivity activity;

        CancelClickListener(BeardActivity beardAct) {
            activity = beardAct;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * The confirming button of the exit dialog, which finishes the activity.
     */
    private class ExitClickListener implements DialogInterface.OnClickListener {
        final BeardActivity activity;

        ExitClickListener(BeardActivity beardAct) {
            activity = beardAct;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.finish();
        }
    }

    /**
     * A touch on the photo itself, outside any sticker, hides the sticker borders, the seek bars
     * and the reset button.
     */
    private class ImageTouchListener implements View.OnTouchListener {
        final BeardActivity activity;

        ImageTouchListener(BeardActivity beardAct) {
            activity = beardAct;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the event unconsumed, so other touch handling still sees it.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                activity.clearBorders();
                activity.seekbarLayout.setVisibility(View.GONE);
                activity.resetButton.setVisibility(View.GONE);
            }
            return false;
        }
    }

    /**
     * Attached to the save progress dialog, so dismissing that dialog starts nothing further.
     */
    private class NoOpDismissListener implements DialogInterface.OnDismissListener {
        final BeardActivity activity;

        NoOpDismissListener(BeardActivity beardAct) {
            activity = beardAct;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {

        }
    }

    /**
     * Hides resContainer only when the slide-down animation ends, so the container stays visible
     * while it animates out.
     */
    private class SlideOutListener implements Animation.AnimationListener {
        final BeardActivity activity;

        SlideOutListener(BeardActivity beardAct) {
            activity = beardAct;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            activity.resContainer.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Draws the layout at its current laid-out size into a new ARGB_8888 bitmap. It returns null
     * on any Throwable, such as running out of memory or a zero width or height, which
     * createBitmap rejects.
     */
    private Bitmap getBitmapFromLayout(RelativeLayout relativeLayout) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(relativeLayout.getWidth(), relativeLayout.getHeight(), Bitmap.Config.ARGB_8888);
            relativeLayout.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    /**
     * Loads the picked image on a worker thread and fits it to maxWidth by maxHeight. Dismissing
     * the dialog is the handoff: the listener runs on the UI thread, shows the image, sizes
     * mainLayout and starts detectFace.
     */
    private void importImage(final Uri selectedImage) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.importing_image), true);
        progressDialog.setCancelable(false);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The larger of the two bounds is passed as the loader's size limit.
                    final Bitmap originalBitmap = BitmapUtils.loadBitmapFromUri(selectedImage, getApplicationContext(), maxWidth > maxHeight ? maxWidth : maxHeight);
                    Log.i("texting", originalBitmap.getWidth() + " " + maxWidth + " Resizing Image " + (originalBitmap.getWidth() > maxWidth || originalBitmap.getHeight() > maxHeight) + " " + originalBitmap.getHeight() + " " + maxHeight);
                    // Rescales unless the image already touches one bound without exceeding the
                    // other. With bounds of 1078x1700, a 2000x1500 image is shrunk and a 500x400
                    // image is enlarged, but a 1078x900 image is kept as is.
                    if (originalBitmap.getWidth() > maxWidth || originalBitmap.getHeight() > maxHeight || (originalBitmap.getWidth() < maxWidth && originalBitmap.getHeight() < maxHeight)) {
                        sourceBitmap = BitmapUtils.scaleBitmapToBounds(originalBitmap, maxWidth, maxHeight);
                    } else {
                        sourceBitmap = originalBitmap;
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                    progressDialog.dismiss();
                }
                // Reached after both success and failure. On failure, sourceBitmap keeps its
                // earlier value, which is null on the first import.
                progressDialog.dismiss();
            }
        }).start();
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                mainImage.setImageBitmap(sourceBitmap);
                // mainLayout takes the bitmap's exact size, so layout coordinates match bitmap
                // pixels. That lets the face rectangle place the sticker and makes the Done render
                // match the image.
                mainLayout.post(new Runnable() {
                    public void run() {
                        // An image that failed to load ends the screen in detectFace.
                        if (sourceBitmap == null) {
                            return;
                        }
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight());
                        mainLayout.setLayoutParams(lp);
                    }
                });
                // Runs right away on the UI thread, before the posted layout change takes effect.
                detectFace();
            }
        });
    }

    /**
     * Writes finalBitmap to a timestamped file in a folder under the public DCIM directory. isPng
     * picks the format and extension; the Done button passes false, so saves are JPEG at quality
     * 100.
     */
    private void saveImage(final boolean isPng) {
        final ProgressDialog progDial = ProgressDialog.show(this, "", getResources().getString(R.string.save_image_), true);
        progDial.setCancelable(false);
        new Thread(new Runnable() {
            public void run() {
                Bitmap src;
                try {
                    // With the "isAdsDisabled" preference set, the composite is saved as is.
                    // Otherwise the logo captured at the Done click is drawn over it.
                    if (defaultPrefs.getBoolean("isAdsDisabled", false)) {
                        src = finalBitmap;
                    } else {
                        src = BitmapUtils.drawOverlay(finalBitmap, logoBitmap);
                    }
                    File saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/Beard Camera Live");
                    if (saveDir.exists() || saveDir.mkdirs()) {
                        String fname = "Photo_" + System.currentTimeMillis();
                        savedImagePath = saveDir.getPath() + File.separator + fname + (isPng ? ".png" : ".jpg");
                        File file = new File(savedImagePath);
                        try {
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                            OutputStream fOut = new FileOutputStream(file);
                            try {
                                if (isPng) {
                                    src.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                } else {
                                    src.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                }
                                fOut.flush();
                            } finally {
                                fOut.close();
                            }
                            // When ads are disabled, src is finalBitmap itself, so this also
                            // recycles the shared composite.
                            src.recycle();
                            // Asks the media scanner to index the new file, so it appears in
                            // gallery apps.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            showSaveError();
                        }
                        // Keeps the dialog up for at least a second after the write, whether or
                        // not it succeeded.
                        Thread.sleep(1000);
                        progDial.dismiss();
                        return;
                    }
                    // Reached only when the folder neither exists nor can be created.
                    Log.d("", "Can't create directory to save image.");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.create_dir_err), Toast.LENGTH_LONG).show();
                        }
                    });
                    progDial.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    showSaveError();
                    progDial.dismiss();
                }
            }
        }).start();
        progDial.setOnDismissListener(new NoOpDismissListener(this));
    }

    /**
     * Posts the toast to the UI thread, because it is called from the save worker thread.
     */
    private void showSaveError() {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_while_saving), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Must run after setContentView. The adapter reads isUnlocked here, so onCreate loads that
     * flag first.
     */
    private void initViews() {
        mainImage = findViewById(R.id.main_img);
        resetButton = findViewById(R.id.btn_reset);
        logoLayout = findViewById(R.id.logo_ll);
        mainLayout = findViewById(R.id.main_rel);
        stickerContainer = findViewById(R.id.txt_stkr_rel);
        beardRecyclerView = findViewById(R.id.beard_recyclerview);
        beardRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        beardRecyclerView.setLayoutManager(layoutManager);
        resContainer = findViewById(R.id.res_container);
        upDownButton = findViewById(R.id.btn_up_down);
        beardAdapter = new ImageAdapter(this, beardDrawables, isUnlocked);
        beardAdapter.setOnItemClickListener(new BeardSelectListener(this));
        beardRecyclerView.setAdapter(beardAdapter);
        mainImage.setOnTouchListener(new ImageTouchListener(this));
        seekbarLayout = findViewById(R.id.seekbar_layout);
        contrastSeekBar = findViewById(R.id.coseek);
        brightnessSeekBar = findViewById(R.id.brseek);
        saturationSeekBar = findViewById(R.id.saseek);
        contrastSeekBar.setOnSeekBarChangeListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        saturationSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Modal dialog with no title. No clears canSave. Yes sets and persists isUnlocked, hides the
     * adapter's labels, opens this package's store page and allows saving.
     */
    private void showUnlockDialog() {
        final Dialog d = new Dialog(this);
        // It must be requested before setContentView.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.custom_dialog);
        d.setCancelable(false);
        d.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdHelper.onButtonClick(getApplicationContext());
                d.dismiss();
                canSave = false;
            }
        });
        d.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdHelper.onButtonClick(getApplicationContext());
                d.cancel();
                canSave = true;
                isUnlocked = true;
                SharedPreferences.Editor ed = appPrefs.edit();
                ed.putBoolean("isUnlocked", isUnlocked);
                // commit writes synchronously, so the flag is stored before the store page opens.
                ed.commit();
                beardAdapter.setHideLabel(true);
                // Setting the adapter again makes the list rebind every item, so the hidden labels
                // show at once.
                beardRecyclerView.setAdapter(beardAdapter);
                String pkg = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(pkg));
                startActivity(intent);
            }
        });
        // The dialog is widened to the full screen width before it is shown.
        d.getWindow().getAttributes().width = screenWidth;
        d.show();
    }

    /**
     * Runs face detection on a worker thread. The dismiss listener then decides, on the UI thread:
     * finish on error, show the no-face dialog on zero faces, or use the first face.
     */
    private void detectFace() {
        detectionFailed = false;
        final ProgressDialog detFaceDialog = ProgressDialog.show(this, "", getResources().getString(R.string.processing_image), true);
        detFaceDialog.setCancelable(false);
        new Thread(new Runnable() {
            public void run() {
                Bitmap scaledBitmap;
                try {
                    // Sources wider or taller than 400 pixels are detected on a copy scaled to fit
                    // 400 by 400. The ratios record how to map results back to full size.
                    if (sourceBitmap.getWidth() > 400 || sourceBitmap.getHeight() > 400) {
                        Log.i("testing", "Resizing Bitmap");
                        scaledBitmap = BitmapUtils.scaleBitmapToBounds(sourceBitmap, 400, 400);
                        detectedFaces = StarterActivity.faceProcessor.detect(scaledBitmap);
                        widthRatio = ((float) sourceBitmap.getWidth()) / scaledBitmap.getWidth();
                        heightRatio = ((float) sourceBitmap.getHeight()) / scaledBitmap.getHeight();
                        // The copy is only needed during detection, so it is freed at once.
                        scaledBitmap.recycle();
                    } else {
                        Log.i("testing", "Detect Point on Bitmap");
                        detectedFaces = StarterActivity.faceProcessor.detect(sourceBitmap);
                    }
                    faceCount = 0;
                    if (detectedFaces != null) {
                        faceCount = detectedFaces.size();
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                    detectionFailed = true;
                    detFaceDialog.dismiss();
                }
                detFaceDialog.dismiss();
            }
        }).start();
        detFaceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (detectionFailed) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.cam_err), Toast.LENGTH_LONG).show();
                    finish();
                } else if (faceCount == 0) {
                    showNoFaceDialog();
                } else if (faceCount >= 1) {
                    // Only the first detected face is used; any others are ignored.
                    faceResult = detectedFaces.get(0);
                    faceLandmarks = faceResult.getFaceLandmarks();
                    Log.i("testing", "top : " + faceResult.getLeft() * widthRatio + " and left : " + faceResult.getTop() * heightRatio + " right : " + faceResult.getRight() * widthRatio + " and bottom : " + faceResult.getBottom() * heightRatio);
                    // detection ran on a downscaled copy: map the landmarks back to full size
                    if (widthRatio != 1.0f || heightRatio != 1.0f) {
                        faceResult.fixPointsWithRatio(widthRatio, heightRatio);
                        // Scales each landmark in place and checks it against the bitmap bounds.
                        // With ratios of 2.0, (150, 200) becomes (300, 400); the int cast
                        // truncates fractions toward zero.
                        Iterator<Point> it = faceLandmarks.iterator();
                        while (it.hasNext()) {
                            Point p = it.next();
                            p.x = (int) (p.x * widthRatio);
                            p.y = (int) (p.y * heightRatio);
                            // A point is accepted when 0 <= x <= width-2 and y <= height-2.
                            // Negative y is only logged. The first other point shows a dialog
                            // that finishes the activity.
                            if (p.x <= sourceBitmap.getWidth() - 2 && p.x >= 0 && p.y <= sourceBitmap.getHeight() - 2) {
                                if (p.y < 0) {
                                    Log.i("testing", "PX : " + p.x + " and PY : " + p.y);
                                }
                            } else {
                                Log.i("testing", "PX : " + p.x + " and PY : " + p.y);
                                new AlertDialog.Builder(BeardActivity.this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? android.R.style.Theme_DeviceDefault_Dialog : android.R.style.Theme_Dialog).setCancelable(false).setMessage(getResources().getString(R.string.photo_error_1)).setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }).create().show();
                                // Stops at the first rejected point, so fixRectPoints is skipped
                                // and the screen closes once the dialog is confirmed.
                                return;
                            }
                        }
                    }
                    // Also reached when both ratios are 1.0; landmarks from an unscaled detection
                    // skip the bounds check above.
                    faceResult.fixRectPoints(sourceBitmap.getWidth(), sourceBitmap.getHeight());
                }
            }
        });
    }

    /**
     * Shown when no face is found. Its only button finishes the activity.
     */
    private void showNoFaceDialog() {
        AlertDialog.Builder noFaceDialog = new AlertDialog.Builder(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? android.R.style.Theme_DeviceDefault_Dialog : android.R.style.Theme_Dialog);
        noFaceDialog.setCancelable(false);
        noFaceDialog.setTitle(getResources().getString(R.string.face_err_title));
        noFaceDialog.setMessage(getResources().getString(R.string.face_err_msg));
        noFaceDialog.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        noFaceDialog.create().show();
    }

    /**
     * Subtracts fixed dp margins from the display size to get the image bounds. It also keeps the
     * full width for sizing the unlock dialog.
     */
    private void measureScreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        maxWidth = metrics.widthPixels - BitmapUtils.dpToPx(this, 2);
        maxHeight = metrics.heightPixels - BitmapUtils.dpToPx(this, 112);
        screenWidth = metrics.widthPixels;
    }

    /**
     * Makes the container visible before it animates in, and turns the toggle button to -360
     * degrees over 500 ms.
     */
    @SuppressLint({"NewApi"})
    private void showControls() {
        resContainer.setVisibility(View.VISIBLE);
        resContainer.startAnimation(slideUpAnimation);
        upDownButton.startAnimation(slideUpAnimation);
        upDownButton.animate().setDuration(500).rotation(-360.0f).start();
    }

    /**
     * Leaves the container visible until SlideOutListener hides it at the end of the animation.
     * The toggle button turns to 180 degrees.
     */
    @SuppressLint({"NewApi"})
    private void hideControls() {
        slideDownAnimation.setAnimationListener(new SlideOutListener(this));
        resContainer.startAnimation(slideDownAnimation);
        upDownButton.startAnimation(slideDownAnimation);
        upDownButton.animate().setDuration(500).rotation(180.0f).start();
    }

    private void loadAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        NetworkInfo netInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Allocates an output of the same size and config as sourceBitmap and passes it last to
     * bitmapMorphBeard, with the template points, landmarks and beard. Any Exception becomes -1;
     * Errors are not caught here.
     */
    private Integer beardMorphInBackground(Integer... params) {
        try {
            morphedBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
            long t = System.currentTimeMillis();
            StarterActivity.faceProcessor.bitmapMorphBeard(beardPoints, faceLandmarks, beardBitmap, sourceBitmap, morphedBitmap);
            Log.i("testing", "Time : " + (System.currentTimeMillis() - t));
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Runs on the UI thread with the morph's result code. A negative code shows a warning and
     * keeps the current sticker. Otherwise the face area is cut out and shown as the sticker.
     */
    private void applyMorphResult(ProgressDialog progressDialog, Integer res) {
        progressDialog.dismiss();
        if (res < 0) {
            Toast.makeText(this, getResources().getString(R.string.face_err_warnn), Toast.LENGTH_LONG).show();
            return;
        }
        // crop the morphed image to the detected face rectangle
        Bitmap faceBm = Bitmap.createBitmap(morphedBitmap, faceResult.getLeft(), faceResult.getTop(), faceResult.getRight() - faceResult.getLeft(), faceResult.getBottom() - faceResult.getTop());
        morphedBitmap.recycle();
        morphedBitmap = null;
        // The first successful morph creates the sticker at the face rectangle and returns before
        // the seek bar reset below. Later morphs only swap the bitmap.
        if (stickerView == null) {
            ComponentInfo componentInfo = new ComponentInfo();
            componentInfo.setPosX(faceResult.getLeft());
            componentInfo.setPosY(faceResult.getTop());
            componentInfo.setWidth(faceBm.getWidth());
            componentInfo.setHeight(faceBm.getHeight());
            componentInfo.setRotation(0.0f);
            componentInfo.setOrder(0);
            componentInfo.setType("STICKER");
            stickerView = new StickerView(this);
            stickerView.setComponentInfo(componentInfo);
            stickerContainer.addView(stickerView);
            stickerView.setStickerBitmap(faceBm);
            stickerView.setOnTouchCallbackListener(this);
            stickerView.setBorderVisibility(false);
            return;
        }
        stickerView.setStickerBitmap(faceBm);
        stickerView.setBorderVisibility(false);
        // The listeners are detached while the progress values are reset, so setProgress does not
        // fire the change callbacks, and are attached again afterwards.
        contrastSeekBar.setOnSeekBarChangeListener(null);
        brightnessSeekBar.setOnSeekBarChangeListener(null);
        saturationSeekBar.setOnSeekBarChangeListener(null);
        contrastSeekBar.setProgress(25);
        brightnessSeekBar.setProgress(10);
        saturationSeekBar.setProgress(25);
        contrastSeekBar.setOnSeekBarChangeListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        saturationSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Hides the selection border of each StickerView child of the sticker container. Other
     * children are left alone.
     */
    public void clearBorders() {
        int childCount = stickerContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof StickerView) {
                ((StickerView) child).setBorderVisibility(false);
            }
        }
    }

    /**
     * Asks before leaving. The negative button, labelled yes, finishes; the positive one, labelled
     * no, only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AdHelper.onButtonClick(getApplicationContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? android.R.style.Theme_DeviceDefault_Dialog : android.R.style.Theme_Dialog);
        builder.setTitle(getResources().getString(R.string.alert)).setIcon(R.mipmap.ic_launcher).setMessage(getResources().getString(R.string.exit_cut_page)).setNegativeButton(getResources().getString(R.string.yes), new ExitClickListener(this)).setPositiveButton(getResources().getString(R.string.no), new CancelClickListener(this)).create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                AdHelper.onButtonClick(getApplicationContext());
                finish();
                return;
            case R.id.btn_done:
                AdHelper.onButtonClick(getApplicationContext());
                // Borders are cleared first, so the selection frame is not drawn into the render.
                if (canSave) {
                    clearBorders();
                    finalBitmap = getBitmapFromLayout(mainLayout);
                    if (finalBitmap != null) {
                        logoLayout.setVisibility(View.VISIBLE);
                        // The logo layout is briefly made visible to fill its drawing cache. The
                        // cache is copied with createBitmap because disabling the cache releases
                        // it; the layout is then hidden again.
                        logoLayout.setDrawingCacheEnabled(true);
                        logoBitmap = Bitmap.createBitmap(logoLayout.getDrawingCache());
                        logoLayout.setDrawingCacheEnabled(false);
                        logoLayout.setVisibility(View.INVISIBLE);
                        saveImage(false);
                        return;
                    }
                    Toast.makeText(this, getResources().getString(R.string.error_while_saving), Toast.LENGTH_LONG).show();
                    return;
                }
                // Saving is locked, so the unlock dialog is offered again.
                showUnlockDialog();
                return;
            case R.id.btn_reset:
                AdHelper.onButtonClick(getApplicationContext());
                // Puts the sticker back at the face rectangle's position and size, undoing any
                // drag or resize. Nothing happens before the first morph has created it.
                if (stickerView != null && faceResult != null) {
                    stickerView.setX(faceResult.getLeft());
                    stickerView.setY(faceResult.getTop());
                    stickerView.getLayoutParams().width = faceResult.getRight() - faceResult.getLeft();
                    stickerView.getLayoutParams().height = faceResult.getBottom() - faceResult.getTop();
                    stickerView.requestLayout();
                    stickerView.postInvalidate();
                    return;
                }
                return;
            case R.id.btn_up_down:
                AdHelper.onButtonClick(getApplicationContext());
                // Toggles the beard panel based on its current visibility.
                if (resContainer.getVisibility() == View.VISIBLE) {
                    hideControls();
                } else {
                    showControls();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The order matters: preferences come before initViews, which reads isUnlocked, and
     * measureScreen comes before importImage, which needs the bounds. The beard points are loaded
     * before any morph can be started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ucrop_activity_beard);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        defaultPrefs.getBoolean("isAdsDisabled", false);
        appPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        isUnlocked = appPrefs.getBoolean("isUnlocked", false);
        imageUri = getIntent().getData();
        measureScreen();
        beardPoints = new ArrayList<>();
        // beard template points, one "x y" pair per line
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(this.getAssets().open("beard2.txt")));
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                // Fields are split on single spaces. Lines whose first two fields are not integers
                // are skipped.
                String[] pointComp = mLine.split(" ");
                try {
                    Point p = new Point();
                    p.set(Integer.parseInt(pointComp[0]), Integer.parseInt(pointComp[1]));
                    beardPoints.add(p);
                } catch (NumberFormatException unused) {

                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initViews();
        importImage(imageUri);
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up1);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        defaultPrefs.getBoolean("isAdsDisabled", false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekBar.getProgress();
    }

    /**
     * Clears other borders only when a different view is touched. It hides the seek bars and reset
     * button while the sticker is dragged.
     */
    @Override
    public void onTouchDown(View v) {
        if (v != lastTouchedView) {
            clearBorders();
            lastTouchedView = v;
        }
        seekbarLayout.setVisibility(View.GONE);
        resetButton.setVisibility(View.GONE);
    }

    /**
     * When the finger lifts, it shows the seek bars and reset button again and shows the border of
     * the single sticker.
     */
    @Override
    public void onTouchUp(View v) {
        seekbarLayout.setVisibility(View.VISIBLE);
        resetButton.setVisibility(View.VISIBLE);
        if (stickerView != null) {
            stickerView.setBorderVisibility(true);
        }
    }
}
