/*
 * Shows a live camera preview with a beard mask applied by StarterActivity.faceProcessor, lets the
 * user pick masks from a horizontal list, and saves a captured frame as a JPEG. On create,
 * MaskLoadTask reads the anchor points from an asset and sets the first mask on a background
 * thread, then opens the camera and starts the preview. A capture tap snapshots captureLayout and
 * raises the controller's capture flag; the controller hands a frame back through onFrameReady,
 * which runs saveBeardPhoto on the UI thread. Saving builds a square bitmap on a worker thread,
 * may overlay the snapshot, and writes it under DCIM. When the progress dialog closes,
 * PhotoDismissListener reads savePhotoPath to open ShareActivity or to show an error.
 */
package com.lorroza.livebbeardcamera.applyliveBeard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.MaskAdapter;
import com.ads.AdRequestHandler;
import com.google.android.gms.ads.AdView;
import com.lorroza.HorizontalListView;
import com.lorroza.livebbeardcamera.BitmapUtils;
import com.lorroza.livebbeardcamera.ImageAdapter;
import com.lorroza.livebbeardcamera.R;
import com.lorroza.livebbeardcamera.ShareActivity;
import com.lorroza.livebbeardcamera.StarterActivity;
import com.lorroza.livebbeardcamera.Util;
import com.lorroza.livebbeardcamera.ads.AdHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class MyBeardCameraActivity extends Activity implements OnClickListener, CameraController.FrameListener
{
    /**
     * Created in onCreate, opened in onResume and in MaskLoadTask.onPostExecute, and released in
     * onPause and before ShareActivity starts.
     */
    private CameraController cameraController;
    private MyGLSurfaceView glView;
    private HorizontalListView beardList;
    private ImageView overLayView;
    private ImageAdapter beardAdapter;
    private ImageView switchCameraView;
    private RelativeLayout mainLayout;
    private RelativeLayout logoLayout;
    private RelativeLayout captureLayout;
    AdView bannerAdView;

    /**
     * Written by the save thread and read by PhotoDismissListener after the dialog closes; null
     * there means the save failed.
     */
    private String savePhotoPath;

    private boolean isUnlocked = false;
    /**
     * The square frame bitmap built by the most recent save, before any overlay is applied.
     */
    public static Bitmap SaveBitmap;
    SharedPreferences appPrefs;


    /**
     * List positions index this array directly, so reordering it changes which mask each position
     * applies; beard32 is also the default mask set in MaskLoadTask.
     */
    private final int[] maskIds = new int[]{
            R.drawable.beard32, R.drawable.beard33, R.drawable.beard34
            , R.drawable.beard35, R.drawable.beard37, R.drawable.beard38
            , R.drawable.beard39, R.drawable.beard40, R.drawable.beard41
            ,   R.drawable.beard42, R.drawable.beard43, R.drawable.beard44
            , R.drawable.beard45, R.drawable.beard46, R.drawable.img_beard_1
            , R.drawable.img_beard_12,

            R.drawable.beard3, R.drawable.beard4, R.drawable.beard5
            , R.drawable.beard6, R.drawable.beard7, R.drawable.beard8
            , R.drawable.beard9, R.drawable.img_beard_2, R.drawable.img_beard_3
            , R.drawable.img_beard_4, R.drawable.img_beard_5, R.drawable.img_beard_6
            , R.drawable.img_beard_7, R.drawable.img_beard_8, R.drawable.img_beard_9
            , R.drawable.img_beard_10,
            R.drawable.img_beard_11, R.drawable.img_beard_13
            ,R.drawable.img_beard_14,


            R.drawable.beard22, R.drawable.beard23
            , R.drawable.beard24, R.drawable.beard25, R.drawable.beard26
            , R.drawable.beard27, R.drawable.beard28, R.drawable.beard29
            , R.drawable.beard30, R.drawable.beard31};

    private int clickCount;
    /**
     * Snapshot of captureLayout, made on the first capture tap and reused on later taps; it is
     * drawn over saved photos unless ads are disabled.
     */
    private Bitmap captureBitmap;
    /**
     * Face anchor points passed with every mask; filled from an asset on a background thread in
     * MaskLoadTask.
     */
    private ArrayList<Point> beardPoints = null;
    /**
     * When false, the capture button opens ShareActivity instead of capturing;
     * BeardSelectionListener sets it true for positions 0 to 4.
     */
    private boolean captureEnabled = true;
    private int spareCounter;
    Options options;
    AdRequestHandler adhandler;

    // Each line of the asset holds an "x y" coordinate pair.
    private ArrayList<Point> readBeardPoints(String file) {
        String line;
        ArrayList<Point> pointList = new ArrayList<>();
        // An IOException is only logged, so the caller gets the points read before it, possibly an
        // empty list.
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(getAssets().open(file)));
            do {
                line = r.readLine();
                if (line == null) {
                    break;
                }
                // Only the first two space-separated tokens are used, e.g. "120 340" becomes
                // Point(120, 340); a line whose tokens fail to parse as integers is skipped.
                String[] pointText = line.split(" ");
                try {
                    Point point = new Point();
                    point.set(Integer.parseInt(pointText[0]), Integer.parseInt(pointText[1]));
                    pointList.add(point);
                } catch (NumberFormatException e) {
                }
            } while (line != null);
            r.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return pointList;
    }

    /**
     * The dialog blocks input while a new thread does the conversion and file writing; the dismiss
     * listener attached at the end runs the follow-up once that thread dismisses the dialog.
     */
    private void saveBeardPhoto(final byte[] data, final int w, final int h) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.save_image_), true);
        progressDialog.setCancelable(false);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // s is the shorter side, so a 640x480 frame gives s = 480 and a 230400-int
                    // buffer, which the face processor fills as an s-by-s square.
                    int s = h > w ?  w :  h;
                    int[] pixels = new int[(s * s)];
                    StarterActivity.faceProcessor.processYuvArrayCamera2(data, pixels, w, h, true, s, s);
                    Bitmap b = Bitmap.createBitmap(s, s, Config.RGB_565);
                    SaveBitmap = b;
                    b.setPixels(pixels, 0, s, 0, 0, s, s);
                    // With "isAdsDisabled" set, the plain frame is saved; otherwise captureBitmap
                    // is drawn over it by BitmapUtils.overlayStretched, with s/3 (160 when s =
                    // 480) as the last argument.
                    if (MyBeardCameraActivity.this.defaultPrefs.getBoolean("isAdsDisabled",false)){
                        b = SaveBitmap;
                    }
                    else
                    b=  BitmapUtils.overlayStretched(SaveBitmap, captureBitmap,s/3);

                    // The final bitmap is published through Util.ViewBitmap before it is written.
                    Util.ViewBitmap = b;
                    // Photos go in a "Beard Camera Live" folder inside the public DCIM directory.
                    File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/Beard Camera Live");
                    boolean dirReady = true;
                    if (folder.exists()) {
                        dirReady = true;
                    } else if (!folder.mkdirs()) {
                        dirReady = false;
                        Log.d("", "Can't create directory to save image.");
                        progressDialog.dismiss();

                    }
                    if (dirReady) {
                        // The millisecond timestamp gives each save its own name, in the form
                        // Photo_<millis>.jpg.
                        String timeStamp = "" + System.currentTimeMillis();
                        savePhotoPath = folder.getPath() + File.separator + "Photo_" + timeStamp + ".jpg";
                        File destinationFile = new File(savePhotoPath);
                        FileOutputStream foStream;
                        try {
                            if (!destinationFile.exists()) {
                                destinationFile.createNewFile();
                            }
                            foStream = new FileOutputStream(destinationFile);
                            try {
                                // JPEG at quality 100; the finally block closes the stream even if
                                // compress or flush throws.
                                b.compress(CompressFormat.JPEG, 100, foStream);
                                foStream.flush();
                            } finally {
                                foStream.close();
                            }
                            b.recycle();

                            // The media scanner broadcast makes the new file show up in gallery
                            // apps.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destinationFile)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A null path tells PhotoDismissListener to show the error toast
                            // instead of opening ShareActivity.
                            savePhotoPath = null;
                        }
                        // The one-second pause keeps the dialog on screen before the dismissal
                        // hands off to the listener.
                        Thread.sleep(1000);
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    // Any other failure also clears the path and dismisses the dialog, so the user
                    // sees the error toast.
                    e.printStackTrace();
                    savePhotoPath = null;
                    progressDialog.dismiss();
                }
            }
        }).start();
        progressDialog.setOnDismissListener(new PhotoDismissListener(this));
    }

    /**
     * True only when there is an active network and it reports itself connected.
     */
    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Default shared preferences; the "isAdsDisabled" flag there hides the banner and decides
     * whether the snapshot overlay is applied.
     */
    SharedPreferences defaultPrefs;

    static class PhotoDismissListener implements DialogInterface.OnDismissListener {
        final MyBeardCameraActivity activity;

        PhotoDismissListener(MyBeardCameraActivity activity) {
            this.activity = activity;
        }

        /**
         * Runs once the save dialog closes: frees the camera before ShareActivity opens with the
         * saved path, then closes this screen. When nothing was saved it says so and stays.
         */
        public void onDismiss(DialogInterface dialog) {
            if (activity.savePhotoPath == null) {
                Toast.makeText(activity, activity.getResources().getString(R.string.error_while_saving), Toast.LENGTH_LONG).show();
                return;
            }
            activity.cameraController.release();
            // The interstitial is shown before ShareActivity starts.
            activity.adhandler.showInterstitial();

                Intent intent = new Intent(activity, ShareActivity.class);
                // ShareActivity receives the absolute file path as a plain string under "uri".
                intent.putExtra("uri", activity.savePhotoPath);

                activity.startActivity(intent);
                activity.finish();

        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The controller reports captured frames back through onFrameReady on this activity.
        cameraController = new CameraController();
        cameraController.setFrameListener( this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView( R.layout.activity_camera);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Sets up and requests an interstitial and loads the banner ads before the views are
        // looked up.
        adhandler = new AdRequestHandler(AdRequestHandler.InterStialAdmob1, this, this);
        adhandler.loadrequestIntrestial(getApplicationContext());
        adhandler.requestIntrestial_handler(this);
        AdRequestHandler.LoadBannerAll(this, AdRequestHandler.admobbanner);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MyBeardCameraActivity.this.finish();
            }
        });

        // The unlock flag comes from the separate "MyPrefs" file, not the default preferences; it
        // is passed to ImageAdapter and checked by BeardSelectionListener.
        appPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        isUnlocked = appPrefs.getBoolean("isUnlocked", false);
        mainLayout = findViewById(R.id.main_rel);
        logoLayout = findViewById(R.id.logo_ll);
        glView = findViewById(R.id.glSurfaceViewRK);
        switchCameraView = findViewById(R.id.btn_load);
        overLayView = findViewById(R.id.img_overlay);
        beardList = findViewById(R.id.beard_recyclerview);
        captureLayout = findViewById(R.id.mainCapure);
        bannerAdView = findViewById(R.id.adViewad);



        // Loads the anchor points and default mask off the UI thread; the string argument is not
        // used.
        new MaskLoadTask().execute("");

        MaskAdapter ma = new MaskAdapter(this, maskIds);
        beardList.setAdapter(ma);
        beardList.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // clickCount cycles from 1 to 8: after the eighth click it holds 8, so the ninth
                // resets it to 0 and then increments it to 1.
                if (clickCount == 8) {
                    clickCount = 0;

                }
                AdHelper.onUserClick(getApplicationContext());
                Options options = new Options();
                // inScaled false decodes the mask at its stored pixel size, so screen density does
                // not rescale it relative to the anchor points.
                options.inScaled = false;
                clickCount = clickCount + 1;
                // The chosen mask, the shared beardPoints and the value 1 go to the face
                // processor, which applies the mask to later frames.
                StarterActivity.faceProcessor.setBeardMat(BitmapFactory.decodeResource(MyBeardCameraActivity.this.getResources(), maskIds[position], options), beardPoints, 1);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing in onPause frees the camera while the screen is hidden; onResume opens it
        // again.
        cameraController.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order is open, then startPreview, then binding the GL view as the output surface.
        cameraController.open();
        cameraController.startPreview();
        cameraController.setSurfaceView(glView);
        // Hides the banner whenever ads are disabled, including when returning to this screen.
        if (defaultPrefs.getBoolean("isAdsDisabled",false))
            bannerAdView.setVisibility(View.GONE);
    }

    /**
     * Switches to the UI thread because saveBeardPhoto creates a ProgressDialog.
     */
    public void onFrameReady(final byte[] data, final int w, final int h) {
        runOnUiThread(new Runnable() {
            public void run() {
                saveBeardPhoto(data, w, h);
            }
        });
    }

    private void onUnlockRequired() {
    }

    /**
     * Posts the change to the UI thread, so callers on other threads can use it to show or hide
     * the overlay image.
     */
    public void setOverlayVisible(final boolean visible) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (visible) {
                    overLayView.setVisibility(View.VISIBLE);
                } else {
                    overLayView.setVisibility(View.GONE);
                }
            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_load:
                AdHelper.onUserClick(getApplicationContext());
                if (captureEnabled) {
                    // On the first tap, the hidden layout is briefly made visible so its drawing
                    // cache can be rendered; createBitmap copies the cache so the copy survives
                    // when the cache is disabled and the layout is hidden again.
                    if (captureBitmap == null) {
                        captureLayout.setVisibility(View.VISIBLE);
                        captureLayout.setDrawingCacheEnabled(true);
                        captureBitmap = Bitmap.createBitmap(captureLayout.getDrawingCache());
                        Util.bitmap = captureBitmap;
                        captureLayout.setDrawingCacheEnabled(false);
                        captureLayout.setVisibility(View.INVISIBLE);
                    }

                    // The controller delivers its next frame through onFrameReady once this flag
                    // is set.
                    this.cameraController.setCaptureRequested(true);
                    return;
                }
                onUnlockRequired();

                // When capture is disabled, ShareActivity opens without a path and this screen
                // closes.
                Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                startActivity(intent);
                finish();
                return;
            case R.id.btn_back:
                AdHelper.onUserClick(getApplicationContext());
                finish();
                return;
            default:
                return;
        }
    }

    /**
     * A dialog is shown on the UI thread, points and the default mask are loaded in the
     * background, and then the camera is opened and the GL view resized before the dialog closes.
     */
    private class MaskLoadTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        private MaskLoadTask() {
        }

        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(MyBeardCameraActivity.this, "", MyBeardCameraActivity.this.getResources().getString(R.string.save_image_), true);
            progressDialog.setCancelable(false);

        }

        protected String doInBackground(String... strings) {

            beardPoints = MyBeardCameraActivity.this.readBeardPoints("beard2.txt");
            options = new Options();
            options.inScaled = false;
            StarterActivity.faceProcessor.setBeardMat(BitmapFactory.decodeResource(MyBeardCameraActivity.this.getResources(), R.drawable.beard32, options), MyBeardCameraActivity.this.beardPoints, 1);

            // Builds an ImageAdapter with the unlock state and a BeardSelectionListener that
            // reports mask picks.
            beardAdapter = new ImageAdapter(MyBeardCameraActivity.this, maskIds, isUnlocked);
            beardAdapter.setOnItemClickListener(new BeardSelectionListener(MyBeardCameraActivity.this));

            return "Executed";
        }

        protected void onPostExecute(String result) {
            MyBeardCameraActivity.this.cameraController.open();
            MyBeardCameraActivity.this.cameraController.startPreview();
            MyBeardCameraActivity.this.cameraController.setSurfaceView(MyBeardCameraActivity.this.glView);
            // The GL view fills the parent and is aligned to its right edge.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            MyBeardCameraActivity.this.glView.setLayoutParams(layoutParams);
            if (defaultPrefs.getBoolean("isAdsDisabled",false))
                bannerAdView.setVisibility(View.GONE);
            progressDialog.dismiss();
        }

        protected void onProgressUpdate(Void... values) {
        }


    }

    /**
     * Applies the picked mask by resource id. Positions 0 to 4 enable capture; higher positions
     * call onUnlockRequired when not unlocked; unlocked higher positions leave captureEnabled as
     * it is.
     */
    static class BeardSelectionListener implements ImageAdapter.OnItemClickListener {
        final MyBeardCameraActivity activity;

        BeardSelectionListener(MyBeardCameraActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(int position, int resourceId) {
            AdHelper.onUserClick(activity.getApplicationContext());
            Options options = new Options();
            options.inScaled = false;
            StarterActivity.faceProcessor.setBeardMat(BitmapFactory.decodeResource(activity.getResources(), resourceId, options), activity.beardPoints, 1);

            if (position < 5) {
                activity.captureEnabled = true;
            } else if (!activity.isUnlocked) {
                activity.onUnlockRequired();
            }
        }
    }
}
