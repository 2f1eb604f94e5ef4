/*
 * Static helpers that take a MediaQueue but do nothing with it; tryAppend ignores all of its
 * arguments and returns false.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import java.util.List;

public final class MediaQueueKt {
    public static void release(MediaQueue queue) {
    }

    public static void setEnabled(MediaQueue queue, boolean enabled) {
    }

    public static void reset(MediaQueue queue) {
    }

    public static boolean tryAppend(MediaQueue queue, long position, QueueEntry entry, List list) {
        return false;
    }
}
