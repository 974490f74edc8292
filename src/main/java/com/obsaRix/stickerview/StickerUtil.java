package com.obsaRix.stickerview;

import android.graphics.Bitmap;

import com.obsaRix.StickerImageView;

import java.util.ArrayList;

/**
 * The sticker editor's shared state: the chosen asset names, the stickers on the frame with their
 * opacities, the chosen colour and the frame captured for saving.
 */
public class StickerUtil {
    public static String SelectedTattooName;
    public static String SelectedStickerName;
    public static ArrayList<ImageSticker> imageStickers = new ArrayList<>();
    public static ArrayList<StickerImageView> stickerImageViews = new ArrayList<>();
    public static ArrayList<Integer> seekbar_progress = new ArrayList<>();
    public static int positions;
    public static int view_id;
    public static int selectedColorPosition;
    public static int fono;
    public static int colorPosition;
    public static boolean colorChosen;
    public static boolean sliderClosed;
    public static boolean gridItemInflated;
    public static Bitmap savebits;
    public static Bitmap assetBitmap;
}
