/*
 * Wraps a Bitmap as a drawable that also carries a free tag, a stored bitmap, x and y offsets, a
 * shape type and outline point arrays. The copy constructor builds a new drawable from another one
 * and, when the source was marked scaled, resizes that geometry by the height ratio of the two
 * bitmaps.
 */
package com.obsaRix;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;

public final class ScalableBitmapDrawable extends BitmapDrawable {
    public float offsetX;
    public float offsetY;
    private int shapeType = 0;
    /**
     * Set only by the copy constructor. A drawable copied from an unscaled source keeps zero
     * offsets and no points, and takes just its tag.
     */
    private boolean scaled = false;
    private ArrayList<float[]> pathPoints;
    public Bitmap bitmap;
    public Object tag;


    public ScalableBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        this.bitmap = bitmap;
    }

    public ScalableBitmapDrawable(Resources res, Bitmap srcBitmap, ScalableBitmapDrawable sbm,boolean flipped) {
        // 如果是镜像的，则传了翻转的图片过来，所以用传过来的，不是镜像的，则引用原图片
        super(res, srcBitmap);
        // The stored bitmap field can therefore differ from the bitmap actually drawn, which is
        // what getBitmap returns.
        if(flipped){
            bitmap = srcBitmap;
        }else{
            bitmap = sbm.bitmap;
        }
        if (sbm != null && sbm.tag != null) {
            this.tag = sbm.tag;
        }
        if (srcBitmap != null) {
            if (sbm != null) {
                // 如果SBM已经缩放
                if (sbm.scaled) {
                    // 获取SBM图片
                    Bitmap srcSbmBitmap = sbm.getBitmap();
                    float scale;
                    // For example, a 200-pixel-high new bitmap and a 100-pixel-high source bitmap
                    // give a scale of 2, so an offsetX of 5 becomes 10. If the source has no
                    // bitmap, nothing is copied and scaled stays false.
                    if (null!=srcSbmBitmap) {
                        // 根据SBM和原图片的比例获取当前图片的长度
                        scale = (float) srcBitmap.getHeight() / srcSbmBitmap.getHeight();
                        // 获取水平方向上的偏差
                        this.offsetX = sbm.offsetX * scale;
                        // 获取垂直方向上的偏差
                        this.offsetY = sbm.offsetY * scale;
                        // 绘制形状的类型
                        this.shapeType = sbm.shapeType;
                        // Points
                        this.pathPoints = sbm.pathPoints;
                        // 边框路径
                        if (this.pathPoints != null) {
                            // The list is the source's own list, so its arrays are scaled in place
                            // and the source drawable sees the new values too.
                            for (float[] points : this.pathPoints) {
                                for (int i = 0; i < points.length; i++) {
                                    points[i] *= scale;
                                }
                            }
                        }
                        // 缩放状态为true
                        this.scaled = true;
                    }
                }
            }
        }
    }

    private Object getTag() {
        return this.tag;
    }

    private void setTag(Object tag) {
        this.tag = tag;
    }

    private Bitmap getStoredBitmap() {
        return bitmap;
    }
}
