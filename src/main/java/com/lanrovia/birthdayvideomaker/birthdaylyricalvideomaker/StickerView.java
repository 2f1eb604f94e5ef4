/*
 * A View that draws one bitmap through a Matrix and answers touches by changing that matrix.
 * getStickerBounds maps the bitmap's rectangle through the matrix, and both drawing and hit tests
 * use that rectangle. A body drag translates the matrix, and a drag on the scale corner scales it
 * about the top-left corner. Edit mode is only set from outside by setInEdit; the view itself just
 * asks the listener.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker over a photo. While in edit it shows its frame, a delete corner (top left) and a
 * scale corner (bottom right): dragging the sticker moves it, dragging the scale corner resizes
 * it, and the delete corner removes it. A tap on a sticker not in edit selects it.
 */
public class StickerView extends View {
    /**
     * This is the handle radius used for touch hits, in pixels. Handles are drawn at half this, so
     * the touch target is larger than the dot.
     */
    private static final float HANDLE = 36f;

    private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deleteHandle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scaleHandle = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The matrix holds all placement, translation and scale together.
     */
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;
    private boolean inEdit;
    private boolean scaling;
    private float lastX;
    private float lastY;
    private OperationListener listener;

    public interface OperationListener {
        void onDelete();

        void onEdit(StickerView stickerView);

        void onMoveToFront(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(3f);
        frame.setColor(Color.WHITE);
        deleteHandle.setColor(Color.parseColor("#D32F2F"));
        scaleHandle.setColor(Color.parseColor("#1976D2"));
    }

    public void setImageResource(int resId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        matrix.reset();
        // The bitmap starts offset by one handle size so the top-left delete handle is not cut off
        // at the view's edge.
        matrix.postTranslate(HANDLE, HANDLE);
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /** Where the sticker is, in this view's coordinates. */
    public RectF getStickerBounds() {
        // With no bitmap yet the rectangle is empty at the matrix origin, so it catches no drags.
        RectF bounds = new RectF(0, 0, bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            RectF bounds = getStickerBounds();
            canvas.drawRect(bounds, frame);
            canvas.drawCircle(bounds.left, bounds.top, HANDLE / 2, deleteHandle);
            canvas.drawCircle(bounds.right, bounds.bottom, HANDLE / 2, scaleHandle);
        }
    }

    private static boolean near(float x, float y, float px, float py) {
        // This measures distance from a handle's centre; a touch 30 px right and 20 px down is
        // about 36.06 away, just outside.
        return Math.hypot(x - px, y - py) <= HANDLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF bounds = getStickerBounds();
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Delete is checked before scale and body, so a touch on that corner deletes even
                // though it is inside the bounds.
                if (inEdit && near(x, y, bounds.left, bounds.top)) {
                    if (listener != null) {
                        listener.onDelete();
                    }
                    return true;
                }
                scaling = inEdit && near(x, y, bounds.right, bounds.bottom);
                // Returning false lets the touch pass to views below, so a miss can reach another
                // sticker.
                if (!scaling && !bounds.contains(x, y)) {
                    return false;
                }
                // A first touch on a sticker not in edit asks the listener to select it and raises
                // the view, and the same gesture can still drag it.
                if (!inEdit && listener != null) {
                    listener.onEdit(this);
                    listener.onMoveToFront(this);
                    bringToFront();
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scaling) {
                    // The scale is the ratio of the finger's distance from the top-left corner now
                    // to before; 100 px growing to 120 px scales by 1.2. The floor of 1 avoids
                    // dividing by zero when the finger sits on the corner.
                    float before = Math.max(1f, (float) Math.hypot(lastX - bounds.left, lastY - bounds.top));
                    float after = (float) Math.hypot(x - bounds.left, y - bounds.top);
                    float scale = after / before;
                    // Scaling about the top-left corner keeps the delete handle still while the
                    // scale corner follows the finger.
                    matrix.postScale(scale, scale, bounds.left, bounds.top);
                } else {
                    matrix.postTranslate(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
