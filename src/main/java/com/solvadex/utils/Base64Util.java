/*
 * Encodes text as UTF-8 Base64 on one line with no wrapping, and writes a byte array to a file
 * path, closing the stream even when the write fails.
 */
package com.solvadex.utils;

import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class Base64Util {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static void byteArrayToFile(byte[] data, String filePath) throws IOException {
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            out.write(data);
        }
    }
}
