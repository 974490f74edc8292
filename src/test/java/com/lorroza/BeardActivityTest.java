/*
 * Robolectric tests for BeardActivity, opened on a generated 300x300 photo. Setup runs AsyncTask
 * work inline, loads the face model and waits for detection to end. The tests pick beards from the
 * RecyclerView, save, and check the saved JPEG, the failure on a file that is not a picture, the
 * unlock dialogs, the reset button, the panel toggle and the back dialog.
 */
package com.lorroza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorroza.livebbeardcamera.R;
import com.lorroza.livebbeardcamera.TestPhotos;
import com.msl.demo.view.StickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BeardActivityTest {
    private BeardActivity activity;

    @Before
    public void open() throws Exception {
        // Running AsyncTask work on the calling thread makes background steps finish inside the
        // call, so the waits don't depend on thread timing; reset restores the default after each
        // test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestPhotos.loadFaceModel();
        File photo = TestPhotos.save(TestPhotos.picture(300, 300, true), "photo.png");
        // setup drives create, start and resume; the photo arrives as a file Uri on an ACTION_VIEW
        // intent.
        activity = Robolectric.buildActivity(BeardActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(photo))).setup().get();
        // detection has run once the "processing" dialog is gone
        TestPhotos.waitFor(() -> ShadowDialog.getShownDialogs().size() >= 2 && !ShadowDialog.getLatestDialog().isShowing());
    }

    @After
    public void reset() {
        ShadowPausedAsyncTask.reset();
    }

    private void pickBeard(int position) {
        RecyclerView list = activity.findViewById(R.id.beard_recyclerview);
        list.scrollToPosition(position);
        // scrollToPosition only asks for a layout, so the holder exists only after RecyclerView
        // has laid out that row.
        TestPhotos.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView1).performClick();
        // Idling runs the main-looper work the click posted, such as adding the sticker or showing
        // a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private StickerView sticker() {
        ViewGroup stickers = activity.findViewById(R.id.txt_stkr_rel);
        // The sticker container's first child is taken as the placed beard; null until one is
        // added.
        return stickers.getChildCount() == 0 ? null : (StickerView) stickers.getChildAt(0);
    }

    private File[] saved() {
        File[] files = TestPhotos.savedFolder().listFiles();
        // listFiles returns null while the folder does not exist, which is counted as no saved
        // files.
        return files == null ? new File[0] : files;
    }

    @Test
    public void freeBeardMorphsAndSavesWithLogo() {
        pickBeard(0);
        TestPhotos.waitFor(() -> sticker() != null);

        activity.findViewById(R.id.btn_done).performClick();
        // Saving may finish later, so this waits for one file and then for it to decode, since the
        // file can appear before it is fully written.
        TestPhotos.waitFor(() -> saved().length == 1);
        String path = saved()[0].getPath();
        TestPhotos.waitFor(() -> BitmapFactory.decodeFile(path) != null);
        assertTrue(saved()[0].getName().matches("Photo_\\d+\\.jpg"));
        // More than 500 pixels near the beard drawable's colour show the beard was drawn into the
        // saved image.
        assertTrue(TestPhotos.pixelsNear(path, TestPhotos.beardColour(R.drawable.beard32)) > 500);
        Bitmap photo = BitmapFactory.decodeFile(path);
        // A pixel 3 px in from the bottom-right corner; a red value below 200 there means the
        // corner is no longer white.
        int corner = photo.getPixel(photo.getWidth() - 3, photo.getHeight() - 3);
        assertTrue("logo over the white corner", Color.red(corner) < 200);
    }

    @Test
    public void undecodablePhotoEndsTheScreenWithAnError() throws Exception {
        File notAPhoto = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        Files.write(notAPhoto.toPath(), "not a picture".getBytes());
        BeardActivity broken = Robolectric.buildActivity(BeardActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(notAPhoto))).setup().get();
        // The activity ends itself after decoding fails, so this polls isFinishing before checking
        // the toast text.
        TestPhotos.waitFor(broken::isFinishing);
        assertEquals(broken.getString(R.string.cam_err), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockedBeardAsksToUnlockBeforeSaving() {
        // Position 5 is expected to be locked, so picking it shows the unlock dialog at once.
        pickBeard(5);
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(unlock.isShowing());
        unlock.findViewById(R.id.btn_no).performClick();
        assertFalse(unlock.isShowing());

        activity.findViewById(R.id.btn_done).performClick();
        // Done with a locked beard shows a new dialog, not the dismissed one, and nothing is
        // saved.
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(unlock, again);
        assertTrue(again.isShowing());
        assertEquals(0, saved().length);

        again.findViewById(R.id.btn_yes).performClick();
        // Yes stores the unlock flag in MyPrefs and starts a view of this app's store page.
        assertTrue(activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("isUnlocked", false));
        assertEquals("https://play.google.com/store/apps/details?id=com.lorroza.livebbeardcamera",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void resetPanelAndBackControls() {
        int[] photo = new int[2], done = new int[2];
        activity.findViewById(R.id.main_rel).getLocationInWindow(photo);
        activity.findViewById(R.id.btn_done).getLocationInWindow(done);
        // Window y positions: the photo's top must sit at or below the done button's bottom.
        assertTrue("photo below the top bar", photo[1] >= done[1] + activity.findViewById(R.id.btn_done).getHeight());

        pickBeard(1);
        TestPhotos.waitFor(() -> sticker() != null);
        float faceLeft = sticker().getX();
        // The sticker is moved 40 px off its placed position; reset must bring it back to within
        // half a pixel.
        sticker().setX(faceLeft + 40);
        activity.findViewById(R.id.btn_reset).performClick();
        assertEquals(faceLeft, sticker().getX(), 0.5f);

        View panel = activity.findViewById(R.id.res_container);
        activity.findViewById(R.id.btn_up_down).performClick();
        // Idling one second lets the hide take effect before visibility is checked; showing again
        // is checked at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, panel.getVisibility());
        activity.findViewById(R.id.btn_up_down).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Back asks for confirmation with the exit message rather than closing the screen.
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exit_cut_page), shadowOf(exit).getMessage());
    }
}
