/*
 * Turns one line of lyricText into styled TextViews and adds them to a LinearLayout supplied by
 * the caller. The text is split on newlines once and cached in lyricLines, and currentLine selects
 * one entry of that cache. Themes 0, 1, 2, 3, 4, 5 and 12 build one view per comma-separated
 * sub-line. Themes 6 to 11 build a single view that shows the sub-lines as rows. In most themes
 * styleIndex 0 to 4 picks a corner, and style 0 flips alternateSide on every call so that
 * successive lines swap sides. Callers must call resetLyricLines after changing lyricText, and
 * themes 6 and 9 add their view directly rather than through runOnUiThread.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity.VideoEditActivity;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;

import java.util.ArrayList;

/**
 * Builds the TextViews for one lyric line, placed and styled by VideoEditActivity.themeId and
 * MyApplication.styleIndex. All state is static and shared across calls. Each call sets the
 * container's gravity and only adds views; it never removes views added earlier.
 */
public class LyricViewFactory {

    /**
     * When true, each view gets its text through String.toUpperCase(), which uses the device's
     * default locale. lyricText itself is never changed, so switching this flag affects only views
     * built afterwards.
     */
    public static boolean uppercaseText = false;
    /**
     * Flip flag for styleIndex 0. Each style-0 call in themes 0, 1, 2, 4, 5, 6, 7, 8, 9, 10 and 12
     * reads it and then inverts it, so the first call goes to the left and the next to the
     * bottom-right. Themes 3 and 11 and styles 1 to 4 leave it unchanged. Because it is a boxed
     * Boolean, assigning null makes the next style-0 call throw a NullPointerException when the
     * condition unboxes it.
     */
    public static Boolean alternateSide = true;
    /**
     * Cache of the split lyric text. Only element 0 is ever written or read here: an array with
     * one entry per newline-separated line of lyricText, indexed by the currentLine argument.
     */
    public static ArrayList<String[]> lyricLines = new ArrayList<>();
    /**
     * Source text for every line. Newlines separate lyric lines and commas separate sub-lines
     * inside a line, so "Happy birthday,to you\nHappy birthday,dear friend" gives two lines of two
     * sub-lines each. It must not be null while the cache is empty, because the split at the top
     * of createLyricViews runs outside the try block.
     */
    public static String lyricText = "";

    /**
     * Builds the views for lyric line currentLine, adds each one to container and returns them in
     * creation order. textSize is used only by themes 0, 1, 2, 3, 4, 5 and 12, plus the size check
     * in theme 11; themes 6 to 10 use a fixed 16 or 18. The array has one slot per sub-line in the
     * per-sub-line themes and exactly one slot in themes 6 to 11. Slots stay null when themeId or
     * styleIndex matches no branch; in that case nothing is added and the gravity is left
     * unchanged.
     */
    public static TextView[] createLyricViews(Activity activity, final LinearLayout container, int currentLine, final float textSize) {
        // Only the first call after resetLyricLines splits lyricText, and everything below reads
        // that index 0. Later edits to lyricText have no effect until another reset.
        // String.split drops trailing empty strings, so "a\nb\n\n" gives two lines.
        if (lyricLines.isEmpty()) {
            // The regex \\n matches a lone newline character, so text with Windows line breaks
            // keeps a trailing carriage return in each line's text.
            lyricLines.add(lyricText.split("\\n"));
        }
        // Stays 0 if the lookup below throws, which gives an empty array and no views in the
        // per-sub-line themes.
        int subLineCount = 0;
        // The empty default keeps the loops below from reading null when the try block fails
        // before it assigns the split result.
        String[] lyricSubLines = new String[0];
        // The split does not trim, so "Happy birthday, to you" becomes "Happy birthday" and " to
        // you" with a leading space. A currentLine past the end of the cached array throws
        // ArrayIndexOutOfBoundsException here, which the catch below swallows.
        try {
            // each lyric line holds comma separated sub-lines
            lyricSubLines = lyricLines.get(0)[currentLine].split(",");
            if (lyricSubLines.toString().equalsIgnoreCase("")) {
                lyricSubLines[0] = " ";
                subLineCount = 1;
            } else {
                // The count comes from a fresh split of the same string, so it equals
                // lyricSubLines.length. An empty line still counts 1, because splitting an empty
                // string returns one empty element. A line made only of commas counts 0, because
                // trailing empty pieces are dropped.
                subLineCount = lyricLines.get(0)[currentLine].split(",").length;
            }
        } catch (Exception e) {
            // A failure is only logged. The per-sub-line themes then return an empty array, but
            // themes 6 to 11 index lyricLines.get(0)[currentLine] again outside this try, so the
            // same out-of-range currentLine throws there.
            e.printStackTrace();
        }
        // The loops below fill the slots in sub-line order. Themes 6 to 11 replace this array with
        // their own one-element array.
        TextView[] lyricsTextViews = new TextView[subLineCount];

        // Themes 0, 1, 2, 4, 5 and 12 share this layout. Each sub-line gets its own TextView with
        // the caller's textSize and MyApplication.backgroundColor as a flat background, and
        // styleIndex picks the container corner.
        if (VideoEditActivity.themeId == 0 || VideoEditActivity.themeId == 1 || VideoEditActivity.themeId == 2 || VideoEditActivity.themeId == 4 || VideoEditActivity.themeId == 5 || VideoEditActivity.themeId == 12) {

            // Style 0 is the only style here that changes corners between calls; styles 1 to 4
            // keep a fixed corner.
            if (MyApplication.styleIndex == 0) {
                if (alternateSide) {
                    // The flag flips before any view is built, so a call that produces no views
                    // (subLineCount 0) still sends the next call to the other side.
                    alternateSide = false;

                    // A single params object is shared by every view this loop creates, so a
                    // change the helper makes to it for one view is also seen by every other view
                    // in the loop.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The gravity is set on the calling thread, while the views are added later
                    // through runOnUiThread.
                    container.setGravity(Gravity.LEFT);

                    for (int i = 0; i < subLineCount; i++) {
                        final TextView textView = new TextView(activity);
                        textView.setText(uppercaseText ? lyricSubLines[i].toUpperCase() : lyricSubLines[i]);
                        textView.setTextColor(MyApplication.textColor);
                        // setBackgroundColor replaces any background with a flat color, so these
                        // per-sub-line views have no shape drawable behind them.
                        textView.setBackgroundColor(MyApplication.backgroundColor);
                        textView.setTypeface(MyApplication.appTypeface);
                        // setTextSize(float) reads the value as sp, so textSize scales with the
                        // user's font setting, while setPadding values elsewhere in this method
                        // are raw pixels.
                        textView.setTextSize(textSize);
                        textView.setSingleLine(false);
                        if (i == 0) {
                            TopLeftLayoutHelper.apply(textView, params, 0, 50, 0, 0);
                        } else if (i == 1) {
                            TopLeftLayoutHelper.apply(textView, params, 0, 50, 0, 0);
                            // This is set only when the line has at least two sub-lines. A
                            // one-sub-line line leaves alternateAnimation at whatever the previous
                            // call stored.
                            MyApplication.alternateAnimation = true;
                        }

                        // Assigning params after the helper call means the view carries whatever
                        // the helper changed on the shared object.
                        textView.setLayoutParams(params);
                        // Activity.runOnUiThread runs the Runnable at once when the caller is on
                        // the UI thread and posts it otherwise. From a worker thread, the view may
                        // not be in container yet when the array is returned.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                container.addView(textView);
                            }
                        });

                        // The view is stored right away, before the add has necessarily run, so
                        // callers always get it back even when it is not yet attached.
                        lyricsTextViews[i] = textView;
                    }
                } else {
                    // The next style-0 call in this theme group goes back to the left.
                    alternateSide = true;

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Bottom-right counterpart of the left branch. BottomRightLayoutHelper
                    // receives (0, 0, 0, 50) where the left branch passed (0, 50, 0, 0) to
                    // TopLeftLayoutHelper.
                    container.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

                    for (int i = 0; i < subLineCount; i++) {
                        final TextView textView = new TextView(activity);
                        textView.setText(uppercaseText ? lyricSubLines[i].toUpperCase() : lyricSubLines[i]);
                        textView.setTextColor(MyApplication.textColor);
                        textView.setBackgroundColor(MyApplication.backgroundColor);
                        textView.setTypeface(MyApplication.appTypeface);
                        textView.setTextSize(textSize);
                        textView.setSingleLine(false);
                        if (i == 0) {
                            BottomRightLayoutHelper.apply(textView, params, 0, 0, 0, 50);
                        } else if (i == 1) {
                            BottomRightLayoutHelper.apply(textView, params, 0, 0, 0, 50);
                            // Mirrors the true stored by the left branch, so after any
                            // multi-sub-line style-0 call alternateAnimation records which side
                            // that call used.
                            MyApplication.alternateAnimation = false;
                        }

                        textView.setLayoutParams(params);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                container.addView(textView);
                            }
                        });
                        lyricsTextViews[i] = textView;
                    }
                }
            } else if (MyApplication.styleIndex == 1) {
                // Style 1 stacks every sub-line at the top on every call. Unlike style 0, every
                // sub-line goes through the helper, not only the first two.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Gravity.START follows the layout direction, so in a right-to-left layout this
                // lands top-right, unlike the Gravity.LEFT used by the other branches.
                container.setGravity(Gravity.TOP | Gravity.START);

                for (int i = 0; i < subLineCount; i++) {
                    final TextView textView = new TextView(activity);
                    textView.setText(uppercaseText ? lyricSubLines[i].toUpperCase() : lyricSubLines[i]);
                    textView.setTextColor(MyApplication.textColor);
                    textView.setBackgroundColor(MyApplication.backgroundColor);
                    textView.setTypeface(MyApplication.appTypeface);
                    textView.setTextSize(textSize);
                    textView.setSingleLine(false);
                    // The helper is called once per view with the same shared params object that
                    // every view in this loop receives.
                    TopLeftLayoutHelper.apply(textView, params, 0, 50, 0, 0);

                    textView.setLayoutParams(params);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            container.addView(textView);
                        }
                    });
                    lyricsTextViews[i] = textView;
                }
            } else if (MyApplication.styleIndex == 2) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Style 2 sits at the top-right and passes TopRightLayoutHelper the same (0, 50,
                // 0, 0) that the top-left styles pass to their helper.
                container.setGravity(Gravity.TOP | Gravity.RIGHT);
                for (int i = 0; i < subLineCount; i++) {
                    final TextView textView = new TextView(activity);
                    textView.setText(uppercaseText ? lyricSubLines[i].toUpperCase() : lyricSubLines[i]);
                    textView.setTextColor(MyApplication.textColor);
                    textView.setBackgroundColor(MyApplication.backgroundColor);
                    textView.setTypeface(MyApplication.appTypeface);
                    textView.setTextSize(textSize);
                    textView.setSingleLine(false);
                    // Each sub-line goes through the helper, as in style 1, so the shared params
                    // are set again for every view.
                    TopRightLayoutHelper.apply(textView, params, 0, 50, 0, 0);

                    textView.setLayoutParams(params);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            container.addView(textView);
                        }
                    });
                    lyricsTextViews[i] = textView;
                }
            } else if (MyApplication.styleIndex == 3) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Style 3 sits at the bottom-left, with the bottom styles' argument pattern (0, 0,
                // 0, 50).
                container.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                for (int i = 0; i < subLineCount; i++) {
                    final TextView textView = new TextView(activity);
                    textView.setText(uppercaseText ? lyricSubLines[i].toUpperCase() : lyricSubLines[i]);
                    textView.setTextColor(MyApplication.textColor);
                    textView.setBackgroundColor(MyApplication.backgroundColor);
                    textView.setTypeface(MyApplication.appTypeface);
                    textView.setTextSize(textSize);
                    textView.setSingleLine(false);
                    // BottomLeftLayoutHelper receives the shared params on every iteration, as in
                    // the other fixed-corner styles.
                    BottomLeftLayoutHelper.apply(textView, params, 0, 0, 0, 50);

                    textView.setLayoutParams(params);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            container.addView(textView);
                        }
                    });
                    lyricsTextViews[i] = textView;
                }
            } else if (MyApplication.styleIndex == 4) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Style 4 matches the placement style 0 reaches on every second call, but it never
                // touches alternateSide or alternateAnimation.
                container.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                for (int i = 0; i < subLineCount; i++) {
                    final TextView textView = new TextView(activity);
                    textView.setText(uppercaseText ? lyricSubLines[i].toUpperCase() : lyricSubLines[i]);
                    textView.setTextColor(MyApplication.textColor);
                    textView.setBackgroundColor(MyApplication.backgroundColor);
                    textView.setTypeface(MyApplication.appTypeface);
                    textView.setTextSize(textSize);
                    textView.setSingleLine(false);
                    BottomRightLayoutHelper.apply(textView, params, 0, 0, 0, 50);

                    textView.setLayoutParams(params);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            container.addView(textView);
                        }
                    });
                    lyricsTextViews[i] = textView;
                }
            }

        } else if (VideoEditActivity.themeId == 3) {
            // Theme 3 ignores styleIndex and alternateSide. Every sub-line is centered
            // horizontally along the bottom, one view each.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // CENTER_HORIZONTAL with BOTTOM keeps the stack of sub-lines centered whatever their
            // individual widths.
            container.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

            for (int i = 0; i < subLineCount; i++) {
                final TextView textView = new TextView(activity);
                textView.setText(uppercaseText ? lyricSubLines[i].toUpperCase() : lyricSubLines[i]);
                textView.setTextColor(MyApplication.textColor);
                textView.setBackgroundColor(MyApplication.backgroundColor);
                textView.setTypeface(MyApplication.appTypeface);
                textView.setTextSize(textSize);
                textView.setSingleLine(false);

                // MarginLayoutHelper runs for every sub-line with (0, 0, 0, 50) on the one shared
                // params object.
                MarginLayoutHelper.apply(textView, params, 0, 0, 0, 50);
                textView.setLayoutParams(params);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        container.addView(textView);
                    }
                });
                lyricsTextViews[i] = textView;
            }
        } else if (VideoEditActivity.themeId == 6) {
            LinearLayout.LayoutParams params;
            // Theme 6 builds one wrap-content view for the whole line on the textview_bg_black
            // background. Its text size is fixed at 16 whatever textSize is, and
            // MyApplication.backgroundColor is not applied.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // the whole line is shown in a single view, one sub-line per row
            String s1 = lyricLines.get(0)[currentLine].replace(",", "\n");
            // i starts at 1 only to size the array to one slot; each styleIndex branch then sets
            // it to 0 and uses it as the index of that slot.
            int i = 1;
            TextView[] textViews = new TextView[i];
            TextView textView;
            // In this theme the view is added directly, not through runOnUiThread, so callers must
            // be on the UI thread when themeId is 6.
            if (MyApplication.styleIndex == 0) {
                i = 0;
                if (alternateSide) {
                    alternateSide = false;
                    container.setGravity(Gravity.LEFT);
                    textView = new TextView(activity);
                    textView.setText(uppercaseText ? s1.toUpperCase() : s1);
                    textView.setTextColor(MyApplication.textColor);
                    textView.setTypeface(MyApplication.appTypeface);
                    textView.setTextSize(16f);
                    textView.setSingleLine(false);
                    textView.setBackgroundResource(R.drawable.textview_bg_black);
                    textView.setGravity(Gravity.CENTER);
                    // Left variant: the -30 goes in the first argument, paired with the wide left
                    // padding on the next line.
                    TopLeftLayoutHelper.apply(textView, params, -30, 50, 0, 0);
                    // setPadding takes raw pixels, so 60 and 30 do not scale with screen density.
                    // The 60 sits on the same side as the -30 passed to the helper.
                    textView.setPadding(60, 30, 30, 30);
                    textView.setLayoutParams(params);
                    container.addView(textView);
                    textViews[i] = textView;
                } else {
                    alternateSide = true;
                    container.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                    textView = new TextView(activity);
                    textView.setText(uppercaseText ? s1.toUpperCase() : s1);
                    textView.setTextColor(MyApplication.textColor);
                    textView.setTypeface(MyApplication.appTypeface);
                    textView.setTextSize(16f);
                    textView.setBackgroundResource(R.drawable.textview_bg_black);
                    textView.setGravity(Gravity.CENTER);
                    textView.setSingleLine(false);
                    // Arguments here are (0, 0, -30, 10). The negative value moves to the third
                    // position and the padding of 60 moves to the right, mirroring the left
                    // branch.
                    BottomRightLayoutHelper.apply(textView, params, 0, 0, -30, 10);
                    textView.setPadding(30, 30, 60, 30);
                    textView.setLayoutParams(params);
                    container.addView(textView);
                    textViews[i] = textView;
                }
            } else if (MyApplication.styleIndex == 1) {
                i = 0;
                // Style 1 repeats the left variant of style 0 on every call and leaves
                // alternateSide unchanged.
                container.setGravity(Gravity.TOP | Gravity.LEFT);

                textView = new TextView(activity);
                textView.setText(uppercaseText ? s1.toUpperCase() : s1);
                textView.setTextColor(MyApplication.textColor);
                textView.setTypeface(MyApplication.appTypeface);
                textView.setTextSize(16f);
                textView.setSingleLine(false);
                textView.setBackgroundResource(R.drawable.textview_bg_black);
                textView.setGravity(Gravity.CENTER);
                TopLeftLayoutHelper.apply(textView, params, -30, 50, 0, 0);
                textView.setPadding(60, 30, 30, 30);
                textView.setLayoutParams(params);
                container.addView(textView);
                textViews[i] = textView;

            } else if (MyApplication.styleIndex == 2) {
                i = 0;

                // Style 2 is the top-right mirror of style 1.
                container.setGravity(Gravity.RIGHT | Gravity.TOP);
                textView = new TextView(activity);
                textView.setText(uppercaseText ? s1.toUpperCase() : s1);
                textView.setTextColor(MyApplication.textColor);
                textView.setTypeface(MyApplication.appTypeface);
                textView.setTextSize(16f);
                textView.setSingleLine(false);
                textView.setBackgroundResource(R.drawable.textview_bg_black);
                textView.setGravity(Gravity.CENTER);
                // Here TopRightLayoutHelper gets the -30 in third position, and the wide padding
                // of 60 goes on the right.
                TopRightLayoutHelper.apply(textView, params, 0, 50, -30, 0);
                textView.setPadding(30, 30, 60, 30);
                textView.setLayoutParams(params);
                container.addView(textView);
                textViews[i] = textView;
            } else if (MyApplication.styleIndex == 3) {
                i = 0;
                container.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                textView = new TextView(activity);
                textView.setText(uppercaseText ? s1.toUpperCase() : s1);
                textView.setTextColor(MyApplication.textColor);
                textView.setTypeface(MyApplication.appTypeface);
                textView.setTextSize(16f);
                textView.setSingleLine(false);
                textView.setBackgroundResource(R.drawable.textview_bg_black);
                textView.setGravity(Gravity.CENTER);
                // Bottom-left uses (-30, 0, 0, 10), the same bottom value of 10 that the
                // bottom-right variant uses.
                BottomLeftLayoutHelper.apply(textView, params, -30, 0, 0, 10);
                textView.setPadding(60, 30, 30, 30);
                textView.setLayoutParams(params);
                container.addView(textView);
                textViews[i] = textView;

            } else if (MyApplication.styleIndex == 4) {
                i = 0;

                // Style 4 gives the same result as the right-hand half of style 0, without
                // flipping alternateSide.
                container.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                textView = new TextView(activity);
                textView.setText(uppercaseText ? s1.toUpperCase() : s1);
                textView.setTextColor(MyApplication.textColor);
                textView.setTypeface(MyApplication.appTypeface);
                textView.setTextSize(16f);
                textView.setSingleLine(false);
                textView.setBackgroundResource(R.drawable.textview_bg_black);
                textView.setGravity(Gravity.CENTER);
                BottomRightLayoutHelper.apply(textView, params, 0, 0, -30, 10);
                textView.setPadding(30, 30, 60, 30);
                textView.setLayoutParams(params);
                container.addView(textView);
                textViews[i] = textView;
            }

            // Replaces the array sized at the top. Slot 0 stays null when styleIndex is none of 0
            // to 4.
            lyricsTextViews = textViews;


        } else if (VideoEditActivity.themeId == 7) {
            // Display width in physical pixels, used both for the square box size and for padding
            // scaled against a 1080-pixel reference width.
            int w = activity.getResources().getDisplayMetrics().widthPixels;
            LinearLayout.LayoutParams params;
            // Integer division truncates. At 1080 pixels wide these give 25 and 60; at 720 they
            // give 16 (18000 / 1080 = 16.67) and 40.
            int paddingWdt = (25 * w) / 1080;
            int paddingWdtRight = (60 * w) / 1080;
            double l;
            l = w;
            l = l * 0.45;
            // Square box 45 percent of the screen width on each side. At 1080 wide, 0.45 * 1080 =
            // 486, so the view is 486 by 486 pixels.
            params = new LinearLayout.LayoutParams((int) l, (int) l);
            // Every single-view theme converts the line this way. Unlike split, replace keeps
            // empty pieces, so "a,,b" shows a blank middle row, and "Happy birthday,to you" shows
            // two rows.
            String s1 = lyricLines.get(0)[currentLine].replace(",", "\n");
            int i = 1;
            final TextView[] textViews = new TextView[i];
            final TextView textView;

            // Theme 7 differs from theme 6 in its fixed square box, a circle_* background per
            // corner, width-scaled horizontal padding and no helper call. Placement comes only
            // from container gravity and params.
            if (MyApplication.styleIndex == 0) {
                i = 0;
                if (alternateSide) {
                    alternateSide = false;
                    container.setGravity(Gravity.TOP | Gravity.LEFT);

                    textView = new TextView(activity);

                    textView.setText(uppercaseText ? s1.toUpperCase() : s1);
                    textView.setTextColor(MyApplication.textColor);
                    textView.setTypeface(MyApplication.appTypeface);
                    textView.setTextSize(16f);
                    textView.setSingleLine(false);
                    textView.setBackgroundResource(R.drawable.circle_top_left);
                    textView.setGravity(Gravity.CENTER);
                    // At 1080 wide this is 22 pixels on the left and 60 on the right. Only the
                    // top-left variants subtract 3; bottom-left (style 3) uses paddingWdt as is.
                    textView.setPadding(paddingWdt - 3, 0, paddingWdtRight, 0);
                    textView.setLayoutParams(params);
                    // textView is declared final so the anonymous Runnable can read it. Unlike
                    // themes 6 and 9, this theme adds its view through runOnUiThread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            container.addView(textView);
                        }
                    });

                    textViews[i] = textView;
                } else {
                    alternateSide = true;

                    container.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                    textView = new TextView(activity);

                    textView.setText(uppercaseText ? s1.toUpperCase() : s1);
                    textView.setTextColor(MyApplication.textColor);
                    textView.setTypeface(MyApplication.appTypeface);
                    textView.setTextSize(16f);
                    textView.setSingleLine(false);
                    textView.setBackgroundResource(R.drawable.circle_bottom_right);
                    textView.setGravity(Gravity.CENTER);
                    // Mirror of the top-left padding: the wide value is on the left, and
                    // paddingWdt without the -3 is on the right.
                    textView.setPadding(paddingWdtRight, 0, paddingWdt, 0);
                    textView.setLayoutParams(params);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            container.addView(textView);
                        }
                    });
                    textViews[i] = textView;
                }
            } else if (MyApplication.styleIndex == 1) {
                i = 0;
                // Style 1 always takes the top-left variant of style 0, including its paddingWdt -
                // 3 left padding.
                container.setGravity(Gravity.TOP | Gravity.LEFT);
                textView = new TextView(activity);

                textView.setText(uppercaseText ? s1.toUpperCase() : s1);
                textView.setTextColor(MyApplication.textColor);
                textView.setTypeface(MyApplication.appTypeface);
                textView.setTextSize(16f);
                textView.setSingleLine(false);
                textView.setBackgroundResource(R.drawable.circle_top_left);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(paddingWdt - 3, 0, paddingWdtRight, 0);
                textView.setLayoutParams(params);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        container.addView(textView);
                    }
                });
                textViews[i] = textView;

            } else if (MyApplication.styleIndex == 2) {
                i = 0;

                container.setGravity(Gravity.RIGHT | Gravity.TOP);
                textView = new TextView(activity);

                textView.setText(uppercaseText ? s1.toUpperCase() : s1);
                textView.setTextColor(MyApplication.textColor);
                textView.setTypeface(MyApplication.appTypeface);
                textView.setTextSize(16f);
                textView.setSingleLine(false);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.drawable.circle_top_right);
                textView.setGravity(Gravity.CENTER);

                // Top-right padding puts 60 on the left and 25 on the right at 1080 wide, with no
                // -3 adjustment.
                textView.setPadding(paddingWdtRight, 0, paddingWdt, 0);

                textView.setLayoutParams(params);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        container.addView(textView);
                    }
                });
                textViews[i] = textView;
            } else if (MyApplication.styleIndex == 3) {
                i = 0;
                container.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                textView = new TextView(activity);
                textView.setText(uppercaseText ? s1.toUpperCase() : s1);
                textView.setTextColor(MyApplication.textColor);
                textView.setTypeface(MyApplication.appTypeface);
                textView.setTextSize(16f);
                textView.setSingleLine(false);
                textView.setBackgroundResource(R.drawable.circle_bottom_left);
                textView.setGravity(Gravity.CENTER);
                // Bottom-left uses the full paddingWdt on the left, 25 rather than 22 at 1080
                // wide, so it differs slightly from the top-left variants.
                textView.setPadding(paddingWdt, 0, paddingWdtRight, 0);
                textView.setLayoutParams(params);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        container.addView(textView);
                    }
                });
                textViews[i] = textView;
            } else if (MyApplication.styleIndex == 4) {
                i = 0;

                // Style 4 reproduces the bottom-right half of style 0, using the
                // circle_bottom_right background and the same padding.
                container.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                textView = new TextView(activity);
                textView.setText(uppercaseText ? s1.toUpperCase() : s1);
                textView.setTextColor(MyApplication.textColor);
                textView.setTypeface(MyApplication.appTypeface);
                textView.setTextSize(16f);
                textView.setSingleLine(false);
                textView.setBackgroundResource(R.drawable.circle_bottom_right);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(paddingWdtRight, 0, paddingWdt, 0);
                textView.setLayoutParams(params);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        container.addView(textView);
                    }
                });
                textViews[i] = textView;
            }

            // Theme 7 returns a one-element array, like themes 6 and 8 to 11.
            lyricsTextViews = textViews;


        } else if (VideoEditActivity.themeId == 8) {
            int w = activity.getResources().getDisplayMetrics().widthPixels;
            LinearLayout.LayoutParams params;

            double l;
            l = w;
            l = l * 0.45;
            // Same 45 percent square as theme 7 (486 pixels at 1080 wide), but with no padding
            // computed.
            params = new LinearLayout.LayoutParams((int) l, (int) l);

            String s1 = lyricLines.get(0)[currentLine].replace(",", "\n");
            int i = 1;
            final TextView[] textViews = new TextView[i];
            final TextView textView;
            if (MyApplication.styleIndex == 0) {
                i = 0;

                if (alternateSide) {
                    alternateSide = false;

                    container.setGravity(Gravity.TOP | Gravity.LEFT);
                    textView = new TextView(activity);

                    textView.setText(uppercaseText ? s1.toUpperCase() : s1);
                    textView.setTextColor(MyApplication.textColor);
                    textView.setTypeface(MyApplication.appTypeface);
                    textView.setTextSize(16f);
                    textView.setSingleLine(false);
                    textView.setBackgroundResource(R.drawable.textview_bg_circle);
                    textView.setGravity(Gravity.CENTER);

                    textView.setLayoutParams(params);
                    // The background must inflate to a GradientDrawable, or to a container whose
                    // current child is one, or this cast throws ClassCastException. setColor then
                    // fills it with MyApplication.backgroundColor.
                    GradientDrawable drawable = (GradientDrawable) textView.getBackground().getCurrent();
                    drawable.setColor((MyApplication.backgroundColor));

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            container.addView(textView);
                        }
                    });
                    textViews[i] = textView;
                } else {
                    alternateSide = true;

                    container.setGravity(Gravity.RIGHT | Gravity.BOTTOM);

                    textView = new TextView(activity);

                    textView.setText(uppercaseText ? s1.toUpperCase() : s1);
                    textView.setTextColor(MyApplication.textColor);
                    textView.setTypeface(MyApplication.appTypeface);
                    textView.setTextSize(16f);
                    textView.setSingleLine(false);
                    textView.setBackgroundResource(R.drawable.textview_bg_circle);
                    textView.setGravity(Gravity.CENTER);
                    textView.setLayoutParams(params);
                    GradientDrawable drawable = (GradientDrawable) textView.getBackground().getCurrent();
                    drawable.setColor((MyApplication.backgroundColor));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            container.addView(textView);
                        }
                    });
                    textViews[i] = textView;
                }
            } else if (MyApplication.styleIndex == 1) {
                i = 0;
                // Style 1 in theme 8 is the left half of style 0 on every call, with the tinted
                // circle background.
                container.setGravity(Gravity.TOP | Gravity.LEFT);

                textView = new TextView(activity);

                textView.setText(uppercaseText ? s1.toUpperCase() : s1);
                textView.setTextColor(MyApplication.textColor);
                textView.setTypeface(MyApplication.appTypeface);
                textView.setTextSize(16f);
                textView.setSingleLine(false);
                textView.setBackgroundResource(R.drawable.textview_bg_circle);
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(params);
                GradientDrawable drawable = (GradientDrawable) textView.getBackground().getCurrent();
                drawable.setColor((MyApplication.backgroundColor));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        container.addView(textView);
                    }
                });
                textViews[i] = textView;
            } else if (MyApplication.styleIndex == 2) {
                i = 0;

                container.setGravity(Gravity.RIGHT | Gravity.TOP);
                textView = new TextView(activity);

                textView.setText(uppercaseText ? s1.toUpperCase() : s1);
                textView.setTextColor(MyApplication.textColor);
                textView.setTypeface(MyApplication.appTypeface);
                textView.setTextSize(16f);
                textView.setSingleLine(false);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.drawable.textview_bg_circle);
                textView.setGravity(Gravity.CENTER);
                // Here the tint comes before setLayoutParams; the order has no effect, because the
                // two calls change the background and the layout params separately.
                GradientDrawable drawable = (GradientDrawable) textView.getBackground().getCurrent();
                drawable.setColor((MyApplication.backgroundColor));

                textView.setLayoutParams(params);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        container.addView(textView);
                    }
                });
                textViews[i] = textView;
            } else if (MyApplication.styleIndex == 3) {
                i = 0;
                container.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                textView = new TextView(activity);

                textView.setText(uppercaseText ? s1.toUpperCase() : s1);
                textView.setTextColor(MyApplication.textColor);
                textView.setTypeface(MyApplication.appTypeface);
                textView.setTextSize(16f);
                textView.setSingleLine(false);
                textView.setBackgroundResource(R.drawable.textview_bg_circle);
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(params);
                GradientDrawable drawable = (GradientDrawable) textView.getBackground().getCurrent();
                drawable.setColor((MyApplication.backgroundColor));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        container.addView(textView);
                    }
                });
                textViews[i] = textView;
            } else if (MyApplication.styleIndex == 4) {
                i = 0;

                container.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                textView = new TextView(activity);

                textView.setText(uppercaseText ? s1.toUpperCase() : s1);
                textView.setTextColor(MyApplication.textColor);
                textView.setTypeface(MyApplication.appTypeface);
                textView.setTextSize(16f);
                textView.setSingleLine(false);
                textView.setBackgroundResource(R.drawable.textview_bg_circle);
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(params);
                GradientDrawable drawable = (GradientDrawable) textView.getBackground().getCurrent();
                drawable.setColor((MyApplication.backgroundColor));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        container.addView(textView);
                    }
                });
                textViews[i] = textView;
            }

            // Slot 0 stays null for a styleIndex outside 0 to 4, and the container is left
            // untouched in that case.
            lyricsTextViews = textViews;

        } else if (VideoEditActivity.themeId == 9) {
            LinearLayout.LayoutParams params;
            // Theme 9 follows theme 6 almost line for line: a wrap-content view on a black
            // background, added directly on the calling thread. It differs in text size 18 and a
            // bottom value of 50 in the bottom helpers, where theme 6 uses 10.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            String s1 = lyricLines.get(0)[currentLine].replace(",", "\n");
            int i = 1;
            TextView[] textViews = new TextView[i];
            TextView textView;
            if (MyApplication.styleIndex == 0) {
                i = 0;
                if (alternateSide) {
                    alternateSide = false;
                    container.setGravity(Gravity.LEFT);
                    textView = new TextView(activity);
                    // This if/else gives the same result as the conditional expression used by the
                    // other themes.
                    if (uppercaseText)
                        textView.setText(s1.toUpperCase());
                    else
                        textView.setText(s1);
                    textView.setTextColor(MyApplication.textColor);
                    textView.setTypeface(MyApplication.appTypeface);
                    textView.setTextSize(18f);
                    textView.setSingleLine(false);
                    textView.setBackgroundResource(R.drawable.textview_bg_black);
                    textView.setGravity(Gravity.CENTER);
                    TopLeftLayoutHelper.apply(textView, params, -30, 50, 0, 0);

                    textView.setPadding(60, 30, 30, 30);
                    textView.setLayoutParams(params);
                    // This addView runs on the calling thread, so themeId 9 needs the caller on
                    // the UI thread. Android throws CalledFromWrongThreadException for such
                    // changes made from another thread.
                    container.addView(textView);
                    textViews[i] = textView;
                } else {
                    alternateSide = true;
                    container.setGravity(Gravity.RIGHT | Gravity.BOTTOM);

                    textView = new TextView(activity);
                    if (uppercaseText)
                        textView.setText(s1.toUpperCase());
                    else
                        textView.setText(s1);
                    textView.setTextColor(MyApplication.textColor);
                    textView.setTypeface(MyApplication.appTypeface);
                    textView.setTextSize(18f);
                    textView.setBackgroundResource(R.drawable.textview_bg_black);
                    textView.setGravity(Gravity.CENTER);
                    textView.setSingleLine(false);
                    // Arguments (0, 0, -30, 50): the negative value sits on the right, matching
                    // the wider right padding below.
                    BottomRightLayoutHelper.apply(textView, params, 0, 0, -30, 50);

                    textView.setPadding(30, 30, 60, 30);
                    textView.setLayoutParams(params);
                    container.addView(textView);
                    textViews[i] = textView;
                }
            } else if (MyApplication.styleIndex == 1) {
                i = 0;
                container.setGravity(Gravity.TOP | Gravity.LEFT);

                textView = new TextView(activity);
                if (uppercaseText)
                    textView.setText(s1.toUpperCase());
                else
                    textView.setText(s1);
                textView.setTextColor(MyApplication.textColor);
                textView.setTypeface(MyApplication.appTypeface);
                textView.setTextSize(18f);
                textView.setSingleLine(false);
                textView.setBackgroundResource(R.drawable.textview_bg_black);
                textView.setGravity(Gravity.CENTER);
                TopLeftLayoutHelper.apply(textView, params, -30, 50, 0, 0);

                textView.setPadding(60, 30, 30, 30);
                textView.setLayoutParams(params);
                container.addView(textView);
                textViews[i] = textView;

            } else if (MyApplication.styleIndex == 2) {
                i = 0;

                container.setGravity(Gravity.RIGHT | Gravity.TOP);
                textView = new TextView(activity);

                if (uppercaseText)
                    textView.setText(s1.toUpperCase());
                else
                    textView.setText(s1);
                textView.setTextColor(MyApplication.textColor);
                textView.setTypeface(MyApplication.appTypeface);
                textView.setTextSize(18f);
                textView.setSingleLine(false);
                textView.setBackgroundResource(R.drawable.textview_bg_black);
                textView.setGravity(Gravity.CENTER);
                // TopRightLayoutHelper gets (0, 50, -30, 0) here, the same as theme 6's style 2.
                TopRightLayoutHelper.apply(textView, params, 0, 50, -30, 0);

                textView.setPadding(30, 30, 60, 30);
                textView.setLayoutParams(params);
                container.addView(textView);
                textViews[i] = textView;
            } else if (MyApplication.styleIndex == 3) {
                i = 0;
                container.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                textView = new TextView(activity);
                if (uppercaseText)
                    textView.setText(s1.toUpperCase());
                else
                    textView.setText(s1);
                textView.setTextColor(MyApplication.textColor);
                textView.setTypeface(MyApplication.appTypeface);
                textView.setTextSize(18f);
                textView.setSingleLine(false);
                textView.setBackgroundResource(R.drawable.textview_bg_black);
                textView.setGravity(Gravity.CENTER);
                // Bottom-left uses (-30, 0, 0, 50), with 50 in place of theme 6's 10.
                BottomLeftLayoutHelper.apply(textView, params, -30, 0, 0, 50);

                textView.setPadding(60, 30, 30, 30);
                textView.setLayoutParams(params);
                container.addView(textView);
                textViews[i] = textView;

            } else if (MyApplication.styleIndex == 4) {
                i = 0;

                container.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                textView = new TextView(activity);
                if (uppercaseText)
                    textView.setText(s1.toUpperCase());
                else
                    textView.setText(s1);
                textView.setTextColor(MyApplication.textColor);
                textView.setTypeface(MyApplication.appTypeface);
                textView.setTextSize(18f);
                textView.setSingleLine(false);
                textView.setBackgroundResource(R.drawable.textview_bg_black);
                textView.setGravity(Gravity.CENTER);

                BottomRightLayoutHelper.apply(textView, params, 0, 0, -30, 50);

                textView.setPadding(30, 30, 60, 30);
                textView.setLayoutParams(params);
                container.addView(textView);
                textViews[i] = textView;
            }

            // One-slot result, as in themes 6 to 8.
            lyricsTextViews = textViews;

        } else if (VideoEditActivity.themeId == 10) {
            int w = activity.getResources().getDisplayMetrics().widthPixels;
            LinearLayout.LayoutParams params;
            double l;
            l = w;
            l = l * 0.45;
            // Theme 10 matches theme 8 except for the textview_bg_red_sq background, which also
            // has to inflate to a GradientDrawable for the tint below to work.
            params = new LinearLayout.LayoutParams((int) l, (int) l);
            String s1 = lyricLines.get(0)[currentLine].replace(",", "\n");
            int i = 1;
            final TextView[] textViews = new TextView[i];
            final TextView textView;

            if (MyApplication.styleIndex == 0) {
                i = 0;
                if (alternateSide) {
                    alternateSide = false;
                    container.setGravity(Gravity.TOP | Gravity.LEFT);

                    textView = new TextView(activity);

                    textView.setText(uppercaseText ? s1.toUpperCase() : s1);
                    textView.setTextColor(MyApplication.textColor);
                    textView.setTypeface(MyApplication.appTypeface);
                    textView.setTextSize(16f);
                    textView.setSingleLine(false);
                    textView.setBackgroundResource(R.drawable.textview_bg_red_sq);
                    textView.setGravity(Gravity.CENTER);
                    // The tint colors the drawable returned by getBackground, so
                    // MyApplication.backgroundColor fills the square while the text keeps
                    // MyApplication.textColor.
                    GradientDrawable drawable = (GradientDrawable) textView.getBackground().getCurrent();
                    drawable.setColor((MyApplication.backgroundColor));

                    textView.setLayoutParams(params);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            container.addView(textView);
                        }
                    });

                    textViews[i] = textView;
                } else {
                    alternateSide = true;

                    container.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                    textView = new TextView(activity);

                    textView.setText(uppercaseText ? s1.toUpperCase() : s1);
                    textView.setTextColor(MyApplication.textColor);
                    textView.setTypeface(MyApplication.appTypeface);
                    textView.setTextSize(16f);
                    textView.setSingleLine(false);
                    textView.setBackgroundResource(R.drawable.textview_bg_red_sq);
                    textView.setGravity(Gravity.CENTER);
                    GradientDrawable drawable = (GradientDrawable) textView.getBackground().getCurrent();
                    drawable.setColor((MyApplication.backgroundColor));

                    textView.setLayoutParams(params);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            container.addView(textView);
                        }
                    });
                    textViews[i] = textView;
                }
            } else if (MyApplication.styleIndex == 1) {
                i = 0;
                container.setGravity(Gravity.TOP | Gravity.LEFT);
                textView = new TextView(activity);

                textView.setText(uppercaseText ? s1.toUpperCase() : s1);
                textView.setTextColor(MyApplication.textColor);
                textView.setTypeface(MyApplication.appTypeface);
                textView.setTextSize(16f);
                textView.setSingleLine(false);
                textView.setBackgroundResource(R.drawable.textview_bg_red_sq);
                textView.setGravity(Gravity.CENTER);

                GradientDrawable drawable = (GradientDrawable) textView.getBackground().getCurrent();
                drawable.setColor((MyApplication.backgroundColor));

                textView.setLayoutParams(params);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        container.addView(textView);
                    }
                });
                textViews[i] = textView;
            } else if (MyApplication.styleIndex == 2) {
                i = 0;

                container.setGravity(Gravity.RIGHT | Gravity.TOP);
                textView = new TextView(activity);

                textView.setText(uppercaseText ? s1.toUpperCase() : s1);
                textView.setTextColor(MyApplication.textColor);
                textView.setTypeface(MyApplication.appTypeface);
                textView.setTextSize(16f);
                textView.setSingleLine(false);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.drawable.textview_bg_red_sq);
                textView.setGravity(Gravity.CENTER);
                GradientDrawable drawable = (GradientDrawable) textView.getBackground().getCurrent();
                drawable.setColor((MyApplication.backgroundColor));

                textView.setLayoutParams(params);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        container.addView(textView);
                    }
                });
                textViews[i] = textView;
            } else if (MyApplication.styleIndex == 3) {
                i = 0;
                container.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                textView = new TextView(activity);

                textView.setText(uppercaseText ? s1.toUpperCase() : s1);
                textView.setTextColor(MyApplication.textColor);
                textView.setTypeface(MyApplication.appTypeface);
                textView.setTextSize(16f);
                textView.setSingleLine(false);
                textView.setBackgroundResource(R.drawable.textview_bg_red_sq);
                textView.setGravity(Gravity.CENTER);
                GradientDrawable drawable = (GradientDrawable) textView.getBackground().getCurrent();
                drawable.setColor((MyApplication.backgroundColor));
                textView.setLayoutParams(params);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        container.addView(textView);
                    }
                });
                textViews[i] = textView;
            } else if (MyApplication.styleIndex == 4) {
                i = 0;

                container.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                textView = new TextView(activity);
                textView.setText(uppercaseText ? s1.toUpperCase() : s1);
                textView.setTextColor(MyApplication.textColor);
                textView.setTypeface(MyApplication.appTypeface);
                textView.setTextSize(16f);
                textView.setSingleLine(false);
                textView.setBackgroundResource(R.drawable.textview_bg_red_sq);
                textView.setGravity(Gravity.CENTER);
                GradientDrawable drawable = (GradientDrawable) textView.getBackground().getCurrent();
                drawable.setColor((MyApplication.backgroundColor));
                textView.setLayoutParams(params);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        container.addView(textView);
                    }
                });
                textViews[i] = textView;
            }

            lyricsTextViews = textViews;
        } else if (VideoEditActivity.themeId == 11) {
            // Theme 11 has no styleIndex or alternation logic. It always builds one box centered
            // at the bottom, sized from the screen width.
            int w = activity.getResources().getDisplayMetrics().widthPixels;
            double l;
            LinearLayout.LayoutParams params;
            // Default font for theme 11 whenever textSize is anything other than exactly 12.
            float fontSize = 18f;
            // a text size of 12 selects the smaller box and keeps that size
            if (textSize == 12.0f) {
                // The test is exact float equality, so 12.0001 falls through to the larger box. At
                // 1080 wide, l becomes 720 and the box is about 504 by 216 pixels, since the int
                // casts truncate the double products.
                l = w;
                l = l / 1.5;
                params = new LinearLayout.LayoutParams((int) (l * 0.7), (int) (l * .3));
                fontSize = textSize;
            } else {
                l = w;
                // Larger box: at 1080 wide, 0.7 and 0.3 of the full width give 756 by 324 pixels,
                // and the font stays 18.
                params = new LinearLayout.LayoutParams((int) (l * 0.7), (int) (l * .3));
            }
            // The 30-pixel bottom margin applies to both box sizes and is set here directly, not
            // through a helper.
            params.setMargins(0, 0, 0, 30);
            String s1 = lyricLines.get(0)[currentLine].replace(",", "\n");
            int i = 1;
            // The array is sized with i = 1 and then indexed with i = 0, the same one-slot pattern
            // as themes 6 to 10.
            final TextView[] textViews = new TextView[i];
            i = 0;
            container.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            final TextView textView = new TextView(activity);
            textView.setText(uppercaseText ? s1.toUpperCase() : s1);
            textView.setTextColor(MyApplication.textColor);
            textView.setTypeface(MyApplication.appTypeface);
            textView.setTextSize(fontSize);
            textView.setSingleLine(false);
            // textview_bg_theme4 is used without a tint, so MyApplication.backgroundColor has no
            // effect in this theme.
            textView.setBackgroundResource(R.drawable.textview_bg_theme4);
            textView.setGravity(Gravity.CENTER);

            textView.setLayoutParams(params);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    container.addView(textView);
                }
            });
            textViews[i] = textView;

            lyricsTextViews = textViews;
        }

        // In the per-sub-line themes this is still the array created at the top, which may be
        // empty or hold nulls.
        return lyricsTextViews;
    }

    /**
     * Drops the cached split so the next createLyricViews call reads lyricText again; without it,
     * later edits to lyricText never reach the views. A new list replaces the old one instead of
     * clearing it, so code still holding the previous list keeps its contents.
     */
    public static void resetLyricLines(){
        lyricLines = new ArrayList<>();
    }

}
