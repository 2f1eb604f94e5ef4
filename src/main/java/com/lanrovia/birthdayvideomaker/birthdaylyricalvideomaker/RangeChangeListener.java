package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import com.talnedor.videomaker.birthdayvideomaker.seekbar.RangeSeekBar;

/** What a RangeSeekBar reports: a thumb taken (left or right), the range moving, the thumb let go. */
public interface RangeChangeListener {
    void onDraggingChanged(RangeSeekBar rangeSeekBar, boolean isLeft);

    void onRangeUpdated(RangeSeekBar rangeSeekBar, boolean isLeft);

    void onRangeChanged(RangeSeekBar rangeSeekBar, float left, float right, boolean isFromUser);
}
