/*
 * Fits a TextView's text into its width and line limit by shrinking the text size, never below a
 * minimum and starting from a maximum that defaults to the view's own size. attach builds an
 * instance from layout attributes and enables it, which registers a text watcher and a layout
 * listener; both call autofit whenever the text or layout changes. autofit passes the settings to
 * setFittedTextSize, which binary-searches a size with findFittingSize, and then notifies
 * SizeListeners if the size changed. Each setter refits only when its value actually changes, and
 * disabling restores the stored original size.
 */
package com.talnedor.videomaker.birthdayvideomaker.autofittextview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.StyleableIds;

import java.util.ArrayList;
import java.util.Iterator;

public class AutoFitText {

    public static String encodedValue = "QmlydGhkYXlWaWRlb0BNYWtlcg==";


    /**
     * Starts false, so the first setEnabled(true) is what registers the listeners.
     */
    public boolean enabled;

    /**
     * True only while autofit is changing the size, so setOriginalTextSize ignores the sizes
     * autofit sets itself.
     */
    public boolean resizing;

    /**
     * Scratch paint reused for measuring; setFittedTextSize copies the view's paint into it before
     * each fit.
     */
    public TextPaint textPaint;

    /**
     * Created lazily by addResizeListener; null means no listener is registered.
     */
    public ArrayList<SizeListener> listeners;

    public TextWatcher textWatcher = new TextChangeWatcher();
    public View.OnLayoutChangeListener layoutListener = new LayoutChangeListener();

    public TextView textView;
    /**
     * Size put back when fitting is disabled; it is captured from the view at construction.
     */
    public float originalTextSize;
    public float maxTextSize;
    public float minTextSize;
    /**
     * The search stops once the low-to-high range is narrower than this many pixels.
     */
    public float precision;
    /**
     * Line limit passed to setFittedTextSize, where zero or less and Integer.MAX_VALUE make it
     * skip fitting.
     */
    public int maxLines;

    public AutoFitText(@NonNull TextView textView) {
        Context context = textView.getContext();
        Resources r = context.getResources();
        float scaledDensity = r.getDisplayMetrics().scaledDensity;

        this.textView = textView;
        this.textPaint = new TextPaint();
        storeOriginalSize(this.textView.getTextSize());

        this.maxLines = getEffectiveMaxLines(this.textView);
        // The default minimum is 8 sp in pixels; for example, a scaledDensity of 3 gives 24 px.
        this.minTextSize = scaledDensity * 8;
        // The maximum starts at the view's current size, so fitting only shrinks from there.
        this.maxTextSize = this.originalTextSize;
        this.precision = 0.5f;
    }

    public float getMinTextSize() {
        return this.minTextSize;
    }

    @NonNull
    @SuppressWarnings("unused")
    public AutoFitText setMinTextSize(int unit, float minTextSize) {
        Context context = this.textView.getContext();
        Resources r = Resources.getSystem();
        if (context != null) {
            r = context.getResources();
        }
        // Converts to pixels with the view's display metrics, or the system's metrics when there
        // is no context, and refits only if the value differs.
        setMinTextSizePx(TypedValue.applyDimension(unit, minTextSize, r.getDisplayMetrics()));
        return this;
    }

    public final void setMinTextSizePx(float minSize) {
        if (minSize != this.minTextSize) {
            this.minTextSize = minSize;
            autofit();
        }
    }

    public static void refresh(@NonNull AutoFitText autofit) {
        autofit.autofit();
    }

    // Binary search between low and high for the largest text size that fits the width and line limit
    public static float findFittingSize(@NonNull CharSequence text, @NonNull TextPaint targetPaint, float targetWidth, int maxlines, float low, float high, float precision, @NonNull DisplayMetrics displayMetrics) {
        StaticLayout staticLayout;
        // Each call tries the midpoint; for example, low 0 and high 40 tries 20, and too many
        // lines at 20 recurse on 0 to 20, trying 10.
        float mid = (low + high) / 2f;
        int lineCount = 1;
        targetPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, displayMetrics));
        // For a single line no layout is built and lineCount stays 1, so width alone decides
        // through measureText below.
        if (maxlines != 1) {
            staticLayout = new StaticLayout(text, targetPaint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            lineCount = staticLayout.getLineCount();
        } else {
            staticLayout = null;
        }
        // Too many lines: search the lower half, or return low once the range is under precision.
        if (lineCount > maxlines) {
            if (high - low < precision) {
                return low;
            }
            return findFittingSize(text, targetPaint, targetWidth, maxlines, low, mid, precision, displayMetrics);
        } else if (lineCount >= maxlines) {
            float maxLineWidth = 0f;
            if (maxlines == 1) {
                maxLineWidth = targetPaint.measureText(text, 0, text.length());
            } else {
                for (int i = 0; i < lineCount; i++) {
                    if (staticLayout.getLineWidth(i) > maxLineWidth) {
                        maxLineWidth = staticLayout.getLineWidth(i);
                    }
                }
            }
            if (high - low < precision) {
                return low;
            }
            // Wider than the target shrinks, narrower grows, and an exact match returns mid at
            // once.
            if (maxLineWidth > targetWidth) {
                return findFittingSize(text, targetPaint, targetWidth, maxlines, low, mid, precision, displayMetrics);
            } else if (maxLineWidth < targetWidth) {
                return findFittingSize(text, targetPaint, targetWidth, maxlines, mid, high, precision, displayMetrics);
            } else {
                return mid;
            }
        } else {
            // Fewer lines than allowed means the size can grow, so the upper half is searched.
            return findFittingSize(text, targetPaint, targetWidth, maxlines, mid, high, precision, displayMetrics);
        }
    }

    public static int countLines(@NonNull CharSequence text, @NonNull TextPaint targetPaint, float textSize, float targetWidth, @NonNull DisplayMetrics displayMetrics) {
        // The COMPLEX_UNIT_PX conversion leaves textSize unchanged; the StaticLayout then wraps at
        // the target width with no extra line spacing.
        targetPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, displayMetrics));
        return new StaticLayout(text, targetPaint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true).getLineCount();
    }

    public static void setFittedTextSize(@NonNull TextView textView, @NonNull TextPaint workingPaint, float minTextSize, float maxTextSize, int maxlines, float precision) {
        CharSequence text;
        // Fitting is skipped for a non-positive limit, for Integer.MAX_VALUE, and before the view
        // has a positive content width.
        if (maxlines <= 0) {
            return;
        }
        if (maxlines == Integer.MAX_VALUE) {
            return;
        }
        // Available width is the view width minus horizontal padding, for example 300 - 16 - 16 =
        // 268 px.
        int targetWidth = (textView.getWidth() - textView.getPaddingLeft()) - textView.getPaddingRight();
        if (targetWidth <= 0) {
            return;
        }
        CharSequence rawText = textView.getText();
        // The transformed text is what gets measured, so single-line and other transformations are
        // sized as they are displayed.
        TransformationMethod method = textView.getTransformationMethod();
        if (method != null) {
            text = method.getTransformation(rawText, textView);
        } else {
            text = rawText;
        }
        Context context = textView.getContext();
        Resources r = Resources.getSystem();
        if (context != null) {
            r = context.getResources();
        }
        DisplayMetrics displayMetrics = r.getDisplayMetrics();
        // Copying the view's paint keeps its font and style in the measurements.
        workingPaint.set(textView.getPaint());
        workingPaint.setTextSize(maxTextSize);
        // A search runs only when the text overflows at maxTextSize, either as a single line wider
        // than the target or as more lines than allowed; otherwise maxTextSize is used unchanged.
        if ((maxlines == 1 && workingPaint.measureText(text, 0, text.length()) > ((float) targetWidth)) || countLines(text, workingPaint, maxTextSize, (float) targetWidth, displayMetrics) > maxlines) {
            maxTextSize = findFittingSize(text, workingPaint, (float) targetWidth, maxlines, 0.0f, maxTextSize, precision, displayMetrics);
        }
        // The result is the larger of the fitted and minimum sizes: with a minimum of 16, a fit of
        // 12 sets 16 and a fit of 20 sets 20.
        if (maxTextSize >= minTextSize) {
            minTextSize = maxTextSize;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
    }

    public static int getEffectiveMaxLines(@NonNull TextView textView) {
        TransformationMethod method = textView.getTransformationMethod();
        // A single-line transformation counts as one line whatever getMaxLines reports.
        if (method == null || !(method instanceof SingleLineTransformationMethod)) {
            return textView.getMaxLines();
        }
        return 1;
    }

    public class TextChangeWatcher implements TextWatcher {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Refits on every text change.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            AutoFitText.refresh(AutoFitText.this);
        }
    }

    public class LayoutChangeListener implements View.OnLayoutChangeListener {

        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Refits after each layout change, since the available width may have changed.
            AutoFitText.refresh(AutoFitText.this);
        }
    }

    public final void autofit() {
        // The old size is kept so listeners hear only about a real change.
        float textSize = this.textView.getTextSize();
        this.resizing = true;
        setFittedTextSize(this.textView, this.textPaint, this.minTextSize, this.maxTextSize, this.maxLines, this.precision);
        this.resizing = false;
        float newTextSize = this.textView.getTextSize();
        // Listeners receive the new size first, then the old one.
        if (newTextSize != textSize) {
            notifyListeners(newTextSize, textSize);
        }
    }

    public final void notifyListeners(float newSize, float oldSize) {
        ArrayList<SizeListener> arrayList = this.listeners;
        if (arrayList != null) {
            Iterator<SizeListener> it = arrayList.iterator();
            while (it.hasNext()) {
                // Listeners are called in registration order, and one added twice is called twice.
                it.next().onResize(newSize, oldSize);
            }
        }
    }

    @SuppressWarnings("WeakerAccess")
    public interface SizeListener {
        void onResize(float newSize, float oldSize);
    }

    @NonNull
    @SuppressWarnings("UnusedReturnValue")
    public AutoFitText addResizeListener(@NonNull SizeListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        this.listeners.add(listener);
        return this;
    }

    @NonNull
    public static AutoFitText attach(@NonNull TextView textView, @Nullable AttributeSet attrs, int defStyleAttr) {
        AutoFitText autofit = new AutoFitText(textView);
        boolean enabled = true;
        if (attrs != null) {
            Context context = textView.getContext();
            // The current defaults serve as fallbacks for attributes not set in the layout.
            int minTextSize = (int) autofit.getMinTextSize();

            float precision = autofit.getPrecision();
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.autofitAttrs, defStyleAttr, 0);
            // Indexes 0, 1 and 2 of StyleableIds.autofitAttrs hold the minimum size, the precision
            // and the enabled flag; enabled defaults to true.
            enabled = a.getBoolean(2, true);
            minTextSize = a.getDimensionPixelSize(0, minTextSize);
            precision = a.getFloat(1, precision);
            a.recycle();
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the pixel size read above is used as is.
            autofit.setMinTextSize(0, (float) minTextSize).setPrecision(precision);
        }
        // With no attributes the instance is still enabled, so the listeners are attached either
        // way.
        autofit.setEnabled(enabled);
        return autofit;
    }

    public float getPrecision() {
        return this.precision;
    }

    @NonNull
    @SuppressWarnings("unused")
    public AutoFitText setPrecision(float precision) {
        if (this.precision != precision) {
            this.precision = precision;
            autofit();
        }
        return this;
    }

    public float getMaxTextSize() {
        return this.maxTextSize;
    }

    public AutoFitText setMaxTextSize(int unit,float maxTextSize) {
        Context context = this.textView.getContext();
        Resources r = Resources.getSystem();
        if (context != null) {
            r = context.getResources();
        }
        setMaxTextSizePx(TypedValue.applyDimension(unit, maxTextSize, r.getDisplayMetrics()));
        return this;
    }

    @NonNull
    public AutoFitText setMaxTextSizeSp(float maxTextSize) {
        return setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, maxTextSize);
    }

    public final void setMaxTextSizePx(float maxSize) {
        // Refits only when the pixel value changes.
        if (maxSize != this.maxTextSize) {
            this.maxTextSize = maxSize;
            autofit();
        }
    }

    @SuppressWarnings("unused")
    public void setOriginalTextSize(int unit,float originalTextSize) {
        // Ignored during autofit so that fitted sizes do not overwrite the size restored on
        // disable.
        if (!this.resizing) {
            Context context = this.textView.getContext();
            Resources r = Resources.getSystem();
            if (context != null) {
                r = context.getResources();
            }
            storeOriginalSize(TypedValue.applyDimension(unit, originalTextSize, r.getDisplayMetrics()));
        }
    }

    public final void storeOriginalSize(float originalTextSize) {
        if (this.originalTextSize != originalTextSize) {
            this.originalTextSize = originalTextSize;
        }
    }

    @SuppressWarnings("unused")
    public AutoFitText setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            // Enabling attaches both listeners and refits now; disabling detaches them and puts
            // back the original size.
            if (enabled) {
                this.textView.addTextChangedListener(this.textWatcher);
                this.textView.addOnLayoutChangeListener(this.layoutListener);
                autofit();
            } else {
                this.textView.removeTextChangedListener(this.textWatcher);
                this.textView.removeOnLayoutChangeListener(this.layoutListener);
                this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.originalTextSize);
            }
        }
        return this;
    }

    @SuppressWarnings("unused")
    public AutoFitText setMaxLines(int maxLines) {
        // Refits only on change; autofit uses this stored value rather than rereading the view's
        // limit.
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            autofit();
        }
        return this;
    }
}
