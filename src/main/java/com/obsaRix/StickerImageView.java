/*
 * An image view for stickers that remembers where its image came from and can mirror it. An image
 * loaded from an asset path records that path, so setFlipFlag can decode the asset again and flip
 * the fresh copy. An image set by resource id only records the id. Each bitmap passed to
 * setImageBitmap is wrapped in a ScalableBitmapDrawable, while a non-null Uri is refused.
 */
package com.obsaRix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;

public class StickerImageView  extends AppCompatImageView {
    // 编码类型为asset
    public static int ASSET_PATH_TYPE = 1;

    // 图片路径
    private String imagePath = null;
    // 引用的图片资源
    private int imageResource;
    // 图片路径类型
    private int imagePathType = -1;

    //是否水平翻转
    private boolean flipFlag = false;

    public StickerImageView(Context context) {
        super(context);
    }

    public StickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns a new mirrored copy and leaves the given bitmap unchanged.
     */
    private static Bitmap flipBitmap(Bitmap bitmap) {
        // 创建一个矩阵
        Matrix matrix = new Matrix();
        // 设置矩阵的缩放比例为-1（水平翻转）
        matrix.preScale(-1, 1);
        // 使用原始bitmap和矩阵M来创建一个新的bitmap对象
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public boolean getFlipFlag() {
        return flipFlag;
    }

    public void setFlipFlag(boolean flipFlag) {
        this.flipFlag = flipFlag;
        // 如果编码类型为asset
        try {
            // The flip is applied to a newly decoded asset, so setting true twice does not undo
            // the mirror. Images set from a resource id or a bitmap are not redrawn.
            if (imagePathType == ASSET_PATH_TYPE) {
                setImageAssetPath(imagePath);
            }
        } catch (IOException e) {
            // A missing asset is only logged, and the flag keeps its new value.
            e.printStackTrace();
        }
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getImagePathType() {
        return imagePathType;
    }

    public int getImageResource() {
        return imageResource;
    }

    @Override
    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
        // The id is kept even after a later asset or bitmap load replaces the image.
        super.setImageResource(imageResource);
    }
    /**
     * Opens the stream before recycling, so a missing path throws IOException while the current
     * image is still intact. The final call goes to super.setImageBitmap and bypasses this class's
     * override, so an asset image is not wrapped in a ScalableBitmapDrawable.
     */
    public void setImageAssetPath(String imagePath) throws IOException {
        // 获取图片的输入流
        InputStream is=getContext().getAssets().open(imagePath);
        // 如果引用的图片不为空 并且 图片是BitmapDrawable
        Drawable b = getDrawable();
        // The bitmap on screen is recycled once the new asset has opened, so it must not be drawn
        // anywhere else afterwards.
        if (b != null && b instanceof BitmapDrawable) {
            // 回收图片
            Bitmap bitmap =  ((BitmapDrawable) b).getBitmap();
            if(null!=bitmap && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
        // 编码路径
        this.imagePath = imagePath;
        // 编码类型
        this.imagePathType = ASSET_PATH_TYPE;
        // 将输入流解码为Bitmap
        Bitmap  bitmap = BitmapFactory.decodeStream(is);
        if (null!=is) {
            // 关闭输入流
            is.close();
        }

        // 如果需要水平翻转
        if(flipFlag){
            // 创建一个矩阵
            Matrix matrix = new Matrix();
            // 设置矩阵的缩放比例为-1（水平翻转）
            matrix.preScale(-1, 1);
            // 使用原始bitmap和矩阵M来创建一个新的bitmap对象
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // 填充图片
        super.setImageBitmap(bitmap);
    }

    /**
     * Frees the pixels of the shown bitmap. Drawing that bitmap afterwards would fail, so a new
     * image must be set first.
     */
    private void recycleDrawableBitmap() {
        // 如果引用的图片不为空 并且 图片是BitmapDrawable
        Drawable b = getDrawable();
        if (b != null && b instanceof BitmapDrawable) {
            // 回收图片
            Bitmap bitmap =  ((BitmapDrawable) b).getBitmap();
            if(null!=bitmap  && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
    }
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Wrapping lets the drawable carry offsets, shape data and a tag; a null bitmap clears the
        // image.
        if (bitmap != null) {
            super.setImageDrawable(new ScalableBitmapDrawable(this.getResources(), bitmap));
        } else {
            super.setImageBitmap(null);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            super.setImageDrawable(drawable);
        } else {
            super.setImageDrawable(null);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        // Only a null Uri is accepted, and it clears the image.
        if (uri != null) {
            throw new UnsupportedOperationException();
        } else {
            super.setImageURI(null);
        }

    }

    /**
     * This view has no buttons; its border is its background, which is cleared.
     */
    public void hideButtonAndBorder() {
        setBackground(null);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
    }
}
