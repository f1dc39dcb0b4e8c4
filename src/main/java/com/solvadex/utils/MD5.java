package com.solvadex.utils;

import java.security.MessageDigest;

public class MD5 {

    /**
     * Lower-case hex MD5 of the bytes; null if the digest is unavailable.
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
