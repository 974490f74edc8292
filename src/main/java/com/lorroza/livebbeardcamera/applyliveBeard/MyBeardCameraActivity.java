package com.lorroza.livebbeardcamera.applyliveBeard;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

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

/**
 * Shows the live camera through glView with a selectable beard mask, and saves a captured frame as
 * a square JPEG before handing off to ShareActivity.
 */
public class MyBeardCameraActivity extends Activity implements OnClickListener, CameraController.FrameListener
{
    private CameraController cameraController;
    private MyGLSurfaceView glView;
    private HorizontalListView mainRecycularView;
    private ImageView overLayView;
    private ImageAdapter RecycularAdapter;
    private ImageView switchCameraView;
    private RelativeLayout mainLayout;
    private RelativeLayout logoLayout;
    private RelativeLayout mainCapure;
    AdView banerAdView;

    private String savePhotoPath;

    private boolean isUnlocked = false;
    public static Bitmap SaveBitmap;
    SharedPreferences app_preferences2;


    /**
     * Order matters: item positions index this array, and the same array feeds both adapters.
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

    /**
     * Counts mask picks in the list and runs from 1 to 8, wrapping back to 0 before each
     * increment.
     */
    private int clickCount;
    private Bitmap captureBitmap;
    /**
     * Face anchor points passed with every mask; filled from an asset on a background thread in
     * LongOperation.
     */
    private ArrayList<Point> beardPoints = null;
    private boolean captureEnabled = true;
    private int spareCounter;
    Options options;
    AdRequestHandler adhandler;

    // Each line of the asset holds an "x y" coordinate pair.
    private ArrayList<Point> readBeardPoints(String file) {
        String line;
        ArrayList<Point> pointList = new ArrayList<>();
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(getAssets().open(file)));
            do {
                line = r.readLine();
                if (line == null) {
                    break;
                }
                // "120 340" becomes Point(120, 340); a line whose tokens are not integers is
                // skipped.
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
     * Saves a square crop of the frame whose side is the shorter of w and h; the work runs on a
     * new thread while a non-cancelable dialog blocks input.
     */
    private void saveBeardPhoto(final byte[] data, final int w, final int h) {
        final ProgressDialog progDailog = ProgressDialog.show(this, "", getResources().getString(R.string.save_image_), true);
        progDailog.setCancelable(false);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // For a 640x480 frame, s = 480 and the pixel buffer holds 480 * 480 = 230400
                    // ints.
                    int s = h > w ?  w :  h;
                    int[] iArr = new int[(s * s)];
                    StarterActivity.faceProcessor.processYuvArrayCamera2(data, iArr, w, h, true, s, s);
                    Bitmap b = Bitmap.createBitmap(s, s, Config.RGB_565);
                    SaveBitmap = b;
                    b.setPixels(iArr, 0, s, 0, 0, s, s);
                    // With ads disabled the raw frame is saved; otherwise the captured layout
                    // bitmap is stretched over it, with s/3 (160 for s = 480) as the last
                    // argument.
                    if (MyBeardCameraActivity.this.defaultPrefs.getBoolean("isAdsDisabled",false)){
                        b = SaveBitmap;
                    }
                    else
                    b=  BitmapUtils.overlayStretched(SaveBitmap, captureBitmap,s/3);

                    Util.ViewBitmap = b;
                    File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/Beard Camera Live");
                    boolean myMakeDir = true;
                    if (folder.exists()) {
                        myMakeDir = true;
                    } else if (!folder.mkdirs()) {
                        myMakeDir = false;
                        Log.d("", "Can't create directory to save image.");
                        progDailog.dismiss();

                    }
                    if (myMakeDir) {
                        // Millisecond timestamp gives each save its own name, e.g.
                        // Photo_<millis>.jpg.
                        String timeStamp = "" + System.currentTimeMillis();
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(folder.getPath());
                        stringBuilder.append(File.separator);
                        stringBuilder.append("Photo_");
                        stringBuilder.append(timeStamp);
                        stringBuilder.append(".jpg");
                        savePhotoPath = stringBuilder.toString();
                        File destinationFile = new File(savePhotoPath);
                        FileOutputStream foStream;
                        try {
                            if (!destinationFile.exists()) {
                                destinationFile.createNewFile();
                            }
                            foStream = new FileOutputStream(destinationFile);
                            try {
                                b.compress(CompressFormat.JPEG, 100, foStream);
                                foStream.flush();
                            } finally {
                                foStream.close();
                            }
                            b.recycle();

                            // Tells the media scanner about the new file so it shows up in gallery
                            // apps.
                            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(destinationFile)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            savePhotoPath = null;
                        }
                        // Keeps the dialog up one more second after writing; dismissing it starts
                        // the share flow.
                        Thread.sleep(1000);
                        progDailog.dismiss();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    savePhotoPath = null;
                    progDailog.dismiss();
                }
            }
        }).start();
        progDailog.setOnDismissListener(new PhotoDismissListener(this));
    }

    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    SharedPreferences defaultPrefs;

    /**
     * Static class with an explicit activity field rather than an inner class.
     */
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
            activity.adhandler.showInterstitial();

                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra("uri", activity.savePhotoPath);

                activity.startActivity(intent);
                activity.finish();

        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The controller and its frame listener exist before super.onCreate, so frames always have
        // a target.
        cameraController = new CameraController();
        cameraController.setFrameListener( this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 1024 is the fullscreen window flag, set as both value and mask.
        getWindow().setFlags(1024, 1024);
        setContentView( R.layout.activity_camera);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        adhandler = new AdRequestHandler(AdRequestHandler.InterStialAdmob1, this, this);
        adhandler.loadrequestIntrestial(getApplicationContext());
        adhandler.requestIntrestial_handler(this);
        AdRequestHandler.LoadBannerAll(this, AdRequestHandler.admobbanner);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        ((ImageButton) findViewById(R.id.btn_back)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MyBeardCameraActivity.this.finish();
            }
        });

        app_preferences2 = getSharedPreferences("MyPrefs", 0);
        isUnlocked = app_preferences2.getBoolean("isUnlocked", false);
        mainLayout = (RelativeLayout) findViewById(R.id.main_rel);
        logoLayout = (RelativeLayout) findViewById(R.id.logo_ll);
        glView = (MyGLSurfaceView) findViewById(R.id.glSurfaceViewRK);
        switchCameraView = (ImageView) findViewById(R.id.btn_load);
        overLayView = (ImageView) findViewById(R.id.img_overlay);
        mainRecycularView = (HorizontalListView) findViewById(R.id.beard_recyclerview);
        mainCapure = (RelativeLayout) findViewById(R.id.mainCapure);
        banerAdView = (AdView) findViewById(R.id.adViewad);
        new LinearLayoutManager(this);



        // Loads the face points and the default mask off the UI thread; the camera opens only
        // after this finishes.
        new LongOperation().execute(new String[]{""});

        MaskAdapter ma = new MaskAdapter(this, maskIds);
        mainRecycularView.setAdapter(ma);
        mainRecycularView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (clickCount == 8) {
                    clickCount = 0;

                }
                AdHelper.onUserClick(getApplicationContext());
                Options options = new Options();
                options.inScaled = false;
                clickCount = clickCount + 1;
                // Decodes without density scaling so the mask keeps its pixel size.
                StarterActivity.faceProcessor.setBeardMat(BitmapFactory.decodeResource(MyBeardCameraActivity.this.getResources(), maskIds[position], options), beardPoints, 1);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Frees the camera while paused; onResume opens it again.
        cameraController.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraController.open();
        cameraController.startPreview();
        cameraController.setSurfaceView(glView);
        if (defaultPrefs.getBoolean("isAdsDisabled",false))
            banerAdView.setVisibility(View.GONE);
    }

    /**
     * May be called off the UI thread; hops to it because the progress dialog must be shown from
     * there.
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
                    // The layout snapshot is taken only once and reused for later captures.
                    if (captureBitmap == null) {
                        // Made visible just long enough to render its drawing cache, then hidden
                        // again.
                        mainCapure.setVisibility(View.VISIBLE);
                        mainCapure.setDrawingCacheEnabled(true);
                        // Copies the cache before caching is turned off so the bitmap stays valid.
                        captureBitmap = Bitmap.createBitmap(mainCapure.getDrawingCache());
                        Util.bitmap = captureBitmap;
                        mainCapure.setDrawingCacheEnabled(false);
                        mainCapure.setVisibility(View.INVISIBLE);
                    }

                    // The next camera frame comes back through onFrameReady and is saved.
                    this.cameraController.setCaptureRequested(true);
                    return;
                }
                // Reached only when capture is disabled; opens ShareActivity without a saved path.
                onUnlockRequired();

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

    private class LongOperation extends AsyncTask<String, Void, String> {
        ProgressDialog progDailog;

        private LongOperation() {
        }

        protected void onPreExecute() {
            progDailog = ProgressDialog.show(MyBeardCameraActivity.this, "", MyBeardCameraActivity.this.getResources().getString(R.string.save_image_), true);
            progDailog.setCancelable(false);

        }

        protected String doInBackground(String... strings) {

            beardPoints = MyBeardCameraActivity.this.readBeardPoints("beard2.txt");
            options = new Options();
            options.inScaled = false;
            // Starts with beard32, the first entry of maskIds.
            StarterActivity.faceProcessor.setBeardMat(BitmapFactory.decodeResource(MyBeardCameraActivity.this.getResources(), R.drawable.beard32, options), MyBeardCameraActivity.this.beardPoints, 1);

            RecycularAdapter = new ImageAdapter(MyBeardCameraActivity.this, maskIds, isUnlocked);
            RecycularAdapter.setOnItemClickListener(new BeardSelectionListener(MyBeardCameraActivity.this));

            return "Executed";
        }

        protected void onPostExecute(String result) {
            MyBeardCameraActivity.this.cameraController.open();
            MyBeardCameraActivity.this.cameraController.startPreview();
            MyBeardCameraActivity.this.cameraController.setSurfaceView(MyBeardCameraActivity.this.glView);
            // -1 is MATCH_PARENT; rule 11 aligns the view to the parent's right edge.
            LayoutParams layoutParams = new LayoutParams(-1, -1);
            layoutParams.addRule(11);
            MyBeardCameraActivity.this.glView.setLayoutParams(layoutParams);
            if (defaultPrefs.getBoolean("isAdsDisabled",false))
                banerAdView.setVisibility(View.GONE);
            progDailog.dismiss();
        }

        protected void onProgressUpdate(Void... values) {
        }


    }

    static class BeardSelectionListener implements ImageAdapter.OnItemClickListener {
        final MyBeardCameraActivity activity;

        BeardSelectionListener(MyBeardCameraActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick2(int position, int resourceId) {
            AdHelper.onUserClick(activity.getApplicationContext());
            Options options = new Options();
            options.inScaled = false;
            StarterActivity.faceProcessor.setBeardMat(BitmapFactory.decodeResource(activity.getResources(), resourceId, options), activity.beardPoints, 1);

            // The first five masks always enable capture; later ones call onUnlockRequired unless
            // unlocked, though the mask is applied either way.
            if (position < 5) {
                activity.captureEnabled = true;
            } else if (!activity.isUnlocked) {
                activity.onUnlockRequired();
            }
        }
    }
}
