/*
 * A movable image sticker that sits inside a RelativeLayout parent and is edited by touch. The
 * constructor inflates the frame and handles, then gives the body and each handle its own touch
 * listener. Every listener changes the sticker's LayoutParams margins and size, or its rotation.
 * Each handle snapshots the start point, size and margins into shared fields on ACTION_DOWN and
 * reads them back on ACTION_MOVE, so the DOWN of a gesture must reach the same listener before its
 * MOVEs. The freeze flag gates all edits, and the parent is cast to RelativeLayout whenever it is
 * needed.
 */
package com.obsaRix.stickerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorroza.livebbeardcamera.R;

/**
 * The sticker is itself the RelativeLayout that holds the image and handles, so layGroup always
 * points at this view and its LayoutParams margins give its position in the parent.
 */
@SuppressLint("ViewConstructor")
public class ImageSticker extends RelativeLayout {

    /**
     * The parent, read again from getParent() before each use and cast to RelativeLayout, so any
     * other parent type throws ClassCastException when those paths run.
     */
    RelativeLayout layBg;
    Context cntx;
    /**
     * The handle views plus the frame ring found under R.id.image; all are shown and hidden
     * together by visiball and disableAll.
     */
    ImageView btndel, btnrot, btnscl, imgring;
    RelativeLayout.LayoutParams layoutParams;
    RelativeLayout btnXScale1, btnYScale1, btnXScale2, btnYScale2;
    private OperationListener operationListener;

    int imageID;
    public LayoutInflater mInflater;

    /**
     * Gesture start data that all handle listeners share: the start touch point, the start size
     * and the start margins. Each ACTION_DOWN overwrites it.
     */
    int basex = 0, basey = 0;
    int basew, baseh;
    int margl, margt, marr, marb;

    /**
     * Sticker centre in parent coordinates, set by the rotate handle on ACTION_DOWN.
     */
    int pivx = 0, pivy = 0;
    float startDegree;

    ImageView image;
    RelativeLayout layGroup;

    /**
     * Added to the group id by setImageId and bumped after each use.
     */
    int idCounter;
    /**
     * The bitmap must be non-null with a non-zero width, because the height is computed by integer
     * division. For example, a 400x300 bitmap gives 250 * 300 / 400 = 187, so the sticker starts
     * at 250x187 px.
     */
    @SuppressLint({"WrongConstant", "ClickableViewAccessibility"})
    public ImageSticker(Context context, Bitmap bitmap) {
        super(context);
        cntx = context;
        layGroup = this;

        basex = 0;
        basey = 0;
        pivx = 0;
        pivy = 0;
        mInflater = (LayoutInflater) cntx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this view, and the
        // findViewById calls below can find them.
        mInflater.inflate(R.layout.image_sticker, this, true);

        btndel = findViewById(R.id.del);
        btnrot = findViewById(R.id.rotate);
        btnscl = findViewById(R.id.sacle);
        imgring = findViewById(R.id.image);
        btnXScale1 = findViewById(R.id.h_scale);
        btnYScale1 = findViewById(R.id.v_scale);

        btnXScale2 = findViewById(R.id.h_scale2);
        btnYScale2 = findViewById(R.id.v_scale2);

        layoutParams = new RelativeLayout.LayoutParams(250, bitmap.getHeight() * 250 / bitmap.getWidth());
        layGroup.setLayoutParams(layoutParams);
        image = findViewById(R.id.clipart);

        mainBitmap = bitmap;

        image.setImageBitmap(mainBitmap);
        // The tag holds the last tint colour; 0 until setColor stores one.
        image.setTag(0);

        // Touching the body drags the sticker; each handle gets its own listener for scaling,
        // rotating or deleting.
        setOnTouchListener(new DragTouchListener());

        btnscl.setOnTouchListener(new ScaleTouchListener());

        btnrot.setOnTouchListener(new RotateTouchListener());

        btndel.setOnClickListener(new DeleteClickListener());

        btnXScale1.setOnTouchListener(new LeftScaleTouchListener());
        btnYScale1.setOnTouchListener(new TopScaleTouchListener());

        btnXScale2.setOnTouchListener(new RightScaleTouchListener());
        btnYScale2.setOnTouchListener(new BottomScaleTouchListener());

    }

    /**
     * Hides every handle and the ring and leaves only the image visible; visiball reverses this.
     */
    public void disableAll() {
        btndel.setVisibility(INVISIBLE);
        btnrot.setVisibility(INVISIBLE);
        btnscl.setVisibility(INVISIBLE);
        imgring.setVisibility(INVISIBLE);
        btnXScale1.setVisibility(INVISIBLE);
        btnYScale1.setVisibility(INVISIBLE);
        btnXScale2.setVisibility(INVISIBLE);
        btnYScale2.setVisibility(INVISIBLE);
    }

    public ImageView getImageView() {
        return image;
    }

    /**
     * For example, an image alpha of 128 gives 128 / 255 ≈ 0.502.
     */
    public float getOpacity() {
        return image.getImageAlpha() / 255.0f;
    }

    /**
     * ImageView.setAlpha(int) takes 0..255 image alpha. getOpacity reports it scaled to 0..1.
     */
    public void setOpacity(int opacity) {
        image.setAlpha(opacity);
    }

    /**
     * Clears originalBitmap, then fires this view's long-click callback, as setColor and the
     * resize handles also do.
     */
    public void resetImage() {
        originalBitmap = null;
        layGroup.performLongClick();
    }

    public void setColor(int color) {
        // Clears any earlier filter first, so tints do not build up over repeated calls.
        image.getDrawable().setColorFilter(null);
        // Grayscale the image, then shift each channel by the chosen color
        image.getDrawable().setColorFilter(new ColorMatrixColorFilter(new float[]{
                0.33F, 0.33F, 0.33F, 0, Color.red(color),
                0.33F, 0.33F, 0.33F, 0, Color.green(color),
                0.33F, 0.33F, 0.33F, 0, Color.blue(color),
                0, 0, 0, 1, 0}));
        // Stored so the chosen colour can be read back from the image view later.
        image.setTag(color);
        layGroup.performLongClick();
    }

    /**
     * When false, every handle listener, both flips and delete return at once. The drag listener
     * still shows the handles but does not move the sticker.
     */
    boolean freeze = true;
    public void setFreeze(boolean freeze) {
        this.freeze = freeze;

    }

    /**
     * The image id is the group's id plus the counter, and each call moves the counter on. With a
     * group id of 1000, calls give 1000, then 1001, and so on, and the image view's id is reset
     * each time.
     */
    public void setImageId() {
        imageID = layGroup.getId() + idCounter;
        image.setId(imageID);
        idCounter++;
    }
    /**
     * Calls setImageId, so each call hands out a new id rather than the current one.
     */
    public int getImageID() {
        setImageId();
        return imageID;
    }

    /**
     * Places the sticker at random margins in [0, parent size - 400). It needs the parent to be
     * attached and laid out, because getWidth/getHeight are 0 before layout, and a parent under
     * 400 px gives negative margins.
     */
    public void setLocation() {
        layBg = (RelativeLayout) getParent();
        RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) layGroup.getLayoutParams();
        double a = Math.random();
        layoutParams.topMargin = (int) (a * (layBg.getHeight() - 400));
        a = Math.random();
        layoutParams.leftMargin = (int) (a * (layBg.getWidth() - 400));
        layGroup.setLayoutParams(layoutParams);
    }

    public void visiball() {
        btndel.setVisibility(VISIBLE);
        btnrot.setVisibility(VISIBLE);
        btnscl.setVisibility(VISIBLE);
        imgring.setVisibility(VISIBLE);
        btnXScale1.setVisibility(VISIBLE);
        btnXScale2.setVisibility(VISIBLE);
        btnYScale2.setVisibility(VISIBLE);
        btnYScale1.setVisibility(VISIBLE);
    }

    /**
     * Fires the parent's click handler, then replaces mainBitmap with a horizontally mirrored copy
     * of the same size and shows it.
     */
    public void flipHorizontally() {
        // Flipping and delete() act only while freeze is true, like the touch handlers and the
        // delete button.
        if (!freeze) return;
        layBg = (RelativeLayout) getParent();
        layBg.performClick();
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        // The scale of -1 on x mirrors the pixels, and createBitmap keeps the output at the source
        // width and height; the filter flag only smooths sampling.
        mainBitmap = Bitmap.createBitmap(mainBitmap, 0, 0, mainBitmap.getWidth(), mainBitmap.getHeight(), matrix,
                true);

        image.setImageBitmap(mainBitmap);
        invalidate();
    }

    /**
     * Same steps as flipHorizontally, but the scale of -1 on y mirrors top to bottom.
     */
    public void flipVertically() {
        if (!freeze) return;

        layBg = (RelativeLayout) getParent();
        layBg.performClick();

        Matrix matrix = new Matrix();
        matrix.preScale(1.0f, -1.0f);
        mainBitmap = Bitmap.createBitmap(mainBitmap, 0, 0, mainBitmap.getWidth(), mainBitmap.getHeight(), matrix,
                true);

        image.setImageBitmap(mainBitmap);
        invalidate();

    }

    /**
     * Fires the parent's click handler, removes this view from the parent, and only then tells the
     * listener, so the listener sees the sticker already detached.
     */
    public void delete() {
        if (!freeze) return;

        layBg = (RelativeLayout) getParent();

        layBg.performClick();
        layBg.removeView(layGroup);

        if ( operationListener != null ) {
            operationListener.onDeleteClick();
        }
    }

    Bitmap mainBitmap;
    Bitmap originalBitmap;

    /**
     * The delete button runs the same steps as delete(): parent click, removal, then the listener
     * callback.
     */
    class DeleteClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The delete button removes the sticker only while freeze is true, like delete().
            if ( !freeze ) return;

            layBg = (RelativeLayout) getParent();

            layBg.performClick();
            layBg.removeView(layGroup);

            if ( operationListener != null ) {
                operationListener.onDeleteClick();
            }
        }
    }

    /**
     * Corner handle that scales both sides evenly around the centre. The drag vector from the
     * start point is turned into the sticker's own frame by subtracting its rotation, and the
     * component along the sticker's y axis drives the change. For example, dragging 30 px straight
     * down at rotation 0 gives an angle of 90, projectedY = 30 and an increment of 60. A 250x187
     * sticker becomes 310x247, and the left and top margins each drop by 30, so the centre stays
     * put.
     */
    class ScaleTouchListener implements OnTouchListener {
        private int touchX;
        private int actionValue;
        private int projectedX;

        @Override
        @SuppressLint("NewApi")
        public boolean onTouch(View v, MotionEvent event) {
            // While frozen it returns false, so the handle does not take the touch stream.
            if ( !freeze ) return freeze;

            touchX = (int) event.getRawX();
            int touchY = (int) event.getRawY();
            layoutParams = (android.widget.RelativeLayout.LayoutParams) layGroup.getLayoutParams();
            actionValue = event.getAction();
            if (actionValue == MotionEvent.ACTION_DOWN) {
                layGroup.invalidate();
                basex = touchX;
                basey = touchY;
                basew = layGroup.getWidth();
                baseh = layGroup.getHeight();
                layGroup.getLocationOnScreen(new int[2]);

                margl = layoutParams.leftMargin;
                margt = layoutParams.topMargin;
                marr = layoutParams.rightMargin;
                marb = layoutParams.bottomMargin;
            } else if (actionValue == MotionEvent.ACTION_MOVE) {
                // actionValue is reused here to hold the drag direction in whole degrees, which
                // the next step maps to 0..359.
                actionValue = (int) Math.toDegrees(Math.atan2(touchY
                        - basey, touchX - basex));
                if (actionValue < 0) {
                    actionValue += 360;
                }

                touchX = touchX - basex;
                touchY = touchY - basey;

                projectedX = (int) ((Math.sqrt(touchX * touchX + touchY
                        * touchY)) * Math.cos(Math.toRadians(actionValue
                        - layGroup.getRotation())));
                int projectedY = (int) ((Math.sqrt(touchX * touchX + touchY
                        * touchY)) * Math.sin(Math.toRadians(actionValue
                        - layGroup.getRotation())));
                // Width and height both grow by the same amount
                int increment = projectedY * 2;
                // Width and height are checked on their own, so once one side reaches the 150 px
                // floor the other can keep changing and the aspect ratio shifts.
                if (basew + increment > 150) {
                    layoutParams.width = basew + increment;
                    layoutParams.leftMargin = margl - projectedY;
                }
                if (baseh + increment > 150) {
                    layoutParams.height = baseh + increment;
                    layoutParams.topMargin = margt - projectedY;
                }
                layGroup.setLayoutParams(layoutParams);

                // Fires the long-click callback on every move so listeners can follow the resize.
                layGroup.performLongClick();
            }
            return true;
        }
    }

    /**
     * Left edge handle. It projects the drag onto the sticker's rotated x axis and changes only
     * the width, leaving the margins alone. Since width = basew + 2p - p, a drag that projects to
     * p = 20 px gives an increment of 40 and a width of basew + 20.
     */
    class LeftScaleTouchListener implements OnTouchListener {
        private int touchX;
        private int actionValue;

        @Override
        @SuppressLint("NewApi")
        public boolean onTouch(View v, MotionEvent event) {
            if ( !freeze ) return freeze;

            touchX = (int) event.getRawX();
            int touchY = (int) event.getRawY();

            layoutParams = (android.widget.RelativeLayout.LayoutParams) layGroup.getLayoutParams();

            actionValue = event.getAction();
            if (actionValue == MotionEvent.ACTION_DOWN) {
                layGroup.invalidate();
                basex = touchX;
                basey = touchY;
                basew = layGroup.getWidth();
                baseh = layGroup.getHeight();
                layGroup.getLocationOnScreen(new int[2]);

                margl = layoutParams.leftMargin;
                margt = layoutParams.topMargin;
                marr = layoutParams.rightMargin;
                marb = layoutParams.bottomMargin;
            } else if (actionValue == MotionEvent.ACTION_MOVE) {
                actionValue = (int) Math.toDegrees(Math.atan2(touchY
                        - basey, touchX - basex));
                if (actionValue < 0) {
                    actionValue += 360;
                }
                touchX = touchX - basex;
                touchY = touchY - basey;
                touchX = (int) ((Math.sqrt(touchX * touchX + touchY
                        * touchY)) * Math.cos(Math.toRadians(actionValue
                        - layGroup.getRotation())));
                int increment = touchX * 2;
                if (basew + increment > 150) {
                    layoutParams.width = basew + increment - touchX;
                }

                layGroup.setLayoutParams(layoutParams);

                layGroup.performLongClick();
            }

            return true;
        }
    }

    /**
     * Right edge handle. The raw coordinates are negated, so dragging left makes the projection
     * positive. At rotation 0, a 20 px drag left sets width = basew + 20 and leftMargin = margl -
     * 20, so the sticker widens towards the left while the right margin is restored from the
     * snapshot.
     */
    class RightScaleTouchListener implements OnTouchListener {

        @Override
        @SuppressLint("NewApi")
        public boolean onTouch(View v, MotionEvent event) {
            if ( !freeze ) return freeze;

            // Negating both axes turns the drag angle by 180 degrees, which flips the sign of the
            // projection after the rotation is subtracted.
            int touchX = -(int) event.getRawX();
            int touchY = -(int) event.getRawY();
            layoutParams = (android.widget.RelativeLayout.LayoutParams) layGroup.getLayoutParams();

            int actionValue = event.getAction();
            if (actionValue == MotionEvent.ACTION_DOWN) {
                layGroup.invalidate();
                basex = touchX;
                basey = touchY;
                basew = layGroup.getWidth();
                baseh = layGroup.getHeight();
                layGroup.getLocationOnScreen(new int[2]);

                margl = layoutParams.leftMargin;
                margt = layoutParams.topMargin;
                marr = layoutParams.rightMargin;
                marb = layoutParams.bottomMargin;
            } else if (actionValue == MotionEvent.ACTION_MOVE) {
                actionValue = (int) Math.toDegrees(Math.atan2(touchY
                        - basey, touchX - basex));
                if (actionValue < 0) {
                    actionValue += 360;
                }
                touchX = touchX - basex;
                touchY = touchY - basey;
                touchX = (int) ((Math.sqrt(touchX * touchX + touchY
                        * touchY)) * Math.cos(Math.toRadians(actionValue
                        - layGroup.getRotation())));
                int increment = touchX * 2;
                if (basew + increment > 150) {
                    layoutParams.width = basew + increment - touchX;
                    layoutParams.leftMargin = margl - touchX;
                    layoutParams.rightMargin = marr;
                }
                layGroup.setLayoutParams(layoutParams);
                layGroup.performLongClick();
            }
            return true;
        }
    }

    /**
     * Top edge handle. The projection onto the sticker's rotated y axis sets height = baseh + p,
     * and the top margin stays where it is. At rotation 0, a 20 px drag down adds 20 px of height
     * at the bottom.
     */
    class TopScaleTouchListener implements OnTouchListener {

        @Override
        @SuppressLint("NewApi")
        public boolean onTouch(View v, MotionEvent event) {
            if ( !freeze ) return freeze;

            int touchX = (int) event.getRawX();
            int touchY = (int) event.getRawY();

            layoutParams = (android.widget.RelativeLayout.LayoutParams) layGroup.getLayoutParams();

            int actionValue = event.getAction();
            if (actionValue == MotionEvent.ACTION_DOWN) {
                layGroup.invalidate();
                basex = touchX;
                basey = touchY;
                basew = layGroup.getWidth();
                baseh = layGroup.getHeight();
                layGroup.getLocationOnScreen(new int[2]);

                margl = layoutParams.leftMargin;
                margt = layoutParams.topMargin;
                marr = layoutParams.rightMargin;
                marb = layoutParams.bottomMargin;
            } else if (actionValue == MotionEvent.ACTION_MOVE) {

                actionValue = (int) Math.toDegrees(Math.atan2(touchY
                        - basey, touchX - basex));
                if (actionValue < 0) {
                    actionValue += 360;
                }

                touchX = touchX - basex;
                touchY = touchY - basey;
                double dragLength = Math.sqrt(touchX * touchX + touchY * touchY);
                touchX = (int) (dragLength * Math.cos(Math.toRadians(actionValue
                        - layGroup.getRotation())));
                touchY = (int) (dragLength * Math.sin(Math.toRadians(actionValue
                        - layGroup.getRotation())));
                int increment = touchY * 2;
                // The guard tests baseh + 2p against 150, while the height set below is baseh + p.
                if (baseh + increment > 150) {
                    layoutParams.height = baseh + increment - touchY;
                }
                layGroup.setLayoutParams(layoutParams);
                layGroup.performLongClick();
            }
            return true;
        }
    }

    /**
     * Bottom edge handle. The coordinates are negated, so at rotation 0 a 20 px drag up gives p =
     * 20. That adds 20 to the height and pulls topMargin up by 20, so the sticker grows upward
     * while the bottom margin is restored.
     */
    class BottomScaleTouchListener implements OnTouchListener {
        private int touchX;
        private int actionValue;
        private int projectedX;
        private int projectedY;

        @Override
        @SuppressLint("NewApi")
        public boolean onTouch(View v, MotionEvent event) {
            if ( !freeze ) return freeze;

            touchX = (int) event.getRawX() * -1;
            int touchY = (int) event.getRawY() * -1;
            layoutParams = (android.widget.RelativeLayout.LayoutParams) layGroup.getLayoutParams();
            actionValue = event.getAction();
            if (actionValue == MotionEvent.ACTION_DOWN) {
                layGroup.invalidate();
                basex = touchX;
                basey = touchY;
                basew = layGroup.getWidth();
                baseh = layGroup.getHeight();
                layGroup.getLocationOnScreen(new int[2]);

                margl = layoutParams.leftMargin;
                margt = layoutParams.topMargin;
                marr = layoutParams.rightMargin;
                marb = layoutParams.bottomMargin;
            } else if (actionValue == MotionEvent.ACTION_MOVE) {
                actionValue = (int) Math.toDegrees(Math.atan2(touchY
                        - basey, touchX - basex));
                if (actionValue < 0) {
                    actionValue += 360;
                }
                touchX = touchX - basex;
                touchY = touchY - basey;

                projectedX = (int) ((Math.sqrt(touchX * touchX + touchY
                        * touchY)) * Math.cos(Math.toRadians(actionValue
                        - layGroup.getRotation())));
                projectedY = (int) ((Math.sqrt(touchX * touchX + touchY
                        * touchY)) * Math.sin(Math.toRadians(actionValue
                        - layGroup.getRotation())));
                int incrementy = projectedY * 2;
                if (baseh + incrementy > 150) {
                    layoutParams.height = baseh + incrementy - projectedY;
                    layoutParams.topMargin = margt - projectedY;
                    layoutParams.bottomMargin = marb;
                }
                layGroup.setLayoutParams(layoutParams);
                layGroup.performLongClick();
            }
            return true;
        }
    }

    /**
     * Rotation handle. Touch points are made relative to the parent, and the pivot is the
     * sticker's centre worked out from its margins plus half its current size. The y axis is
     * flipped so that up is positive for atan2.
     */
    class RotateTouchListener implements OnTouchListener {
        private int actionValue;
        private int pivotX;
        private int rotationDelta;

        @Override
        @SuppressLint("NewApi")
        public boolean onTouch(View v, MotionEvent event) {
            if ( !freeze ) return freeze;

            layoutParams = (android.widget.RelativeLayout.LayoutParams) layGroup.getLayoutParams();
            layBg = (RelativeLayout) getParent();
            int[] location = new int[2];
            layBg.getLocationOnScreen(location);
            int touchX = (int) event.getRawX() - location[0];
            int touchY = (int) event.getRawY() - location[1];

            actionValue = event.getAction();
            if (actionValue == MotionEvent.ACTION_DOWN) {
                layGroup.invalidate();
                startDegree = layGroup.getRotation();
                pivx = layoutParams.leftMargin + getWidth() / 2;
                pivy = layoutParams.topMargin + getHeight() / 2;

                basex = touchX - pivx;
                basey = pivy - touchY;
            } else if (actionValue == MotionEvent.ACTION_MOVE) {

                pivotX = pivx;

                // Start angle minus current angle, so clockwise finger motion gives a positive
                // delta, matching View rotation. For example, starting right of the centre (0°)
                // and moving to straight below (-90°) gives 0 - (-90) = 90, a quarter turn
                // clockwise added to startDegree.
                rotationDelta = (int) (Math.toDegrees(Math.atan2(basey, basex)) - Math.toDegrees(Math.atan2(pivy - touchY, touchX - pivotX)));
                // Wraps negative deltas into 0..359 before they are added to the start rotation,
                // and the modulo keeps the sum below 360.
                if (rotationDelta < 0) {
                    rotationDelta += 360;
                }
                layGroup.setRotation((startDegree + rotationDelta) % 360);

            }
            return true;
        }
    }

    /**
     * Body drag. Every touch shows the handles, and the listener returns true so MOVE events keep
     * arriving even while frozen. On DOWN it brings the sticker to the front, fires its click, and
     * records the finger's offset from the current margins; on MOVE it sets the margins to the
     * finger position minus that offset.
     */
    class DragTouchListener implements OnTouchListener {
        private int touchX;
        private int touchY;
        private int actionValue;

        /**
         * Fed only the ACTION_DOWN events passed from onTouch below.
         */
        final GestureDetector gestureDetector = new GestureDetector(cntx,
                new DoubleTapGestureHandler());

        class DoubleTapGestureHandler extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            visiball();
            if ( !freeze ) return true;

            actionValue = event.getAction();
            if (actionValue == MotionEvent.ACTION_DOWN) {
                layGroup.invalidate();
                gestureDetector.onTouchEvent(event);

                layGroup.bringToFront();
                layGroup.performClick();
                // Uses the shared layoutParams field, which the handle listeners refresh from
                // getLayoutParams().
                basex = (int) (event.getRawX()
                        - layoutParams.leftMargin);
                basey = (int) (event.getRawY() - layoutParams.topMargin);
            } else if (actionValue == MotionEvent.ACTION_MOVE) {
                touchX = (int) event.getRawX();
                touchY = (int) event.getRawY();
                layBg = (RelativeLayout) getParent();
                // A new left margin is accepted only between -(2/3 of the width) and the parent
                // width minus 1/3 of the width, so at least a third of the sticker stays inside.
                // For example, width 250 in a 1080 px parent allows -166 < left < 997. The top
                // margin is bounded the same way.
                if ((touchX - basex) > -(layGroup.getWidth() * 2 / 3)
                        && (touchX - basex) < layBg.getWidth()
                        - layGroup.getWidth() / 3) {
                    layoutParams.leftMargin = touchX - basex;
                }
                if ((touchY - basey) > -(layGroup.getHeight() * 2 / 3)
                        && (touchY - basey) < layBg.getHeight()
                        - layGroup.getHeight() / 3) {
                    layoutParams.topMargin = touchY - basey;
                }

                // Large negative margins keep the sticker from being squeezed at the parent's edges
                layoutParams.rightMargin = -9999999;
                layoutParams.bottomMargin = -9999999;

                layGroup.setLayoutParams(layoutParams);
            }
            return true;
        }
    }

    /**
     * Told after the sticker has been removed by delete() or by the delete button.
     */
    public interface OperationListener {
        void onDeleteClick();
    }

    /**
     * Replaces any earlier listener; passing null stops the delete callbacks.
     */
    public void setOperationListener( OperationListener operationListener ) {
        this.operationListener = operationListener;
    }

    public interface DoubleTapListener{
        void onDoubleTap();
    }
}
