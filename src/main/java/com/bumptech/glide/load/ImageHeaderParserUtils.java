/*
 * Asks a list of image header parsers, one after another, for an image's orientation or type, and
 * returns the first definite answer. There are three kinds of source: a rewindable file
 * descriptor, an InputStream, or a ByteBuffer. Each public method wraps its source in an
 * OrientationReader or TypeReader callback that runs one parser and then restores the source to
 * where it started. The Internal loops depend on that restore, so every parser in turn reads the
 * same header bytes. A null source returns the not-found value without asking any parser.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ByteArrayPool;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.IoUtils;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.RecyclingInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderParserUtils {

    /**
     * Gives each parser a new FileInputStream over the rewound descriptor, so bytes read by one
     * parser never move the position the next parser starts from.
     */
    public static int getOrientation(
            List<ImageHeaderParser> parsers,
            final ParcelFileDescriptorRewinder rewinder,
            final ByteArrayPool byteArrayPool) throws IOException {
        return getOrientationInternal(
                parsers,
                new OrientationReader() {
                    @Override
                    public int getOrientation(ImageHeaderParser parser) throws IOException {
                        // Declared outside the try so the finally block can release it; if opening
                        // the stream or building the wrapper throws, it is still null and release
                        // is skipped.
                        RecyclingInputStream is = null;
                        try {
                            is = new RecyclingInputStream(
                                    new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                            return parser.getOrientation(is, byteArrayPool);
                        } finally {
                            if (is != null) {
                                is.release();
                            }
                            // Calls rewindAndGet again after release, inside finally, so the
                            // descriptor is rewound even when the parser threw.
                            rewinder.rewindAndGet();
                        }
                    }
                });
    }

    /**
     * A null stream gives -1 straight away, and no parser is asked.
     */
    public static int getOrientation(
            List<ImageHeaderParser> parsers, InputStream is, final ByteArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }
        // Streams that cannot mark are wrapped before mark is called, because every parser attempt
        // ends by resetting to this mark.
        if (!is.markSupported()) {
            is = new RecyclingInputStream(is, byteArrayPool);
        }
        // The final copy is needed because the anonymous reader captures it, and is may have been
        // reassigned just above.
        final InputStream stream = is;
        // Allow each parser to read up to 5 MB before the stream is reset.
        stream.mark(5242880);

        return getOrientationInternal(
                parsers,
                new OrientationReader() {
                    @Override
                    public int getOrientation(ImageHeaderParser parser) throws IOException {
                        try {
                            return parser.getOrientation(stream, byteArrayPool);
                        } finally {
                            // Resets in finally so the next parser starts at the marked byte even
                            // after an exception; under the InputStream contract, reset can throw
                            // if a parser read past the mark limit.
                            stream.reset();
                        }
                    }
                });
    }

    /**
     * A null buffer gives -1 straight away, and no parser is asked.
     */
    public static int getOrientation(
            List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer, final ByteArrayPool byteArrayPool) throws IOException {
        if (byteBuffer == null) {
            return -1;
        }

        return getOrientationInternal(
                parsers,
                new OrientationReader() {
                    @Override
                    public int getOrientation(ImageHeaderParser parser) throws IOException {
                        try {
                            return parser.getOrientation(byteBuffer, byteArrayPool);
                        } finally {
                            // Rewinds in finally so the next parser reads the buffer from its
                            // start again.
                            IoUtils.rewind(byteBuffer);
                        }
                    }
                });
    }

    /**
     * Tries the parsers in list order and returns the first result other than -1. For example, if
     * parser A returns -1 and B returns 6, the result is 6 and any parsers after B are not called.
     * An empty list returns -1, and an IOException from any reader ends the loop and propagates.
     */
    public static int getOrientationInternal(
            List<ImageHeaderParser> parsers, OrientationReader callback)
            throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            int result = callback.getOrientation(parser);
            if (result != -1) {
                return result;
            }
        }

        return -1;
    }

    /**
     * Follows the same open, release and rewind steps for each parser as the descriptor
     * orientation method, but parser.getType is called without the pool.
     */
    public static ImageHeaderParser.ImageType getType(
            List<ImageHeaderParser> parsers,
            final ParcelFileDescriptorRewinder rewinder,
            final ByteArrayPool byteArrayPool) throws IOException {
        return getTypeInternal(
                parsers,
                new TypeReader() {
                    @Override
                    public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
                        RecyclingInputStream is = null;
                        try {
                            is = new RecyclingInputStream(
                                    new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                            return parser.getType(is);
                        } finally {
                            if (is != null) {
                                is.release();
                            }
                            rewinder.rewindAndGet();
                        }
                    }
                });
    }

    /**
     * A null stream gives UNKNOWN straight away, and no parser is asked.
     */
    public static ImageHeaderParser.ImageType getType(
            List<ImageHeaderParser> parsers, InputStream is, final ByteArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!is.markSupported()) {
            is = new RecyclingInputStream(is, byteArrayPool);
        }
        final InputStream stream = is;
        // Allow each parser to read up to 5 MB before the stream is reset.
        stream.mark(5242880);

        return getTypeInternal(
                parsers,
                new TypeReader() {
                    @Override
                    public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
                        try {
                            return parser.getType(stream);
                        } finally {
                            stream.reset();
                        }
                    }
                });
    }

    /**
     * Takes no pool, because only the buffer is passed to parser.getType.
     */
    public static ImageHeaderParser.ImageType getType(
            List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        return getTypeInternal(
                parsers,
                new TypeReader() {
                    @Override
                    public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
                        try {
                            return parser.getType(byteBuffer);
                        } finally {
                            IoUtils.rewind(byteBuffer);
                        }
                    }
                });
    }

    /**
     * The same first-answer loop as getOrientationInternal, with UNKNOWN as the not-found value;
     * an empty list returns UNKNOWN.
     */
    public static ImageHeaderParser.ImageType getTypeInternal(
            List<ImageHeaderParser> parsers, TypeReader callback)
            throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            ImageHeaderParser.ImageType type = callback.getType(parser);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }

        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Each implementation in this class restores its source in a finally block, so the loop can
     * hand the same source to the next parser.
     */
    public interface TypeReader {
        ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Implementations return -1 when the parser gives no answer, which tells
     * getOrientationInternal to try the next parser.
     */
    public interface OrientationReader {
        int getOrientation(ImageHeaderParser parser) throws IOException;
    }
}
