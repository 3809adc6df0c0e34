/*
 * Stand-in for Walle's channel reader (com.meituan.android.walle), which no registry serves: own
 * code written from the program's caller. Reads the channel that Walle writes into the APK
 * signing block (id 0x71777777, a JSON object with "channel"); null when the APK has none.
 */
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            long eocd = -1;
            for (long p = apk.length() - 22; p >= 0 && p >= apk.length() - 22 - 0xffff; p--) {
                apk.seek(p);
                if (Integer.reverseBytes(apk.readInt()) == 0x06054b50) {
                    eocd = p;
                    break;
                }
            }
            if (eocd < 0) return null;
            apk.seek(eocd + 16);
            long centralDir = Integer.toUnsignedLong(Integer.reverseBytes(apk.readInt()));
            // The signing block ends right before the central directory: its size, then the magic.
            apk.seek(centralDir - 24);
            long blockSize = Long.reverseBytes(apk.readLong());
            byte[] magic = new byte[16];
            apk.readFully(magic);
            if (!"APK Sig Block 42".equals(new String(magic, StandardCharsets.US_ASCII))) return null;
            for (long pos = centralDir - blockSize; pos < centralDir - 24; ) {
                apk.seek(pos);
                long pairSize = Long.reverseBytes(apk.readLong());
                if (Integer.reverseBytes(apk.readInt()) == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[(int) pairSize - 4];
                    apk.readFully(value);
                    return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
                }
                pos += 8 + pairSize;
            }
        } catch (Exception e) {
            // No readable APK or no channel block: the caller falls back to the manifest's channel.
        }
        return null;
    }
}
