package com.dorrotro.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes, always 32 characters; empty input and
     * digest failures both return "".
     */
    public static String md5(String key) {
        // Throws NullPointerException on null key, since only emptiness is checked.
        if (key.isEmpty()) {
            return "";
        }
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            byte[] data=mDigest.digest(key.getBytes("UTF-8"));
            StringBuilder result = new StringBuilder("");
            for (byte b: data){
                // Masking with 0xff turns a signed byte like -1 into 255 ("ff"), and single digits
                // are zero-padded so 0x0a gives "0a".
                String temp=Integer.toHexString(b&0xff);
                if (temp.length()==1){
                    temp="0"+temp;
                }
                result.append(temp);
            }
            return result.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Streams the file through MD5 and returns the hex digest; null, non-file, or any read error
     * yields "" or a partial value.
     */
    public static String md5(File file) {
        String value = "";
        if (null==file || !file.isFile() || !file.exists()) {
            return "";
        }
        FileInputStream in = null;
        // Buffer size only affects how many reads are made, not the resulting digest.
        byte[] buffer = new byte[84];
        int len;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            byte[] data=digest.digest();
            for (byte b: data){
                String temp=Integer.toHexString(b&0xff);
                if (temp.length()==1){
                    temp="0"+temp;
                }
                value=value+temp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so it is released even when reading fails.
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }



}
