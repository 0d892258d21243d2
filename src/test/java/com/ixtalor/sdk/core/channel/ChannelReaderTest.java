/*
 * Checks which source ChannelReader takes the channel record from when the app's APK carries
 * several. The order is an APK Signing Block entry, then META-INF/sdk_package.properties, then the
 * zip comment, then a default Channel. apk builds a small zip holding the chosen sources, install
 * points the application's sourceDir at it, and results are compared through Channel.toString.
 */
package com.ixtalor.sdk.core.channel;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import com.galdalor.sdk.common.storage.UserSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Job 33: the channel record of the app's own APK file (signing block, properties file, zip comment). */
@RunWith(RobolectricTestRunner.class)
public class ChannelReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void session() {
        // UserSession gets the application before each test; install later edits that same
        // application's sourceDir.
        UserSession.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signingBlockComesFirst() throws Exception {
        // All three sources carry different ids (101, 202, 303), so the result shows which one
        // won.
        install(apk("block.apk", json("101"), json("202"), json("303")));
        assertEquals(record("101"), ChannelReader.with().getChannel().toString());
    }

    @Test
    public void thenPropertiesFileThenZipCommentThenDefault() throws Exception {
        // Dropping one source at a time shows the rest of the order: properties over comment,
        // comment over the default.
        assertEquals(record("202"), fresh(apk("props.apk", null, json("202"), json("303"))).toString());
        assertEquals(record("303"), fresh(apk("comment.apk", null, null, json("303"))).toString());
        assertEquals(new Channel().toString(), fresh(apk("none.apk", null, null, null)).toString());
    }

    private static String json(String promoteId) {
        // For promote id 101 this string is 58 bytes long, the value length traced in
        // withSigningBlock.
        return "{\"promote_id\":\"" + promoteId + "\",\"promote_account\":\"acc\",\"version\":\"2\"}";
    }

    private static String record(String promoteId) {
        return new Channel(promoteId, "acc", "2").toString();
    }

    private static void install(File apk) {
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
    }

    /** with() reads once per process, so the other cases read through a new reader. */
    private static Channel fresh(File apk) throws Exception {
        install(apk);
        Constructor<ChannelReader> c = ChannelReader.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance().getChannel();
    }

    /**
     * The dex entry keeps the zip non-empty, and the properties entry is added only when
     * properties is given. The comment lands in the end-of-central-directory record.
     */
    private File apk(String name, String block, String properties, String comment) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[16]);
            if (properties != null) {
                zip.putNextEntry(new ZipEntry("META-INF/sdk_package.properties"));
                zip.write(properties.getBytes(UTF_8));
            }
            zip.setComment(comment);
        }
        byte[] b = bytes.toByteArray();
        File f = tmp.newFile(name);
        // The signing block is spliced in only when block is non-null.
        Files.write(f.toPath(), block == null ? b : withSigningBlock(b, block.getBytes(UTF_8)));
        return f;
    }

    /** Inserts an APK Signing Block (size, one id-value pair, size, magic) before the central directory. */
    private static byte[] withSigningBlock(byte[] zip, byte[] value) {
        // For the 58-byte value the buffer holds 8 + 12 + 58 + 24 = 102 bytes. Both size fields
        // say 94, everything after the leading size, and the pair length 62 covers the 4-byte id
        // plus the value.
        ByteBuffer block = ByteBuffer.allocate(8 + 12 + value.length + 24).order(ByteOrder.LITTLE_ENDIAN);
        long size = block.capacity() - 8;
        block.putLong(size).putLong(4 + value.length).putInt(0x7e57).put(value).putLong(size)
                .putLong(ApkSigningBlock.APK_SIG_BLOCK_MAGIC_LO).putLong(ApkSigningBlock.APK_SIG_BLOCK_MAGIC_HI);
        ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // Scans back from 22 bytes before the end, the shortest end record, to its signature, so a
        // zip comment of any length is skipped.
        int eocd = zip.length - 22;
        while (in.getInt(eocd) != 0x06054b50) {
            eocd--;
        }
        // Offset 16 of the end record holds the central directory's start offset.
        int cd = in.getInt(eocd + 16);
        ByteBuffer out = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        // The block goes between the last entry's data and the central directory.
        out.put(zip, 0, cd).put(block.array()).put(zip, cd, zip.length - cd);
        // The central directory moved by the block's size, so the offset in the shifted end record
        // grows by the same amount: with the 102-byte block, cd becomes cd + 102.
        return out.putInt(eocd + block.capacity() + 16, cd + block.capacity()).array();
    }
}
