/*
 * Follows a photo from the home screen's gallery button through the multi-image picker and the
 * cropper into the editor, and checks the picker's limit and its preselected images. The picker
 * lists images from a fake media store provider whose static path list the setup fills with two
 * saved photos, first and then second; grid positions 0 and 1 follow that order. The provider also
 * records inserted paths, which EditorPhotoTest reads after saving.
 */
package com.obsaRix.manphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lorroza.livebbeardcamera.R;
import com.lorroza.livebbeardcamera.StarterActivity;
import com.lorroza.livebbeardcamera.TestPhotos;
import com.obsaRix.mygallery.activity.PicmyimageActivity;
import com.obsaRix.mygallery.model.Image;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PickerToEditorTest {
    private File first;
    private File second;

    @Before
    public void setUp() throws Exception {
        // AsyncTask work runs inline on the calling thread, so the picker's grid is filled by the
        // time setup() returns. reset() undoes this after each test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        first = TestPhotos.save(TestPhotos.picture(200, 160, false), "first.jpg");
        second = TestPhotos.save(TestPhotos.picture(240, 200, true), "second.jpg");
        MediaStoreProvider.paths.clear();
        MediaStoreProvider.paths.add(first.getPath());
        MediaStoreProvider.paths.add(second.getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void reset() {
        ShadowPausedAsyncTask.reset();
    }

    /** The media store: its images by "_data" path, and what is inserted into it. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so it is shared with EditorPhotoTest and must be cleared before each use.
         */
        static final ArrayList<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString("_data"));
            return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * The picker's root is either the grid itself or a layout whose second child is the grid. In
     * that layout the first child is the done button the tests click.
     */
    static GridView grid(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        return root instanceof GridView ? (GridView) root : (GridView) root.getChildAt(1);
    }

    @Test
    public void pickedImagesCropTheLastIntoTheEditor() {
        StarterActivity home = Robolectric.buildActivity(StarterActivity.class).setup().get();
        home.findViewById(R.id.btn_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        // 200 is the home screen's gallery request code, the same one the editor uses.
        assertEquals(200, pick.requestCode);

        PicmyimageActivity picker = Robolectric.buildActivity(PicmyimageActivity.class, pick.intent).setup().get();
        assertEquals("Tap to select images", picker.getTitle());
        GridView grid = grid(picker);
        // Both photos are selected, and the cropper is expected to receive the second, the last
        // one chosen.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        ((LinearLayout) grid.getParent()).getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<Image> chosen = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("selectedImages");
        assertEquals(2, chosen.size());

        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        Uri input = crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        assertEquals(new File(second.getPath()), new File(input.getPath()));

        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // The crop menu item is selected again through TestPhotos.waitFor until the cropper
        // reports that it is finishing, since cropping does not finish within a single call.
        TestPhotos.waitFor(() -> {
            cropper.onOptionsItemSelected(new RoboMenuItem(com.yalantis.ucrop.R.id.menu_crop));
            return cropper.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The crop output goes to the cache directory as SampleCropImage.jpg, the same name
        // EditorPhotoTest gives its starting photo.
        File cropped = new File(home.getCacheDir(), "SampleCropImage.jpg");
        assertNotNull(BitmapFactory.decodeFile(cropped.getPath()));

        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(EditorPhoto.class.getName(), editor.getComponent().getClassName());
        assertEquals(Uri.fromFile(cropped), editor.getData());
    }

    @Test
    public void pickerKeepsToTheLimitAndStartsWithThePassedSelection() {
        ArrayList<Image> earlier = new ArrayList<>();
        earlier.add(new Image(second.getPath()));
        // Limit 1 with the second photo already selected means the single slot starts out full.
        Intent intent = new Intent().putExtra("limit", 1).putExtra("selectedImages", earlier);
        PicmyimageActivity picker = Robolectric.buildActivity(PicmyimageActivity.class, intent).setup().get();
        GridView grid = grid(picker);

        grid.performItemClick(null, 0, 0);
        // Position 0, the first photo, is refused with a toast because the preselected second
        // photo fills the limit.
        assertEquals("You can select up to 1 images", ShadowToast.getTextOfLatestToast());
        // Clicking the preselected second photo unselects it and frees the slot, so the first
        // photo then fits.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 0, 0);
        ((LinearLayout) grid.getParent()).getChildAt(0).performClick();
        ArrayList<Image> chosen = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("selectedImages");
        assertEquals(1, chosen.size());
        assertEquals(first.getPath(), chosen.get(0).getPath());
    }
}
