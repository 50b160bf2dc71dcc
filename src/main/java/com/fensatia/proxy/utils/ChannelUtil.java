package com.fensatia.proxy.utils;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * The Walle channel of the installed APK. Walle writes it into the APK Signing Block, which lies
 * just before the central directory, as the ID-value pair 0x71777777 whose value is UTF-8 JSON
 * such as {"channel":"Debug"}.
 */
public class ChannelUtil {
    private static final int WALLE_ID = 0x71777777;
    private static final String MAGIC = "APK Sig Block 42";

    /**
     * @return the channel name, or null when the APK carries none or cannot be read
     */
    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            long centralDirectory = centralDirectoryOffset(apk);
            if (centralDirectory < 32) {
                return null;
            }
            // The block ends with its size (uint64) and the magic; the same size opens it.
            ByteBuffer tail = read(apk, centralDirectory - 24, 24);
            long size = tail.getLong();
            if (!MAGIC.equals(new String(tail.array(), 8, 16, StandardCharsets.US_ASCII))) {
                return null;
            }
            ByteBuffer pairs = read(apk, centralDirectory - size, (int) size - 24);
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                int id = pairs.getInt();
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                if (id == WALLE_ID) {
                    return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
                }
            }
        } catch (Exception e) {
            LogUtil.i("Gamble_Common", "No channel in the APK: " + e);
        }
        return null;
    }

    /** The central directory offset from the end-of-central-directory record, or -1. */
    private static long centralDirectoryOffset(RandomAccessFile apk) throws Exception {
        int length = (int) Math.min(apk.length(), 22 + 0xFFFF);
        ByteBuffer end = read(apk, apk.length() - length, length);
        for (int i = length - 22; i >= 0; i--) {
            if (end.getInt(i) == 0x06054b50 && (end.getShort(i + 20) & 0xFFFF) == length - 22 - i) {
                return end.getInt(i + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int length) throws Exception {
        byte[] bytes = new byte[length];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
