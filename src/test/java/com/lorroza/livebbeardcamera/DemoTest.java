/*
 * Drives the Demo screen under Robolectric from start to finish. Each test saves a generated
 * picture to the cache, opens Demo with an ACTION_VIEW intent for that file, then steps the main
 * looper until detection has placed a StickerView or shown a dialog. The tests cover saving and
 * sharing the bearded photo, the toast and kept state when saving fails, the dialog for a picture
 * with no face, and a model whose points fall outside the photo. AsyncTasks run inline and the
 * real face model is loaded before each test, so results depend on that model and on the oval
 * TestPhotos draws.
 */
package com.lorroza.livebbeardcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lorroza.HorizontalListView;
import com.msl.demo.view.StickerView;
import com.tzutalin.dlib.FaceProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DemoTest {

    @Before
    public void setUp() {
        // Runs each AsyncTask's work on the thread that submits it, so queued work completes in
        // order without a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Builds the shared static face processor from the real model before each test, which also
        // undoes the processor the large-screen test swaps in.
        TestPhotos.loadFaceModel();
    }

    @After
    public void reset() {
        // Restores the default AsyncTask executor so the inline one does not carry over into other
        // test classes.
        ShadowPausedAsyncTask.reset();
    }

    private Demo open(boolean withFace) throws Exception {
        // A 300 x 300 picture; with a face, the oval spans 90 to 210 across and 60 to 240 down.
        return open(TestPhotos.picture(300, 300, withFace));
    }

    private Demo open(Bitmap picture) throws Exception {
        File photo = TestPhotos.save(picture, "photo.png");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(photo));
        // setup() takes the activity through create, start and resume, so those callbacks have run
        // when this returns.
        return Robolectric.buildActivity(Demo.class, intent).setup().get();
    }

    private static StickerView sticker(Demo demo) {
        // Returns the first StickerView among the direct children of main_rel, or null while none
        // has been added; nested views are not searched.
        ViewGroup layout = demo.findViewById(R.id.main_rel);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof StickerView) {
                return (StickerView) layout.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void facePhotoGetsBeardSavedAndShared() throws Exception {
        Demo demo = open(true);
        // The sticker only appears after detection, so the test polls instead of asserting at
        // once.
        TestPhotos.waitFor(() -> sticker(demo) != null);
        StickerView sticker = sticker(demo);
        // A positive x and width show the sticker was positioned and sized.
        assertTrue(sticker.getX() > 0);
        assertTrue(sticker.getLayoutParams().width > 0);

        HorizontalListView list = demo.findViewById(R.id.beard_recyclerview);
        TestPhotos.waitFor(() -> list.getChildCount() > 0);
        // Selects position 2; the saved file is later checked for beard34's colour, so this
        // position is expected to choose that drawable.
        list.performItemClick(list.getChildAt(2), 2, 2);
        // Lets the work posted by the click run before saving.
        shadowOf(Looper.getMainLooper()).idle();

        demo.findViewById(R.id.save).performClick();
        // Saving finishes later; peek leaves the intent queued for the get on the next line.
        TestPhotos.waitFor(() -> shadowOf(demo).peekNextStartedActivity() != null);
        Intent share = shadowOf(demo).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("uri");
        assertTrue(new File(path).getName().matches("Photo_\\d+\\.jpg"));
        assertEquals(TestPhotos.savedFolder(), new File(path).getParentFile());
        // More than 500 pixels near the beard's colour show the beard was drawn into the saved
        // file itself.
        assertTrue(TestPhotos.pixelsNear(path, TestPhotos.beardColour(R.drawable.beard34)) > 500);
        assertTrue(demo.isFinishing());
    }

    @Test
    public void failedSavesSayWhyAndStay() throws Exception {
        Demo demo = open(true);
        TestPhotos.waitFor(() -> sticker(demo) != null);
        // a file where the folder should be: the photo can't be written
        File folder = TestPhotos.savedFolder();
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        demo.findViewById(R.id.save).performClick();
        TestPhotos.waitFor(() -> demo.getString(R.string.error_while_saving).equals(ShadowToast.getTextOfLatestToast()));

        // a file where DCIM should be: the save thread throws
        assertTrue(folder.delete() && folder.getParentFile().delete() && folder.getParentFile().createNewFile());
        // The first failure already showed the same text, so the count is what tells a new toast
        // apart.
        int shown = ShadowToast.shownToastCount();
        demo.findViewById(R.id.save).performClick();
        TestPhotos.waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(demo.getString(R.string.error_while_saving), ShadowToast.getTextOfLatestToast());
        // The progress dialog must be closed, no share screen started, and the activity left open
        // for another try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(demo).getNextStartedActivity());
        assertFalse(demo.isFinishing());
    }

    @Test
    public void plainPhotoShowsNoFaceDialogAndOkCloses() throws Exception {
        Demo demo = open(false);
        // Detection first shows a ProgressDialog; waiting until the latest alert dialog is
        // something else catches the dialog that follows it.
        TestPhotos.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(demo.getString(R.string.face_err_title), shadowOf(dialog).getTitle());
        // Clicks the negative button and idles so its handler runs; the activity is expected to
        // finish without ever adding a sticker.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(demo.isFinishing());
        assertEquals(null, sticker(demo));
    }

    /** On a large screen detection runs on a copy of at most 400 px, and the landmarks are scaled back. */
    @Test
    @Config(qualifiers = "w800dp-h1000dp")
    public void scaledLandmarksOutsideThePhotoEndTheScreen() throws Exception {
        // On the w800dp-h1000dp screen, a 600 x 600 face picture is expected to give a sticker
        // wider than 200 px.
        Demo inside = open(TestPhotos.picture(600, 600, true));
        TestPhotos.waitFor(() -> sticker(inside) != null);
        assertTrue(sticker(inside).getLayoutParams().width > 200);

        File model = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide_model");
        // Writes a model file from fixed text and builds the shared face processor from it,
        // replacing the real model for the next picture.
        Files.write(model.toPath(), "-20 78\n88 78\n50 98\n50 58\n".getBytes());
        StarterActivity.faceProcessor = new FaceProcessor(model.getPath());
        Bitmap leftFace = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        new Canvas(leftFace).drawColor(Color.WHITE);
        Paint skin = new Paint();
        skin.setColor(TestPhotos.SKIN);
        // The skin oval lies against the left edge, spanning 0 to 240 across.
        new Canvas(leftFace).drawOval(0, 100, 240, 500, skin);
        Demo outside = open(leftFace);
        TestPhotos.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // With this model and picture, the screen is expected to show the photo_error_1 message
        // instead of placing a sticker.
        assertEquals(outside.getString(R.string.photo_error_1), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
