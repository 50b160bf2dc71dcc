/*
 * Checks how the SDK's application hooks read their configuration: the package id from the config,
 * and debug mode forced by a Walle channel of Debug in the APK. apk builds a minimal zip and, when
 * given a channel, inserts an APK signing block holding one id-value pair just before the central
 * directory. It then moves the directory offset to match.
 */
package com.fensatia.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fensatia.proxy.utils.LogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BootTest {
    @Test
    public void applicationLifecycleLoadsTheConfig() {
        Application app = RuntimeEnvironment.getApplication();
        GambleSDK.getInstance().onApplicationAttachBaseContext(app, app);
        GambleSDK.getInstance().onApplicationCreate(app);

        assertEquals("1001", GambleSDK.getInstance().getPackageID());
    }

    @Test
    public void aWalleDebugChannelForcesDebugMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().sourceDir = apk("{\"channel\":\"Debug\"}");
        GambleSDK.getInstance().onApplicationAttachBaseContext(app, app);
        // A Debug channel turns debug mode on.
        assertTrue(LogUtil.getDebugMode());

        app.getApplicationInfo().sourceDir = apk(null);
        GambleSDK.getInstance().onApplicationAttachBaseContext(app, app);
        // Without a channel block, debug mode follows the config, which says false.
        assertFalse("the config says false", LogUtil.getDebugMode());
    }

    /** A small zip; with a channel, Walle's pair sits in a signing block before its central directory. */
    private static String apk(String channel) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(new byte[]{1, 2, 3});
        }
        byte[] bytes = zip.toByteArray();
        ByteBuffer end = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // With no zip comment, the end record is the last 22 bytes, and its central-directory
        // offset sits 16 bytes in, which is 6 bytes from the end.
        int centralDirectory = end.getInt(bytes.length - 6);
        byte[] block = new byte[0];
        if (channel != null) {
            byte[] value = channel.getBytes(StandardCharsets.UTF_8);
            // The block size counts the pair (an 8-byte length, a 4-byte id and the value) plus
            // the trailing 8-byte size and 16-byte magic, but not the leading size field. For the
            // 19-byte channel here that is 12 + 19 + 24 = 55, and the buffer is 63 bytes.
            long size = 12 + value.length + 24;
            block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN)
                    .putLong(size).putLong(4 + value.length).putInt(0x71777777).put(value)
                    .putLong(size).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII)).array();
        }
        // The directory now starts block.length bytes later (63 in the channel case), so the end
        // record must point there.
        end.putInt(bytes.length - 6, centralDirectory + block.length);
        File file = File.createTempFile("walle", ".apk");
        file.deleteOnExit();
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        // Writes the entries, then the block, then the central directory and end record.
        apk.write(bytes, 0, centralDirectory);
        apk.write(block);
        apk.write(bytes, centralDirectory, bytes.length - centralDirectory);
        Files.write(file.toPath(), apk.toByteArray());
        return file.getPath();
    }
}
