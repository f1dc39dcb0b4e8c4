/*
 * Stand-in for Walle's ChannelReader: reads the channel that a packaging step wrote into the
 * APK Signing Block (id 0x71777777, a JSON object with "channel"). No block, no id, or an
 * unreadable file gives null.
 */
package com.meituan.android.walle;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Finds the central directory's offset through the End Of Central Directory record, then checks
 * the 24 bytes just before it for the signing block's size and magic. It then walks the block's
 * length-prefixed id-value pairs until the channel id appears, and parses that value as JSON. A
 * failure at any step ends in null.
 */
public final class ChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private ChannelReader() {
    }

    public static ChannelInfo get(File apk) {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long centralDir = centralDirectoryOffset(file);
            ByteBuffer footer = read(file, centralDir - 24, 24);
            long blockSize = footer.getLong();
            if (footer.getLong() != MAGIC_LO || footer.getLong() != MAGIC_HI) {
                return null;
            }
            ByteBuffer pairs = read(file, centralDir - blockSize, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                int id = pairs.getInt();
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    JSONObject json = new JSONObject(new String(value, StandardCharsets.UTF_8));
                    Map<String, String> extra = new HashMap<>();
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        if (!"channel".equals(key)) {
                            extra.put(key, json.getString(key));
                        }
                    }
                    return new ChannelInfo(json.optString("channel", null), extra);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /** The End Of Central Directory record is the last 22 bytes plus an optional comment. */
    private static long centralDirectoryOffset(RandomAccessFile file) throws Exception {
        long length = file.length();
        for (int comment = 0; comment <= 0xffff && comment + 22 <= length; comment++) {
            ByteBuffer eocd = read(file, length - 22 - comment, 22);
            if (eocd.getInt(0) == 0x06054b50 && (eocd.getShort(20) & 0xffff) == comment) {
                return eocd.getInt(16) & 0xffffffffL;
            }
        }
        throw new IllegalStateException("not a zip file");
    }

    private static ByteBuffer read(RandomAccessFile file, long at, int size) throws Exception {
        byte[] bytes = new byte[size];
        file.seek(at);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
