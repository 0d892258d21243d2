/*
 * Finds and reads the APK Signing Block, which sits directly before a ZIP central directory, from
 * an APK on disk. getApkSigningBlock opens the file read-only and locates the End of Central
 * Directory record through ZipUtils. It rejects ZIP64 archives, checks the central directory's
 * offset and size against that record, and passes the offset to findApkSigningBlock. That method
 * reads a 24-byte footer and checks its magic and size, then reads the whole block and compares
 * its leading size with the footer copy. Each failure prints a message and ends in null.
 */
package com.ixtalor.sdk.core.channel;

import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 读取APK签名块
 */
public final class ApkSigningBlock {

    /**
     * 签名块的最小大小
     */
    public static final int APK_SIG_BLOCK_MIN_SIZE = 32;

    /**
     * 签名块尾部魔数的低8字节
     */
    public static final long APK_SIG_BLOCK_MAGIC_LO = 2334950737559900225L;

    /**
     * 签名块尾部魔数的高8字节
     */
    public static final long APK_SIG_BLOCK_MAGIC_HI = 3617552046287187010L;

    /**
     * 获取APK签名块
     *
     * @param baseApk 基础安装包
     * @return ApkSign
     * @throws IOException IO读取异常
     */
    public static ByteBuffer getApkSigningBlock(File baseApk) throws IOException {
        // 判断文件是否正确
        if (baseApk == null || !baseApk.exists() || !baseApk.isFile()) {
            // Bad input returns before any file handle is opened.
            return null;
        }
        // 获取EOCD
        RandomAccessFile baseFile = new RandomAccessFile(baseApk, "r");

        // The finally block closes the file on every return and on any exception.
        try {
            // 获取到EOCD，如果没有则说明不是一个有效的APK安装包
            Pair<ByteBuffer, Long> eocdAndOffsetInFile = getEocd(baseFile);
            if (eocdAndOffsetInFile == null) {
                return null;
            }
            ByteBuffer zipEndOfCentralDirectory = eocdAndOffsetInFile.first;
            long eocdOffset = eocdAndOffsetInFile.second;

            // 是否支持 ZIP64
            if (ZipUtils.isZip64EndOfCentralDirectoryLocatorPresent(baseFile, eocdOffset)) {
                // Only the 32-bit End of Central Directory layout is handled.
                System.out.println("ZIP64 APK not supported");
                return null;
            }

            // 获取到中次目录的偏移量
            long centralDirOffset = getCentralDirOffset(zipEndOfCentralDirectory, eocdOffset);

            // A -1 from getCentralDirOffset reaches this call, and the minimum-size check there
            // turns it into null.
            Pair<ByteBuffer, Long> apkSigningBlockAndOffsetInFile = findApkSigningBlock(baseFile, centralDirOffset);
            return apkSigningBlockAndOffsetInFile != null ? apkSigningBlockAndOffsetInFile.first : null;
        } finally {
            baseFile.close();
        }
    }

    /**
     * 获取最后的目录
     *
     * @param baseFile 基础安装包
     * @return EOCD
     * @throws IOException IO读取异常
     */
    public static Pair<ByteBuffer, Long> getEocd(RandomAccessFile baseFile) throws IOException {
        Pair<ByteBuffer, Long> eocdAndOffsetInFile = ZipUtils.findZipEndOfCentralDirectoryRecord(baseFile);
        if (eocdAndOffsetInFile == null) {
            System.out.println("Not an APK file: ZIP End of Central Directory record not found");
            return null;
        }
        return eocdAndOffsetInFile;
    }

    /**
     * 获取中次目录
     *
     * @param zipEndOfCentralDirectory 最后的目录
     * @param eocdOffset               最后的目录偏移量
     * @return long
     */
    public static long getCentralDirOffset(ByteBuffer zipEndOfCentralDirectory, long eocdOffset) {
        // 获取中次目录的偏移量
        long centralDirOffset = ZipUtils.getZipEocdCentralDirectoryOffset(zipEndOfCentralDirectory);
        // A central directory cannot start after the record that points to it.
        if (centralDirOffset > eocdOffset) {
            System.out.println("ZIP Central Directory offset out of range: " + centralDirOffset
                    + ". ZIP End of Central Directory offset: " + eocdOffset);
            return -1;
        }

        long centralDirSize = ZipUtils.getZipEocdCentralDirectorySizeBytes(zipEndOfCentralDirectory);
        // The central directory must end exactly where the record begins. For example, offset 1000
        // with size 200 requires the record at 1200, and any gap gives -1.
        if (centralDirOffset + centralDirSize != eocdOffset) {
            System.out.println("ZIP Central Directory is not immediately followed by End of Central Directory");
            return -1;
        }

        return centralDirOffset;
    }

    /**
     * 查找签名块
     *
     * @param baseFile        基础安装包
     * @param centralDirOffset Central Directory Offset
     * @return ApkSigningBlock and offsetInFile
     * @throws IOException IO异常
     */
    public static Pair<ByteBuffer, Long> findApkSigningBlock(RandomAccessFile baseFile, long centralDirOffset)
            throws IOException {

        // The smallest block is an 8-byte leading size plus the 24-byte footer, so 32 bytes must
        // precede the central directory.
        if (centralDirOffset < APK_SIG_BLOCK_MIN_SIZE) {
            System.out.println("APK too small for APK Signing Block. ZIP Central Directory offset: "
                    + centralDirOffset);
            return null;
        }

        // Read the magic and offset in file from the footer section of the block:
        //   * uint64:   size of block
        //   * 16 bytes: magic
        ByteBuffer footer = ByteBuffer.allocate(24);
        footer.order(ByteOrder.LITTLE_ENDIAN);
        // The footer is the last 24 bytes before the central directory: an 8-byte size followed by
        // 16 magic bytes.
        baseFile.seek(centralDirOffset - footer.capacity());
        baseFile.readFully(footer.array(), footer.arrayOffset(), footer.capacity());
        // The magic is compared as two little-endian longs read at footer bytes 8 and 16.
        if ((footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO) || (footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI)) {
            System.out.println("No APK Signing Block before ZIP Central Directory");
            return null;
        }

        // Read and compare size fields
        long apkSigBlockSizeInFooter = footer.getLong(0);
        // The stored size excludes the leading 8-byte size field. It must cover at least the
        // 24-byte footer, and adding 8 must still fit in an int for the allocation below.
        if ((apkSigBlockSizeInFooter < footer.capacity())
                || (apkSigBlockSizeInFooter > Integer.MAX_VALUE - 8)) {
            System.out.println("APK Signing Block size out of range: " + apkSigBlockSizeInFooter);
            return null;
        }

        // Adds back the leading size field. For example, a footer size of 4088 gives 4096 bytes
        // starting at centralDirOffset minus 4096.
        int totalSize = (int) (8 + apkSigBlockSizeInFooter);
        long offsetInFile = centralDirOffset - totalSize;
        // A negative start means the stated size is larger than the data before the central
        // directory.
        if (offsetInFile < 0) {
            System.out.println("APK Signing Block offset out of range: " + offsetInFile);
            return null;
        }

        // Read the whole signing block
        ByteBuffer apkSigningBlock = ByteBuffer.allocate(totalSize);
        apkSigningBlock.order(ByteOrder.LITTLE_ENDIAN);
        baseFile.seek(offsetInFile);
        baseFile.readFully(apkSigningBlock.array(), apkSigningBlock.arrayOffset(), apkSigningBlock.capacity());

        // The copy of the size at the block's start must equal the footer copy, or the block is
        // rejected.
        long apkSigBlockSizeInHeader = apkSigningBlock.getLong(0);
        if (apkSigBlockSizeInHeader != apkSigBlockSizeInFooter) {
            System.out.println("APK Signing Block sizes in header and footer do not match: "
                    + apkSigBlockSizeInHeader + " vs " + apkSigBlockSizeInFooter);
            return null;
        }
        // The buffer holds the whole block, both size fields included, in little-endian order with
        // position 0.
        return Pair.create(apkSigningBlock, offsetInFile);
    }


}
