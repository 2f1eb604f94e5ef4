/*
 * Keeps two thumb values inside [min, max], with the left never past the right. It turns them into
 * x positions for onDraw and turns a touch x back into a value for onTouchEvent. Both setProgress
 * and dragging call the listener's onRangeChanged, passing false for code and true for touches, so
 * a listener can tell which moves came from the user. setRange reapplies setProgress, so thumbs
 * outside a new range are pulled in.
 */
package com.talnedor.videomaker.birthdayvideomaker.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;

import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.RangeChangeListener;

/**
 * A bar with two thumbs over [min, max]. Touching takes the nearer thumb, dragging moves it and
 * reports the range as coming from the user, and letting go reports which thumb was moved.
 */
public class RangeSeekBar extends View {
    public final SeekBar leftSeekBar = new SeekBar();
    public final SeekBar rightSeekBar = new SeekBar();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min;
    private float max = 100;
    private boolean draggingLeft;
    private RangeChangeListener listener;

    /** One thumb and the value it stands on. */
    public static class SeekBar {
        private float progress;

        public float getProgress() {
            return progress;
        }
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts the right thumb at the default max of 100, so the whole range is selected.
        rightSeekBar.progress = max;
    }

    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        setProgress(leftSeekBar.progress, rightSeekBar.progress);
    }

    /** Places both thumbs inside the range, the left never past the right, and reports it. */
    public void setProgress(float left, float right) {
        rightSeekBar.progress = Math.max(min, Math.min(max, right));
        // The right thumb is clamped first and the left then against it. For example, with range
        // 0..100, setProgress(70, 50) leaves both thumbs at 50.
        leftSeekBar.progress = Math.max(min, Math.min(left, rightSeekBar.progress));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftSeekBar.progress, rightSeekBar.progress, false);
        }
    }

    /**
     * Returns the lower end of the range, not the left thumb's value.
     */
    public float getMinProgress() {
        return min;
    }

    public void setOnRangeChangedListener(RangeChangeListener listener) {
        this.listener = listener;
    }

    /** Thumbs are half the bar's height across, so the track is inset by a quarter of it at each end. */
    private float xOf(float value) {
        float inset = getHeight() / 4f;
        // For example, height 40 and width 440 give an inset of 10 and a 420-pixel track, so value
        // 50 of 0..100 sits at x 220. An empty range, where max is not above min, puts every value
        // at the inset.
        return inset + (max > min ? (value - min) / (max - min) : 0) * (getWidth() - 2 * inset);
    }

    private float valueAt(float x) {
        float inset = getHeight() / 4f;
        float fraction = (x - inset) / Math.max(1, getWidth() - 2 * inset);
        // Touches beyond either end clamp to min or max. Math.max(1, ...) keeps a view narrower
        // than its insets from dividing by zero or by a negative width.
        return min + Math.max(0, Math.min(1, fraction)) * (max - min);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = valueAt(event.getX());
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Ties go to the left thumb: with thumbs at 20 and 80, a touch at 50 takes the left
            // one.
            draggingLeft = Math.abs(value - leftSeekBar.progress) <= Math.abs(value - rightSeekBar.progress);
            if (listener != null) {
                listener.onDraggingChanged(this, draggingLeft);
            }
        } else if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            // Other actions, such as a cancel, are consumed without moving either thumb.
            return true;
        }
        if (draggingLeft) {
            leftSeekBar.progress = Math.min(value, rightSeekBar.progress);
        } else {
            // Each thumb stops at the other, so dragging cannot make them cross.
            rightSeekBar.progress = Math.max(value, leftSeekBar.progress);
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftSeekBar.progress, rightSeekBar.progress, true);
            if (action == MotionEvent.ACTION_UP) {
                listener.onRangeUpdated(this, draggingLeft);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float left = xOf(leftSeekBar.progress);
        float right = xOf(rightSeekBar.progress);
        paint.setStrokeWidth(6);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(min), y, xOf(max), y, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        canvas.drawLine(left, y, right, y, paint);
        canvas.drawCircle(left, y, getHeight() / 4f, paint);
        canvas.drawCircle(right, y, getHeight() / 4f, paint);
    }
}
