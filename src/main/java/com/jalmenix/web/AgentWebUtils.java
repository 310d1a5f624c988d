package com.jalmenix.web;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * File digests for the download helpers.
 */
public class AgentWebUtils {

    /** Hex digest of the file with the given algorithm ("MD5"), or null if it cannot be read. */
    public static String md5_hash(File file, String algorithm) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] buf = new byte[8192];
            int n;
            // Reads in 8 KB blocks, so a large file is never held in memory whole.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Two lower-case hex digits per byte, so an MD5 gives 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
