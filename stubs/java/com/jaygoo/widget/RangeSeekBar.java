/* Stand-in for Jay-Goo's RangeSeekBar (not served here): a two-thumb range over [min, max]; dragging
 * moves the nearer thumb and reports the new range to the listener as coming from the user. */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws its own grey track, pink selected span, round thumbs and description text, with a thumb
 * radius of a quarter of the view's height. Only the attributes View itself reads are taken from
 * XML, unlike the library, which also takes its range, mode and colours from its own XML
 * attributes.
 */
public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min;
    private float max = 100;
    private float left;
    private float right = 100;
    private boolean movingLeft;
    private String leftDescription = "";
    private String rightDescription = "";
    private OnRangeChangedListener listener;

    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        invalidate();
    }

    public void setValue(float left, float right) {
        this.left = Math.max(min, Math.min(left, right));
        this.right = Math.min(max, right);
        invalidate();
    }

    public void setProgressDescription(String description) {
        setLeftProgressDescription(description);
        setRightProgressDescription(description);
    }

    public void setLeftProgressDescription(String description) {
        leftDescription = description;
        invalidate();
    }

    public void setRightProgressDescription(String description) {
        rightDescription = description;
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private float radius() {
        return getHeight() / 4f;
    }

    private float toX(float value) {
        float span = max > min ? (value - min) / (max - min) : 0;
        return radius() + span * (getWidth() - 2 * radius());
    }

    private float toValue(float x) {
        float width = getWidth() - 2 * radius();
        float span = width > 0 ? (x - radius()) / width : 0;
        return min + Math.max(0, Math.min(1, span)) * (max - min);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = toValue(event.getX());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            movingLeft = Math.abs(value - left) <= Math.abs(value - right);
        } else if (event.getAction() != MotionEvent.ACTION_MOVE && event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        if (movingLeft) {
            left = Math.min(value, right);
        } else {
            right = Math.max(value, left);
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, left, right, true);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(radius(), y - 3, getWidth() - radius(), y + 3, paint);
        paint.setColor(Color.parseColor("#E91E63"));
        canvas.drawRect(toX(left), y - 3, toX(right), y + 3, paint);
        canvas.drawCircle(toX(left), y, radius(), paint);
        canvas.drawCircle(toX(right), y, radius(), paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(leftDescription, toX(left) - radius(), y - radius() - 4, paint);
        canvas.drawText(rightDescription, toX(right) - radius(), y + radius() + paint.getTextSize(), paint);
    }
}
