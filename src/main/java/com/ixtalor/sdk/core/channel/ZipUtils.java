/*
 * Locates a ZIP file's end-of-central-directory record by scanning the file's tail, and reads
 * fields from it. findZipEndOfCentralDirectoryRecord is called first. Its buffer feeds the two
 * field getters, and its file offset feeds the ZIP64 locator check, which looks at the 20 bytes
 * just before the record. All fields are read little-endian.
 */
package com.ixtalor.sdk.core.channel;

import android.util.Pair;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * ZIP End of Central Directory (EOCD) 读取，字段均为小端序
 */
public final class ZipUtils {

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int ZIP64_EOCD_LOCATOR_SIGNATURE = 0x07064b50;
    private static final int ZIP64_EOCD_LOCATOR_SIZE = 20;
    /** EOCD 不含注释时的大小 */
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_CENTRAL_DIR_SIZE_OFFSET = 12;
    private static final int EOCD_CENTRAL_DIR_OFFSET_OFFSET = 16;
    private static final int EOCD_COMMENT_LENGTH_OFFSET = 20;
    private static final int MAX_COMMENT_SIZE = 0xffff;

    private ZipUtils() {
    }

    /**
     * 查找EOCD
     *
     * @return EOCD（含注释，小端序，position 0）及其在文件中的偏移量；不是ZIP文件时为null
     */
    public static Pair<ByteBuffer, Long> findZipEndOfCentralDirectoryRecord(RandomAccessFile zip) throws IOException {
        long fileSize = zip.length();
        if (fileSize < EOCD_MIN_SIZE) {
            return null;
        }
        // The record sits at the end, followed only by its comment (at most 65535 bytes), so
        // read that tail once and look for the signature whose comment length reaches the end.
        int maxCommentSize = (int) Math.min(fileSize - EOCD_MIN_SIZE, MAX_COMMENT_SIZE);
        ByteBuffer tail = ByteBuffer.allocate(EOCD_MIN_SIZE + maxCommentSize).order(ByteOrder.LITTLE_ENDIAN);
        long tailOffset = fileSize - tail.capacity();
        zip.seek(tailOffset);
        zip.readFully(tail.array());
        // Trying the shortest comment first finds the record nearest the end. A match also needs
        // the record's own comment-length field to equal the bytes left after it, which rejects
        // most signature-like bytes inside a comment. Example: in a 100-byte file the tail is all
        // 100 bytes, and a record without a comment is checked at position 78.
        for (int commentSize = 0; commentSize <= maxCommentSize; commentSize++) {
            int pos = tail.capacity() - EOCD_MIN_SIZE - commentSize;
            if (tail.getInt(pos) == EOCD_SIGNATURE
                    && (tail.getShort(pos + EOCD_COMMENT_LENGTH_OFFSET) & 0xffff) == commentSize) {
                ByteBuffer eocd = ByteBuffer.wrap(Arrays.copyOfRange(tail.array(), pos, tail.capacity()))
                        .order(ByteOrder.LITTLE_ENDIAN);
                return Pair.create(eocd, tailOffset + pos);
            }
        }
        return null;
    }

    /**
     * EOCD 之前是否有 ZIP64 EOCD Locator
     */
    public static boolean isZip64EndOfCentralDirectoryLocatorPresent(RandomAccessFile zip, long eocdOffset) throws IOException {
        long locatorOffset = eocdOffset - ZIP64_EOCD_LOCATOR_SIZE;
        if (locatorOffset < 0) {
            return false;
        }
        zip.seek(locatorOffset);
        // readInt reads big-endian, so the bytes are reversed before comparing with the
        // little-endian signature; the file pointer is left just after the four bytes read.
        return Integer.reverseBytes(zip.readInt()) == ZIP64_EOCD_LOCATOR_SIGNATURE;
    }

    /**
     * 中央目录的偏移量（EOCD 偏移 16，无符号 32 位）
     */
    public static long getZipEocdCentralDirectoryOffset(ByteBuffer eocd) {
        return readUInt32(eocd, EOCD_CENTRAL_DIR_OFFSET_OFFSET);
    }

    /**
     * 中央目录的大小（EOCD 偏移 12，无符号 32 位）
     */
    public static long getZipEocdCentralDirectorySizeBytes(ByteBuffer eocd) {
        return readUInt32(eocd, EOCD_CENTRAL_DIR_SIZE_OFFSET);
    }

    private static long readUInt32(ByteBuffer eocd, int offset) {
        // A duplicate has its own byte order and position, so the caller's buffer is untouched.
        // The offset counts from the buffer's current position, and masking keeps values above
        // 2^31 positive: int -1 gives 4294967295.
        ByteBuffer le = eocd.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        return le.getInt(eocd.position() + offset) & 0xffffffffL;
    }
}
