package com.renraro.auth.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text as lower-case hex, for the SDK's signs.
 */
public class MD5Util {

    /** charset null means UTF-8. */
    public static String getMD5String(String text, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(Charset.forName(charset == null ? "UTF-8" : charset)));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps the leading zero: byte 0x0a gives "0a", so the result is always 32
                // characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has to provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
