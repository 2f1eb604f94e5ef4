/*
 * A subtitle with a single event at time zero whose cues never change. getCues returns the same
 * list for any time, and getNextEventTimeIndex returns -1 to say there is no later event to switch
 * to.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.List;

@Deprecated
public final class FixedCuesSeekMap implements Subtitle {
    public final List<Cue> cues;

    public FixedCuesSeekMap(List<Cue> cues) {
        this.cues = cues;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        return -1;
    }

    @Override
    public long getEventTime(int index) {
        return 0L;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        return this.cues;
    }
}
