/*
 * Checks the share screen and the gallery of saved creations. The share test opens ShareActivity
 * with a file path in the uri extra. It expects the image to be shown, a chooser wrapping an
 * ACTION_SEND with a content URI from the app's file provider, and the back button to finish the
 * activity. The gallery test fills the saved folder and opens the gallery through the home
 * screen's button. It expects only the two jpg files to be listed and a tap to open sharing for
 * the chosen file.
 */
package com.lorroza.livebbeardcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareAndCreationsTest {

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Grants the seven permissions listed in StarterActivityTest before any activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StarterActivityTest.PERMISSIONS);
    }

    @After
    public void reset() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void shareShowsPhotoAndSendsItAsContentUri() throws Exception {
        // The name ends in .jpg, but TestPhotos.save writes PNG data into it.
        File photo = TestPhotos.save(TestPhotos.picture(120, 120, true), "Photo_1.jpg");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("uri", photo.getPath())).setup().get();
        assertNotNull(((ImageView) share.findViewById(R.id.share_img)).getDrawable());

        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content scheme, not file, is expected, with the provider authority on the next line,
        // so the photo is shared through the app's file provider.
        assertEquals("content", stream.getScheme());
        assertEquals("com.lorroza.livebbeardcamera.fileprovider", stream.getAuthority());

        share.findViewById(R.id.btn_back).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void creationsListsSavedPhotosAndOpensShare() throws Exception {
        File folder = TestPhotos.savedFolder();
        folder.mkdirs();
        File photo = new File(folder, "Photo_1700000000000.jpg");
        File edited = new File(folder, "Image-42.jpg");
        Files.copy(TestPhotos.save(TestPhotos.picture(90, 90, true), "a.jpg").toPath(), photo.toPath());
        Files.copy(photo.toPath(), edited.toPath());
        // A non-image file that must be left out of the grid.
        new File(folder, "notes.txt").createNewFile();

        StarterActivity home = Robolectric.buildActivity(StarterActivity.class).setup().get();
        home.findViewById(R.id.btn_your_creation).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        GalleryActivity creations = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();

        // The grid is reached as the first child of the content frame.
        GridView grid = (GridView) ((ViewGroup) creations.findViewById(android.R.id.content)).getChildAt(0);
        // Two jpg files counted; the text file is left out.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent share = shadowOf(creations).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // Position 0 is expected to be Image-42.jpg, not the Photo_ file, so the listing order is
        // part of what is checked.
        assertEquals(edited.getPath(), share.getStringExtra("uri"));
    }
}
