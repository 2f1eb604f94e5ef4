/*
 * Collects Glide image header parsers in the order they are added, with both methods synchronized
 * on the instance; getParsers returns the backing list itself, not a copy.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.ArrayList;
import java.util.List;

public final class ImageHeaderParserRegistry {

    public final List<ImageHeaderParser> parsers = new ArrayList<>();

    public synchronized void addParser(ImageHeaderParser parser) {
        this.parsers.add(parser);
    }

    public synchronized List<ImageHeaderParser> getParsers() {
        return parsers;
    }
}
