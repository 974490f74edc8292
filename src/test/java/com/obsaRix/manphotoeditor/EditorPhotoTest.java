/*
 * Drives the photo editor activity through Robolectric. Each test opens it on a saved 200 x 200
 * picture, then clicks its buttons, feeds results from the sticker picker, emoji picker, gallery
 * and cropper back into it, and sends touch events to the stickers it places in the sticker frame.
 * StickerUtil's sticker lists and the fake media store's path list are static and outlive a test,
 * so the setup clears them every time. The frame starts with one child, so the asserted child
 * counts are one plus the number of stickers present.
 */
package com.obsaRix.manphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lorroza.HorizontalListView;
import com.lorroza.livebbeardcamera.R;
import com.lorroza.livebbeardcamera.ShareActivity;
import com.lorroza.livebbeardcamera.TestPhotos;
import com.obsaRix.mygallery.model.Image;
import com.obsaRix.stickerview.ImageSticker;
import com.obsaRix.stickerview.StickerUtil;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditorPhotoTest {
    private EditorPhoto editor;
    private RelativeLayout frame;

    /**
     * Runs before every test. Registering PickerToEditorTest's provider under MediaStore.AUTHORITY
     * lets the save test read back the paths the editor inserts into the media store.
     */
    @Before
    public void open() throws Exception {
        StickerUtil.imageStickers.clear();
        StickerUtil.seekbar_progress.clear();
        PickerToEditorTest.MediaStoreProvider.paths.clear();
        Robolectric.setupContentProvider(PickerToEditorTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        File photo = TestPhotos.save(TestPhotos.picture(200, 200, true), "SampleCropImage.jpg");
        // The photo reaches the editor as the intent's data, a file Uri, the same way the
        // cropper's output arrives in the gallery test.
        editor = Robolectric.buildActivity(EditorPhoto.class, new Intent().setData(Uri.fromFile(photo))).setup().get();
        // Idling the main looper for a simulated second lets work the editor posts or delays
        // during setup run before the frame is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        frame = editor.findViewById(R.id.stickerFram);
    }

    /**
     * Adds a sticker the way the editor does and idles so posted layout work runs. It returns the
     * frame's last child because a new sticker is expected to be appended at the end.
     */
    private ImageSticker addSticker(String asset) {
        editor.addStickerView(EditorPhoto.getBitmapFromAsset(editor, asset));
        shadowOf(Looper.getMainLooper()).idle();
        return (ImageSticker) frame.getChildAt(frame.getChildCount() - 1);
    }

    /**
     * Dispatched straight to the view, the event is not offset by any parent, so its local and raw
     * coordinates both equal the values passed.
     */
    private static void touch(View view, int action, float rawX, float rawY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, rawX, rawY, 0));
    }

    @Test
    public void stickerTabsAndEmojiAddStickers() throws Exception {
        editor.findViewById(R.id.SelectStickerMan).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        allStickerActivity stickers = Robolectric.buildActivity(allStickerActivity.class, pick.intent).setup().get();
        GridView grid = stickers.findViewById(R.id.tattooGrid);
        // Tabs and asset folders pair by index, so each tab click is checked against the file list
        // of its own folder.
        int[] tabs = {R.id.mustache, R.id.manTatto, R.id.goggles, R.id.manHair};
        String[] folders = {"sticker", "tatto", "googles", "hair"};
        for (int i = 0; i < tabs.length; i++) {
            stickers.findViewById(tabs[i]).performClick();
            // Each tab must fill the grid with exactly one entry per file in its folder, in asset
            // listing order.
            assertEquals(Arrays.asList(stickers.getAssets().list(folders[i])).size(), grid.getAdapter().getCount());
            assertEquals(stickers.getAssets().list(folders[i])[0], grid.getAdapter().getItem(0));
        }
        stickers.findViewById(R.id.goggles).performClick();
        // Position 1 in the goggles tab is the folder's second file, which the next line pins down
        // by name.
        grid.performItemClick(null, 1, 1);
        assertEquals("googles/googles_2.png", StickerUtil.SelectedTattooName);
        // The picker's result goes back under the same intent the editor started it with, and it
        // adds one sticker, so the child count goes from 1 to 2.
        shadowOf(editor).receiveResult(pick.intent, shadowOf(stickers).getResultCode(), shadowOf(stickers).getResultIntent());
        assertEquals(2, frame.getChildCount());
        assertTrue(frame.getChildAt(1) instanceof ImageSticker);

        editor.findViewById(R.id.stickerEmoji).performClick();
        ShadowActivity.IntentForResult emojiPick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(50000, emojiPick.requestCode);
        StickerEmojiActivity emoji = Robolectric.buildActivity(StickerEmojiActivity.class, emojiPick.intent).setup().get();
        // The emoji screen has no id for its grid, so it is taken as the first child of the
        // content root.
        GridView emojis = (GridView) ((android.view.ViewGroup) emoji.findViewById(android.R.id.content)).getChildAt(0);
        emojis.performItemClick(null, 0, 0);
        assertEquals("sticker/mustache_1.png", StickerUtil.SelectedStickerName);
        shadowOf(editor).receiveResult(emojiPick.intent, shadowOf(emoji).getResultCode(), shadowOf(emoji).getResultIntent());
        assertEquals(3, frame.getChildCount());
        // Two stickers have been added, one from each picker, and both must be recorded in the
        // shared list.
        assertEquals(2, StickerUtil.imageStickers.size());
    }

    @Test
    public void opacityAndColourGoToTheCurrentSticker() {
        editor.findViewById(R.id.opacity).performClick();
        assertEquals("Please Select Mustache Beard from Mustache Beard List!", ShadowToast.getTextOfLatestToast());
        SeekBar slider = editor.findViewById(R.id.slider_view_seek_bar);
        slider.setProgress(120);
        assertEquals("Please Select Mustache Beard!", ShadowToast.getTextOfLatestToast());

        ImageSticker sticker = addSticker("sticker/mustache_1.png");
        editor.findViewById(R.id.opacity).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.sliderview).getVisibility());
        // Progress maps directly to image alpha, so 100 on the slider is expected to give an alpha
        // of 100.
        slider.setProgress(100);
        assertEquals(100, sticker.getImageView().getImageAlpha());

        editor.findViewById(R.id.colorMan).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.colorView).getVisibility());
        HorizontalListView colours = editor.findViewById(R.id.color_list);
        // Idling lets the horizontal list lay out its children, so getChildAt(3) is a real view
        // when it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        colours.performItemClick(colours.getChildAt(3), 3, 3);
        // The fourth colour is expected both as the image view's tag and as a colour filter on its
        // drawable.
        assertEquals(Color.parseColor("#9b23af"), sticker.getImageView().getTag());
        assertNotNull(sticker.getImageView().getDrawable().getColorFilter());
    }

    @Test
    public void handlesDragScaleRotateAndDelete() {
        ImageSticker sticker = addSticker("googles/googles_1.png");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sticker.getLayoutParams();

        // A drag from (100, 100) to (130, 150) moves by (30, 50), and the margins must come out as
        // exactly those deltas.
        touch(sticker, MotionEvent.ACTION_DOWN, 100, 100);
        touch(sticker, MotionEvent.ACTION_MOVE, 130, 150);
        assertEquals(30, params.leftMargin);
        assertEquals(50, params.topMargin);
        // Idling applies the new layout params, so getWidth below reflects the sticker's laid-out
        // size.
        shadowOf(Looper.getMainLooper()).idle();

        int width = sticker.getWidth();
        View scale = sticker.findViewById(R.id.sacle);
        touch(scale, MotionEvent.ACTION_DOWN, 200, 200);
        touch(scale, MotionEvent.ACTION_MOVE, 260, 260);
        // The scale handle moves 60 pixels on each axis, and the width is expected to grow by
        // twice the x move: 120.
        assertEquals(width + 120, params.width);
        shadowOf(Looper.getMainLooper()).idle();

        int[] origin = new int[2];
        frame.getLocationOnScreen(origin);
        // The pivot is the sticker's centre on screen: the frame's screen origin, plus the
        // margins, plus half the sticker's size.
        int pivotX = origin[0] + params.leftMargin + sticker.getWidth() / 2;
        int pivotY = origin[1] + params.topMargin + sticker.getHeight() / 2;
        View rotate = sticker.findViewById(R.id.rotate);
        // The touch starts 100 pixels to the right of the centre and moves to 100 pixels below it.
        // Because screen y grows downward, that is a quarter turn clockwise, expected as +90
        // degrees within half a degree.
        touch(rotate, MotionEvent.ACTION_DOWN, pivotX + 100, pivotY);
        touch(rotate, MotionEvent.ACTION_MOVE, pivotX, pivotY + 100);
        assertEquals(90f, sticker.getRotation(), 0.5f);

        sticker.findViewById(R.id.del).performClick();
        // Deleting the only sticker leaves just the frame's original child.
        assertEquals(1, frame.getChildCount());
    }

    @Test
    public void flipsAndDeleteActOnAnInteractiveSticker() {
        // A 2 x 2 blue bitmap with red only at (0, 0) shows where a flip moves a corner: a
        // horizontal flip takes it to (1, 0), and a vertical flip after that takes it to (1, 1).
        Bitmap corner = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        corner.eraseColor(Color.BLUE);
        corner.setPixel(0, 0, Color.RED);
        editor.addStickerView(corner);
        ImageSticker sticker = (ImageSticker) frame.getChildAt(frame.getChildCount() - 1);

        sticker.flipHorizontally();
        assertEquals(Color.RED, ((BitmapDrawable) sticker.getImageView().getDrawable()).getBitmap().getPixel(1, 0));
        sticker.flipVertically();
        assertEquals(Color.RED, ((BitmapDrawable) sticker.getImageView().getDrawable()).getBitmap().getPixel(1, 1));
        sticker.delete();
        assertEquals(1, frame.getChildCount());
    }

    @Test
    public void doneWithNothingToSaveStaysWithAnError() {
        editor.findViewById(R.id.done).performClick();
        assertEquals(editor.getString(R.string.error_while_saving), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void doneSavesIntoGalleryAndShares() {
        addSticker("tatto/tatto_2.png");
        editor.findViewById(R.id.done).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("uri"));
        assertTrue(saved.getName().matches("Image-\\d+\\.jpg"));
        assertEquals(TestPhotos.savedFolder(), saved.getParentFile());
        assertTrue(saved.length() > 0);
        assertEquals(Arrays.asList(saved.getAbsolutePath()), PickerToEditorTest.MediaStoreProvider.paths);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void galleryCropsANewPhotoIntoANewEditorAndBackCloses() throws Exception {
        editor.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // 200 is the request code the editor uses for its gallery picker.
        assertEquals(200, pick.requestCode);
        File next = TestPhotos.save(TestPhotos.picture(90, 90, true), "next.jpg");
        ArrayList<Image> chosen = new ArrayList<>(Arrays.asList(new Image(next.getPath())));
        // The picker's result is simulated with one chosen image under the "selectedImages" key.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", chosen));
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);

        // The cropper is not run here: the output Uri the editor asked for is handed straight back
        // as if cropping had succeeded.
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        Intent again = shadowOf(editor).getNextStartedActivity();
        assertEquals(EditorPhoto.class.getName(), again.getComponent().getClassName());
        // The cropped photo opens in a fresh editor, and the current one finishes.
        assertEquals(cropped, again.getData());
        assertTrue(editor.isFinishing());

        EditorPhoto second = Robolectric.buildActivity(EditorPhoto.class, again).setup().get();
        second.findViewById(R.id.back).performClick();
        assertTrue(second.isFinishing());
    }
}
