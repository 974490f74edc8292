/*
 * Checks the launcher, StarterActivity. With all permissions granted, it is expected to show the
 * home view, copy the face model to its path and set the static face processor. Its progress_bar
 * view opens the store listing and falls back to a web listing, and back finishes the activity.
 * Without permissions, it requests them with code 1 and toasts on denial. It loads the model only
 * once external storage read access is actually granted. The static faceProcessor is cleared
 * before each test, so a non-null value proves that this test's run loaded it.
 */
package com.lorroza.livebbeardcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.tzutalin.dlib.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The start: the launcher opens the home screen and loads the face model. This test is what
 * starts the app here: the README's start command runs it, and it starts the launcher,
 * StarterActivity, under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class StarterActivityTest {
    /**
     * The seven permissions the home screen is expected to ask for; ShareAndCreationsTest grants
     * this same list.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void runTasksAtOnce() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Clears any model left by other tests, so the null and non-null checks below reflect this
        // activity alone.
        StarterActivity.faceProcessor = null;
    }

    @After
    public void reset() {
        ShadowPausedAsyncTask.reset();
    }

    private StarterActivity start() {
        ActivityController<StarterActivity> controller = Robolectric.buildActivity(StarterActivity.class).setup();
        // Runs the work the activity posted during setup before the test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void grantedLauncherShowsHomeAndLoadsModel() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        StarterActivity activity = start();

        assertNotNull(activity.findViewById(R.id.btn_camera));
        assertNotNull(activity.findViewById(R.id.progress_bar));
        assertNotNull(activity.findViewById(R.id.fl_adplaceholder));
        // The copied model file must exist and be non-empty.
        assertTrue(new File(Constants.getFaceShapeModelPath()).length() > 0);
        assertNotNull(StarterActivity.faceProcessor);

        // The progress_bar view acts as a store link; the first click opens the market URI.
        activity.findViewById(R.id.progress_bar).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.lorroza.livebbeardcamera", store.getDataString());

        // with no store app, the web listing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lorroza.livebbeardcamera"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        activity.findViewById(R.id.progress_bar).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutPermissionsItAsksAndLoadsOnlyWhenStorageIsGranted() {
        StarterActivity activity = start();
        // Without grants, setup is expected to request permissions with code 1 and leave the model
        // unloaded.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(StarterActivity.faceProcessor);

        int[] denied = new int[PERMISSIONS.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // All seven permissions denied; the toast text must match exactly.
        activity.onRequestPermissionsResult(1, PERMISSIONS, denied);
        assertEquals("PERMISSIONS Denied", ShadowToast.getTextOfLatestToast());
        assertNull(StarterActivity.faceProcessor);

        // Grants only storage read at the app level but passes the same all-denied results. The
        // model is still expected to load, so loading follows the app's current permission, not
        // the results array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1, PERMISSIONS, denied);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(StarterActivity.faceProcessor);
    }
}
