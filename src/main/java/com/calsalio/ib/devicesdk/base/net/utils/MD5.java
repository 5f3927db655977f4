/*
 * Hex MD5 helpers; encrypt4login chains two encode calls.
 */
package com.calsalio.ib.devicesdk.base.net.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; the request sign is made with it.
     */
    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into the range 0 to 255, so %02x always
                // gives two digits. For example, byte -1 prints as ff and byte 10 as 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The password as the login request sends it: never in plain text, but the MD5 of its MD5
     * joined with the app secret.
     */
    public static String encrypt4login(String password, String appSecret) {
        // The inner call yields 32 hex characters, the secret is appended to them, and the outer
        // hash is again 32 characters.
        return encode(encode(password) + appSecret);
    }
}
