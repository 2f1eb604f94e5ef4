/*
 * Reads an ICY stream from an upstream source, removing the metadata block that follows each
 * metadataInterval bytes of audio and passing the block's bytes to the listener. read counts
 * bytesUntilMetadata down, never asking upstream for more bytes than remain before the next block;
 * when the count reaches zero it first consumes the block and then resets the count. open and
 * close throw, so the owner of upstream opens and closes it, while the URI and headers come
 * straight from upstream.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.net.Uri;

import java.io.IOException;
import java.util.List;
import java.util.Map;

@Deprecated
public final class IcyMetadataDataSource implements DataSource {
    public final DataSource upstream;

    public final MetadataListener listener;
    public final int metadataInterval;
    /**
     * Stays between 0 and metadataInterval; a value of 0 means the next upstream bytes are a
     * metadata block.
     */
    public int bytesUntilMetadata;
    /**
     * Reused for the single length byte at the start of each metadata block.
     */
    public final byte[] singleByteBuffer;

    public interface MetadataListener {
        void onMetadata(Metadata metadata);
    }

    public IcyMetadataDataSource(DataSource upstream, int metadataInterval, MetadataListener listener) {
        Assertions.checkArgument(metadataInterval > 0);
        this.upstream = upstream;
        this.metadataInterval = metadataInterval;
        this.listener = listener;
        this.singleByteBuffer = new byte[1];
        this.bytesUntilMetadata = metadataInterval;
    }

    @Override
    public final void addTransferListener(TransferListener transferListener) {
        Assertions.checkNotNull(transferListener);
        this.upstream.addTransferListener(transferListener);
    }

    @Override
    public final long open(DataSpec dataSpec) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void close() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Uri getUri() {
        return this.upstream.getUri();
    }

    @Override
    public final Map<String, List<String>> getResponseHeaders() {
        return this.upstream.getResponseHeaders();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (this.bytesUntilMetadata == 0) {
            if (!readMetadata()) {
                // The stream ended before or inside a metadata block, so end of input is reported.
                return -1;
            }
            this.bytesUntilMetadata = this.metadataInterval;
        }

        // Caps the request at the block boundary: with an interval of 8192, 8000 bytes already
        // read and readLength 4096, only 192 bytes are requested.
        int bytesRead = this.upstream.read(buffer, offset, Math.min(this.bytesUntilMetadata, readLength));
        if (bytesRead != -1) {
            this.bytesUntilMetadata -= bytesRead;
        }
        return bytesRead;
    }

    // The length byte counts the metadata block in units of 16 bytes; trailing zero padding is dropped.
    public final boolean readMetadata() throws IOException {
        if (this.upstream.read(this.singleByteBuffer, 0, 1) == -1) {
            return false;
        }
        int metadataOffset = 0;
        // Masking with 255 turns the signed byte into 0 to 255, so a block is at most 255 × 16 =
        // 4080 bytes.
        int bytesRead = this.singleByteBuffer[0] & 255;
        // For example, a length byte of 2 gives a 32-byte block.
        int metadataSize = bytesRead << 4;
        if (metadataSize == 0) {
            // A zero length means this interval carries no metadata; returning true lets the audio
            // continue.
            return true;
        }
        byte[] data = new byte[metadataSize];
        int remaining = metadataSize;
        // Upstream may return fewer bytes than requested, so the loop keeps reading until the
        // block is full.
        while (remaining > 0) {
            int readCount = this.upstream.read(data, metadataOffset, remaining);
            if (readCount == -1) {
                return false;
            }
            metadataOffset += readCount;
            remaining -= readCount;
        }
        // For example, a 32-byte block holding 20 bytes of text followed by zeros leaves
        // metadataSize at 20.
        while (metadataSize > 0 && data[metadataSize - 1] == 0) {
            metadataSize--;
        }
        // A block made only of zeros is consumed without notifying the listener.
        if (metadataSize > 0) {
            this.listener.onMetadata(new Metadata(data, metadataSize));
        }
        return true;
    }
}
