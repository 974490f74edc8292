/*
 * Hosts the home screen: a fullscreen layout with an ad slot and four buttons, each launching a
 * different flow. Camera and single-image pick results both pass their returned Uri to Demo, while
 * a multi-image picker result goes through a UCrop pass and then to EditorPhoto. In onCreate, once
 * the requested runtime permissions are held (or at once below API 23), ModelLoadTask copies the
 * bundled shape predictor to disk if it is absent and builds the static faceProcessor. Request
 * codes 872, 764, 200, UCrop.REQUEST_CROP, 1, 3 and 922 tie each launch or permission request to
 * its branch in the result callbacks below.
 */
package com.lorroza.livebbeardcamera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ads.AdRequestHandler;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdView;
import com.obsaRix.manphotoeditor.EditorPhoto;
import com.obsaRix.mygallery.activity.PicmyimageActivity;
import com.obsaRix.mygallery.model.Image;
import com.lorroza.livebbeardcamera.applyliveBeard.MyBeardCameraActivity;
import com.tzutalin.dlib.Constants;
import com.tzutalin.dlib.FaceProcessor;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

public class StarterActivity extends Activity implements View.OnClickListener {
    /**
     * Request code 1, used for the seven-permission batch asked in onCreate, whose first entry is
     * CAMERA.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    /**
     * Base name of the crop output; startCropActivity appends .jpg and writes it into the cache
     * directory, so each crop replaces the previous one.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";
    private boolean initialized = false;
    SharedPreferences preferences;
    private Animation proAnimation;
    private Animation zoomOutAnimation, slideUpAnimation;

    AdRequestHandler adhandler;
    AdView adView;

    /**
     * Static, so every screen sees it; built once by ModelLoadTask and non-null afterwards, so
     * later tasks skip loading the model again.
     */
    public static FaceProcessor faceProcessor;
    int counter = 0;
    private Handler handler = new Handler();
    private Runnable delayedTask;
    /**
     * Last image Uri returned by the camera screen or the single-image picker, forwarded to Demo
     * as intent data.
     */
    private Uri imageUri;


    /**
     * Location is chosen in onCreate; the file is deleted after each crop result if it exists.
     */
    private File mFileTemp;
    /**
     * Selection from the multi-image picker; it is passed back into the picker as selectedImages
     * so earlier picks show as selected, and it is replaced by the picker's result.
     */
    private ArrayList<Image> images = new ArrayList<>();
    /**
     * Request code 200 for the multi-image picker, matched in onActivityResult.
     */
    private int REQUEST_CODE_PICKER = 200;


    private void prepareHandler() {
    }

    /**
     * Removes any pending run of delayedTask from the handler; called when the model finishes
     * loading.
     */
    private void cancelDelayedTask() {
        handler.removeCallbacks(delayedTask);
    }

    /**
     * Opens the live camera screen under code 872; onActivityResult forwards the data Uri it
     * returns to Demo.
     */
    private void openCamera() {
        Intent intent = new Intent(StarterActivity.this, MyBeardCameraActivity.class);
        startActivityForResult(intent, 872);
    }

    /**
     * Wraps an ACTION_PICK for any image type in a chooser; code 764 routes the picked Uri to
     * Demo.
     */
    private void openImagePicker() {
        Intent getIntent = new Intent();
        getIntent.setType("image/*");
        getIntent.setAction(Intent.ACTION_PICK);

        Intent chooser = Intent.createChooser(getIntent, getResources().getString(R.string.select_picture));
        startActivityForResult(chooser, 764);

    }

    /**
     * True only when an active network exists and reports connected; a null active network counts
     * as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 764) {
                this.imageUri = intent.getData();
                Intent in = new Intent(StarterActivity.this, Demo.class);
                in.setData(this.imageUri);
                startActivity(in);
            }
            if (requestCode == 872) {
                this.imageUri = intent.getData();
                Intent in2 = new Intent(StarterActivity.this, Demo.class);
                in2.setData(this.imageUri);
                startActivity(in2);
            }

            if (requestCode == this.REQUEST_CODE_PICKER && intent != null) {
                this.images = intent.getParcelableArrayListExtra("selectedImages");
                startCropActivity(Uri.parse("file:///" + this.images.get(this.images.size() - 1).getPath()));
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(intent);
                if (this.mFileTemp.exists()) {
                    this.mFileTemp.delete();
                }
            }
        }
    }

    /**
     * Crops into a fixed cache file and starts UCrop for a result on this activity, which comes
     * back under UCrop.REQUEST_CROP.
     */
    private void startCropActivity(@NonNull Uri uri) {
        String destinationFileName = SAMPLE_CROPPED_IMAGE_NAME + ".jpg";

        UCrop crop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        crop = advancedConfig(crop);
        crop.start(this);
    }

    /**
     * Sets only JPEG compression, which matches the .jpg output name; every other crop option
     * keeps UCrop's default.
     */
    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);

        return uCrop.withOptions(options);
    }

    /**
     * Hands the cropped Uri to EditorPhoto, or shows a toast when UCrop gave no output; any
     * exception thrown here is caught and dropped.
     */
    private void handleCropResult(@NonNull Intent result) {

        try {

            final Uri resultUri = UCrop.getOutput(result);
            if (resultUri != null) {
                EditorPhoto.startWithUri(StarterActivity.this, resultUri);

            } else {
                Toast.makeText(StarterActivity.this, "Cannot retry Crop Image", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }

    }


    @Override
    @SuppressLint("NewApi")
    public void onBackPressed() {
        // Closes this activity and all activities below it in the task instead of going back to a
        // previous screen.
        finishAffinity();
    }

    /**
     * Loads the face model off the main thread behind a non-cancelable progress dialog:
     * onPreExecute shows the dialog, doInBackground loads the model, and onPostExecute dismisses
     * the dialog and then calls finishLoading.
     */
    public class ModelLoadTask extends AsyncTask<Void, Void, Void> {
        final StarterActivity activity;
        private ProgressDialog progressDialog;

        public ModelLoadTask(StarterActivity starterActivity) {
            this.activity = starterActivity;
        }

        @Override
        protected Void doInBackground(Void[] params) {
            // Runs on a worker thread; the Void array is passed through as the varargs parameters.
            return loadFaceModel(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The isShowing check keeps dismiss from running on a dialog that is already closed.
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            finishLoading(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = ProgressDialog.show(StarterActivity.this, "", StarterActivity.this.getResources().getString(R.string.save_image_), true);
            this.progressDialog.setCancelable(false);
        }

        protected Void loadFaceModel(Object... params) {
            String faceShapeModelPath = Constants.getFaceShapeModelPath();
            // The model is copied only when no file exists at the path; later runs reuse that
            // copy.
            if (!new File(faceShapeModelPath).exists()) {
                // Copy the bundled shape predictor model to the expected path
                ResourceUtils.copyRawToFile(this.activity.getApplicationContext(), R.raw.shape_predictor, faceShapeModelPath);
            }
            // A processor built by an earlier task is kept, so the model is not loaded a second
            // time.
            if (StarterActivity.faceProcessor == null) {
                StarterActivity.faceProcessor = new FaceProcessor(Constants.getFaceShapeModelPath());
            }
            return null;
        }

        protected void finishLoading(Void result) {
            this.activity.cancelDelayedTask();
        }
    }

    /**
     * Dialog listener that finishes this activity and then ends the whole process with
     * System.exit(0).
     */
    class ExitClickListener implements DialogInterface.OnClickListener {
        final StarterActivity activity;

        ExitClickListener(StarterActivity starterActivity) {
            this.activity = starterActivity;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            this.activity.finish();
            System.exit(0);
        }
    }

    /**
     * Dialog listener that opens the store's developer page for the dev_name string, then
     * dismisses the dialog.
     */
    class DeveloperClickListener implements DialogInterface.OnClickListener {
        final StarterActivity activity;

        DeveloperClickListener(StarterActivity starterActivity) {
            this.activity = starterActivity;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + this.activity.getString(R.string.dev_name)));
            this.activity.startActivity(intent);
            dialogInterface.dismiss();
        }
    }

    /**
     * Launches the gallery picker in folder mode, mode 2, with a limit of 10 images, a camera tile
     * and the current selection preselected; the result returns under REQUEST_CODE_PICKER.
     */
    public void startWithIntent() {
        Intent intent = new Intent(StarterActivity.this, PicmyimageActivity.class);
        intent.putExtra("folderMode", true);
        intent.putExtra("mode", 2);
        intent.putExtra("limit", 10);
        intent.putExtra("showCamera", true);
        intent.putExtra("selectedImages", this.images);
        intent.putExtra("folderTitle", "Album");
        intent.putExtra("imageTitle", "Tap to select images");
        intent.putExtra("imageDirectory", "Camera");
        startActivityForResult(intent, this.REQUEST_CODE_PICKER);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_camera:
                // Below API 23 permissions are granted at install, so the camera opens directly.
                // Otherwise a missing CAMERA grant is requested under code 3, and
                // onRequestPermissionsResult opens the camera once it is granted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    openCamera();
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 3);
                } else {
                    openCamera();
                }
                break;
            case R.id.btn_photo:
                openImagePicker();
                break;
            case R.id.btn_gallery:

                startWithIntent();
                break;
            case R.id.btn_your_creation:

                startActivity(new Intent(StarterActivity.this, GalleryActivity.class));
                break;
        }

    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so the no-title and fullscreen
        // flags are set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // temp.jpg goes to external storage when it is mounted, otherwise to the app's files
        // directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            this.mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        } else {
            this.mFileTemp = new File(getFilesDir(), "temp.jpg");
        }
        ImageView iv = findViewById(R.id.image);


        LinearLayout bannerContainer;
        bannerContainer = findViewById(R.id.fl_adplaceholder);

        AdRequestHandler.NativeAdmob(this, AdRequestHandler.AdmobNative5,bannerContainer, iv);
        LottieAnimationView lottieAnimationView = findViewById(R.id.progress_bar);
        // Tapping the animation opens this app's store listing; when no app handles the market
        // scheme, the web listing opens instead.
        lottieAnimationView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                final String packageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException unused) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        proAnimation = AnimationUtils.loadAnimation(this, R.anim.pro_animation);

        this.zoomOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_out);
        this.slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up1);


        // On API 23 and above the model loads here only if every listed permission is already
        // granted; otherwise the batch is requested and loading moves to the permission callback.
        // Older versions load straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] PERMISSIONS = {
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.INTERNET,
                    android.Manifest.permission.ACCESS_NETWORK_STATE,
                    android.Manifest.permission.ACCESS_WIFI_STATE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE

            };
            if (!hasPermissions(getApplicationContext(), PERMISSIONS)) {

                Log.d("TAG", "@@@ IN IF hasPermissions");
                requestPermissions(PERMISSIONS, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                new ModelLoadTask(this).execute(new Void[0]);
                prepareHandler();
            }

        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            new ModelLoadTask(this).execute(new Void[0]);
            prepareHandler();
        }

    }

    /**
     * Returns false at the first permission that is not granted; below API 23, or with a null
     * context or list, it returns true without checking.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 922 loads the model when camera and both storage permissions are held, whether or
        // not the first result was a grant.
        if (requestCode == 922) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    new ModelLoadTask(this).execute(new Void[0]);
                    prepareHandler();
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                new ModelLoadTask(this).execute(new Void[0]);
                prepareHandler();
            }
        }
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            // For code 1, grantResults[0] is the first permission requested in onCreate, which is CAMERA.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("TAG", "@@@ PERMISSIONS grant");
            } else {
                Log.d("TAG", "@@@ PERMISSIONS Denied");
                Toast.makeText(getApplicationContext(), "PERMISSIONS Denied", Toast.LENGTH_LONG).show();
            }
        }
        // For the onCreate batch, the model loads once storage read access is granted, even if
        // CAMERA was denied above.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE && checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            new ModelLoadTask(this).execute(new Void[0]);
            prepareHandler();
        }
        // Code 3 comes from the camera button; the camera opens only if that grant succeeded.
        if (requestCode == 3 && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
