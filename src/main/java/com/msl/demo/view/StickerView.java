/*
 * Draws a bitmap stretched over the view's bounds, with a white stroke border while it is made
 * visible, and drags with one finger. On down it records the raw screen point and tells the
 * listener; each move shifts X and Y by the raw change since the last event; on up it tells the
 * listener again. setComponentInfo sets the starting size, position and rotation.
 */
package com.msl.demo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A bitmap placed at its ComponentInfo's position and size, moved with a finger; the border shows
 * only while it is made visible.
 */
public class StickerView extends View {
    private Bitmap stickerBitmap;
    private boolean borderVisible;
    private TouchCallbackListener touchCallbackListener;
    /**
     * Raw coordinates are screen-based, so they don't change as setX moves the view under the
     * finger, unlike view-local coordinates.
     */
    private float lastRawX;
    private float lastRawY;
    private final Paint borderPaint = new Paint();

    public interface TouchCallbackListener {
        void onTouchDown(View v);

        void onTouchUp(View v);
    }

    public StickerView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.WHITE);
    }

    public void setComponentInfo(ComponentInfo info) {
        // These params replace any the view had, and the size takes effect only in a layout that
        // reads them.
        setLayoutParams(new ViewGroup.LayoutParams(info.getWidth(), info.getHeight()));
        setX(info.getPosX());
        setY(info.getPosY());
        setRotation(info.getRotation());
    }

    public void setStickerBitmap(Bitmap bitmap) {
        stickerBitmap = bitmap;
        invalidate();
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    public void setOnTouchCallbackListener(TouchCallbackListener listener) {
        touchCallbackListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (stickerBitmap != null) {
            // A null source rectangle draws the whole bitmap, scaled into the view's full size.
            canvas.drawBitmap(stickerBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        if (borderVisible) {
            // The 3 px stroke is centred on its rectangle, so insetting by 1 keeps most of it
            // inside the view's bounds.
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                if (touchCallbackListener != null) {
                    touchCallbackListener.onTouchDown(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: last raw x 100, now 130, so X grows by 30; the stored point then moves
                // to 130 for the next move.
                setX(getX() + event.getRawX() - lastRawX);
                setY(getY() + event.getRawY() - lastRawY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                if (touchCallbackListener != null) {
                    touchCallbackListener.onTouchUp(this);
                }
                return true;
            default:
                // Cancel and other actions get default handling, so a cancelled gesture never
                // reaches onTouchUp.
                return super.onTouchEvent(event);
        }
    }
}
