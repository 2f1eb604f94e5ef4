/*
 * Buffers sample bytes in a singly linked chain of fixed-size allocation nodes, each covering an
 * absolute byte range from startPosition up to, but not including, endPosition. Writers call
 * prepareWrite, copy bytes, then call advanceWritePosition; appendFromStream and appendFromBuffer
 * wrap that sequence. Readers walk forward from readNode by absolute position. They first decode
 * an optional encryption header and a supplemental-data length prefix, then copy the payload into
 * the decoder buffer. discardTo frees nodes at the front once they are consumed, rewindTo drops
 * written bytes past a position, and reset hands everything back to the allocator.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

@Deprecated
public class SampleDataQueue {

    public final Allocator allocator;
    public final int allocationSize;
    /**
     * Work space for small header fields; each read first resets it to the length it needs.
     */
    public final ParsableByteArray scratch;

    /**
     * head is the oldest node still held, writeNode receives the next written byte, and readNode
     * is where the next sample read starts searching.
     */
    public AllocationNode head;
    public AllocationNode writeNode;
    public AllocationNode readNode;
    /**
     * Absolute position one past the last written byte; write offsets inside nodes are derived
     * from it.
     */
    public long totalBytesWritten;

    public SampleDataQueue(Allocator allocator) {
        this.allocator = allocator;
        allocationSize = allocator.getIndividualAllocationLength();
        scratch = new ParsableByteArray(32);
        // The first node covers positions 0 to allocationSize and gets no allocation until the
        // first prepareWrite.
        head = new AllocationNode(/* startPosition= */ 0, allocationSize);
        readNode = head;
        writeNode = head;
    }

    public void discardTo(long absolutePosition) {
        // A position of -1 means there is nothing to discard.
        if (absolutePosition == -1) {
            return;
        }

        // Frees each node that ends at or before the position. With allocationSize 100 and
        // position 250, nodes [0,100) and [100,200) are freed and head becomes [200,300). The
        // position must stay within allocated nodes, because detach on the last node returns null.
        while (absolutePosition >= head.endPosition) {
            allocator.release(head.allocation);
            head = head.detach();
        }

        // The reader may still point at a freed node, so it is moved forward to the new head.
        if (readNode.startPosition < head.startPosition) {
            readNode = head;
        }
    }

    public void rewindTo(long absolutePosition) {
        Assertions.checkArgument(absolutePosition <= totalBytesWritten);
        totalBytesWritten = absolutePosition;

        // When the rewind lands beyond head's start, the loop keeps nodes up to the one holding
        // the last kept byte. Example with size 100 and a rewind to 150: the loop stops at
        // [100,200), its successors are released, and an unallocated [200,300) is chained after
        // it. writeNode stays on [100,200). A rewind to exactly 200 would instead make writeNode
        // the new [200,300).
        if (totalBytesWritten != 0 && totalBytesWritten != head.startPosition) {
            AllocationNode lastNodeInPreviousAllocation = head;
            while (totalBytesWritten > lastNodeInPreviousAllocation.endPosition) {
                lastNodeInPreviousAllocation = lastNodeInPreviousAllocation.next;
            }
            // A successor always exists here, because prepareWrite chains one whenever it
            // allocates a node.
            AllocationNode firstNodeToDiscard = Assertions.checkNotNull(lastNodeInPreviousAllocation.next);
            releaseNode(firstNodeToDiscard);
            lastNodeInPreviousAllocation.next = new AllocationNode(lastNodeInPreviousAllocation.endPosition, allocationSize);
            writeNode = totalBytesWritten == lastNodeInPreviousAllocation.endPosition ? lastNodeInPreviousAllocation.next : lastNodeInPreviousAllocation;
            // A reader sitting on the first dropped node is moved to its unallocated replacement.
            if (readNode == firstNodeToDiscard) {
                readNode = lastNodeInPreviousAllocation.next;
            }
        } else {
            // A rewind to 0 or to head's start drops every node and starts a fresh chain at that
            // position.
            releaseNode(head);
            head = new AllocationNode(totalBytesWritten, allocationSize);
            readNode = head;
            writeNode = head;
        }
    }

    public long getTotalBytesWritten() {
        return totalBytesWritten;
    }

    public void readData(DecoderInputBuffer buffer, SampleQueue.SampleExtrasHolder extrasHolder) {
        // The returned node is discarded, so readNode stays put, unlike in readSample.
        readSampleBytes(readNode, buffer, extrasHolder, scratch);
    }

    public final void advanceWritePosition(int bytesWritten) {
        totalBytesWritten += bytesWritten;
        // Writes are capped at the node end by prepareWrite, so totalBytesWritten can reach
        // endPosition but never pass it; reaching it moves writing to the next node.
        if (totalBytesWritten == writeNode.endPosition) {
            writeNode = writeNode.next;
        }
    }

    public final int prepareWrite(int requestedLength) {
        // Allocates lazily and chains an empty successor that starts where this node ends, so
        // advanceWritePosition always has a next node to move to.
        if (writeNode.allocation == null) {
            writeNode.initialize(allocator.allocate(), new AllocationNode(writeNode.endPosition, allocationSize));
        }
        // Returns how much fits in the current node. With node [100,200), 170 bytes written and a
        // request of 50, this gives min(50, 30) = 30.
        return Math.min(requestedLength, (int) (writeNode.endPosition - totalBytesWritten));
    }

    public static AllocationNode readSampleBytes(
            AllocationNode readNode, DecoderInputBuffer buffer, SampleQueue.SampleExtrasHolder extrasHolder, ParsableByteArray scratch) {
        // The encryption header comes first in the sample bytes. Reading it moves
        // extrasHolder.offset past the header and shrinks extrasHolder.size by the same amount.
        if (buffer.isEncrypted()) {
            readNode = readEncryptionInfo(readNode, buffer, extrasHolder, scratch);
        }

        long position = extrasHolder.offset;
        ByteBuffer readBuffer;
        // With supplemental data, a 4-byte length prefix gives the size of the main data. The
        // bytes after the main data go to supplementalData. Example: 100 bytes remaining, prefix
        // 60, so 4 are consumed, 60 go to data, and 36 go to supplementalData.
        if (buffer.hasSupplementalData()) {
            scratch.reset(4);
            readNode = readIntoArray(readNode, position, scratch.getData(), 4);
            int size = scratch.readUnsignedIntToInt();
            position += 4L;
            extrasHolder.offset += 4;
            extrasHolder.size -= 4;

            buffer.ensureSpaceForWrite(size);
            readNode = readIntoBuffer(readNode, position, buffer.data, size);
            position += size;
            extrasHolder.offset += size;
            extrasHolder.size -= size;

            buffer.resetSupplementalData(extrasHolder.size);

            readBuffer = buffer.supplementalData;
        } else {
            buffer.ensureSpaceForWrite(extrasHolder.size);
            readBuffer = buffer.data;
        }

        // Copies the remaining extrasHolder.size bytes starting at the updated offset and returns
        // the node where the next read starts.
        return readIntoBuffer(readNode, extrasHolder.offset, readBuffer, extrasHolder.size);
    }

    /**
     * The header layout is a signal byte, then the IV, then, when subsample encryption is on, a
     * 2-byte subsample count followed by 6 bytes per subsample. Each subsample entry is 2 bytes of
     * clear size and 4 bytes of encrypted size.
     */
    public static AllocationNode readEncryptionInfo(
            AllocationNode readNode, DecoderInputBuffer buffer, SampleQueue.SampleExtrasHolder extrasHolder, ParsableByteArray scratch) {

        long position = extrasHolder.offset;

        scratch.reset(1);
        AllocationNode signalByteNode = readIntoArray(readNode, position, scratch.getData(), 1);
        position += 1;

        byte signalByte = scratch.getData()[0];
        // The top bit of the signal byte flags subsample encryption, and the low 7 bits give the
        // IV length. A signal byte of 0x88 means subsamples are present and the IV is 8 bytes.
        boolean subsampleEncryption = (signalByte & 0x80) != 0;
        int ivSize = signalByte & 0x7F;

        CryptoInfo cryptoInfo = buffer.cryptoInfo;

        // The IV array is zeroed before reading, so an IV shorter than 16 bytes leaves zero bytes
        // after it.
        if (cryptoInfo.iv == null) {
            cryptoInfo.iv = new byte[16];
        } else {
            Arrays.fill(cryptoInfo.iv, (byte) 0);
        }
        AllocationNode sessionInfoNode =
                readIntoArray(signalByteNode, position, cryptoInfo.iv, ivSize);
        position += ivSize;

        AllocationNode subsampleInfoNode;

        int subsampleCount;
        if (subsampleEncryption) {
            scratch.reset(2);
            subsampleInfoNode = readIntoArray(sessionInfoNode, position, scratch.getData(), 2);
            position += 2;
            subsampleCount = scratch.readUnsignedShort();
        } else {
            subsampleInfoNode = sessionInfoNode;
            subsampleCount = 1;
        }

        int[] clearDataSizes = cryptoInfo.numBytesOfClearData;
        // The existing arrays are reused when they are long enough; otherwise larger ones are
        // allocated.
        if (clearDataSizes == null || clearDataSizes.length < subsampleCount) {
            clearDataSizes = new int[subsampleCount];
        }
        int[] encryptedDataSizes = cryptoInfo.numBytesOfEncryptedData;
        if (encryptedDataSizes == null || encryptedDataSizes.length < subsampleCount) {
            encryptedDataSizes = new int[subsampleCount];
        }

        if (subsampleEncryption) {
            int subsampleDataLength = 6 * subsampleCount;
            scratch.reset(subsampleDataLength);
            subsampleInfoNode =
                    readIntoArray(subsampleInfoNode, position, scratch.getData(), subsampleDataLength);
            position += subsampleDataLength;
            scratch.setPosition(0);
            for (int i = 0; i < subsampleCount; i++) {
                clearDataSizes[i] = scratch.readUnsignedShort();
                encryptedDataSizes[i] = scratch.readUnsignedIntToInt();
            }
        } else {
            // Without a subsample table there is one subsample with no clear bytes, and every byte
            // after the header is encrypted. With size 200 and a 9-byte header, that gives 191
            // encrypted bytes.
            clearDataSizes[0] = 0;
            encryptedDataSizes[0] = extrasHolder.size - (int) (position - extrasHolder.offset);
        }

        // Key, mode and block pattern come from extrasHolder.cryptoData, which must be set for an
        // encrypted sample.
        TrackOutput.CryptoData cryptoData = Util.castNonNull(extrasHolder.cryptoData);
        cryptoInfo.set(
                subsampleCount,
                clearDataSizes,
                encryptedDataSizes,
                cryptoData.encryptionKey,
                cryptoInfo.iv,
                cryptoData.cryptoMode,
                cryptoData.encryptedBlocks,
                cryptoData.clearBlocks);

        // Removes the header bytes from offset and size so the caller's payload read starts right
        // after them.
        int bytesRead = (int) (position - extrasHolder.offset);
        extrasHolder.offset += bytesRead;
        extrasHolder.size -= bytesRead;
        return subsampleInfoNode;
    }

    public void readSample(DecoderInputBuffer sampleHolder, SampleQueue.SampleExtrasHolder extrasHolder) {
        // Stores the returned node, so the next sample read starts where this one ended.
        readNode = readSampleBytes(readNode, sampleHolder, extrasHolder, scratch);
    }

    public void reset() {
        // The chain is released before head.reset, because reset asserts that the node holds no
        // allocation.
        releaseNode(head);
        head.reset(/* startPosition= */ 0, allocationSize);
        readNode = head;
        writeNode = head;
        totalBytesWritten = 0;
        // Lets the allocator free memory it no longer needs once everything has been returned.
        allocator.trim();
    }

    public void rewindReadPosition() {
        // Reading restarts from the oldest retained node; getNodeContaining then walks forward to
        // the requested position.
        readNode = head;
    }

    /**
     * Writes at most up to the end of the current node, so it can return fewer bytes than
     * requested. -1 is returned only when end of input is allowed; otherwise end of input throws
     * EOFException.
     */
    public int appendFromStream(DataReader extrasHolder, int length, boolean allowEndOfInput) throws IOException {
        length = prepareWrite(length);
        int bytesAppended = extrasHolder.read(writeNode.allocation.data, writeNode.translateOffset(totalBytesWritten), length);
        if (bytesAppended == -1) {
            if (allowEndOfInput) {
                return -1;
            }
            throw new EOFException();
        }
        advanceWritePosition(bytesAppended);
        return bytesAppended;
    }

    public void appendFromBuffer(ParsableByteArray buffer, int length) {
        // Repeats prepare, copy and advance until all of length is copied, crossing node
        // boundaries as needed.
        while (length > 0) {
            int thisAppendLength = prepareWrite(length);
            buffer.readBytes(writeNode.allocation.data, writeNode.translateOffset(totalBytesWritten),
                    thisAppendLength);
            length -= thisAppendLength;
            advanceWritePosition(thisAppendLength);
        }
    }

    public final void releaseNode(AllocationNode node) {
        // The trailing unallocated node has nothing to return to the allocator.
        if (node.allocation == null) {
            return;
        }
        // Hands the node and its allocated successors back, then unlinks the node.
        allocator.releaseChain(node);
        node.detach();
    }

    public static AllocationNode getNodeContaining(AllocationNode node, long position) {
        // Walks forward to the node whose range holds the position. The position must not be
        // before the starting node or beyond the chain's last node.
        while (position >= node.endPosition) {
            node = node.next;
        }
        return node;
    }

    public static AllocationNode readIntoBuffer(AllocationNode node, long absolutePosition,
                                                ByteBuffer buffer, int length) {
        AllocationNode currentNode = getNodeContaining(node, absolutePosition);
        while (length > 0) {
            // Copies up to the end of the current node each pass. Example with size 100: reading
            // 150 bytes from position 50 copies 50 from [0,100), then 100 from [100,200), and
            // returns [200,300) because the read ended exactly at a node boundary.
            int bytesToCopy = Math.min(length, (int) (currentNode.endPosition - absolutePosition));
            buffer.put(currentNode.allocation.data, currentNode.translateOffset(absolutePosition),
                    bytesToCopy);
            length -= bytesToCopy;
            absolutePosition += bytesToCopy;
            if (absolutePosition == currentNode.endPosition) {
                currentNode = currentNode.next;
            }
        }
        return currentNode;
    }

    public static AllocationNode readIntoArray(AllocationNode node, long absolutePosition,
                                               byte[] target, int length) {
        AllocationNode currentNode = getNodeContaining(node, absolutePosition);

        int bytesRead = 0;
        while (bytesRead < length) {
            // Same node-by-node copy as readIntoBuffer, but bytesRead tracks the write offset in
            // the target array.
            int bytesToCopy =
                    Math.min(length - bytesRead, (int) (currentNode.endPosition - absolutePosition));
            System.arraycopy(
                    currentNode.allocation.data,
                    currentNode.translateOffset(absolutePosition),
                    target,
                    bytesRead,
                    bytesToCopy);
            bytesRead += bytesToCopy;
            absolutePosition += bytesToCopy;
            if (absolutePosition == currentNode.endPosition) {
                currentNode = currentNode.next;
            }
        }

        return currentNode;
    }

    /**
     * Covers absolute positions from startPosition up to endPosition; allocation and next stay
     * null until initialize is called.
     */
    public static final class AllocationNode implements Allocator.Node {

        public long startPosition;
        public long endPosition;
        public Allocation allocation;
        public AllocationNode next;

        public AllocationNode(long startPosition, int allocationLength) {
            reset(startPosition, allocationLength);
        }

        public void reset(long startPosition, int allocationLength) {
            // The range may only change while the node holds no allocation.
            Assertions.checkState(allocation == null);
            this.startPosition = startPosition;
            endPosition = startPosition + allocationLength;
        }

        public int translateOffset(long absolutePosition) {
            // Maps an absolute position to an index in the shared allocation array. With
            // startPosition 200, allocation.offset 64 and position 230, the index is 94.
            return (int) (absolutePosition - startPosition) + allocation.offset;
        }

        /**
         * Clears the allocation and the link, and returns the former successor so callers can keep
         * walking.
         */
        public AllocationNode detach() {
            allocation = null;
            AllocationNode temp = next;
            next = null;
            return temp;
        }

        @Override
        public Allocation getAllocation() {
            return Assertions.checkNotNull(allocation);
        }

        @Override
        public Allocator.Node getNext() {
            // Only allocated successors are reported, so a walk through getNext ends before the
            // trailing empty node.
            boolean hasNext = next != null && next.allocation != null;
            return hasNext ? next : null;
        }

        public void initialize(Allocation allocation, AllocationNode next) {
            this.allocation = allocation;
            this.next = next;
        }
    }
}
