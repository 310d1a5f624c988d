/*
 * Encrypts and decrypts strings with DES in ECB mode without cipher padding, using Base64 on both
 * sides. Encoding Base64-encodes the text, pads it with spaces to a multiple of eight characters,
 * encrypts, Base64-encodes the result and prefixes an eight-character version tag; decoding strips
 * that tag, reverses the steps and trims the padding. Both directions derive the key the same way
 * through fill8 and initKey.
 */
package com.dorrotro.android.utils;

import com.dorrotro.android.data.log.LogManager;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.jivesoftware.smack.util.stringencoder.Base64;

public class DesBase64 {
    private static final String LOG_TAG = "DesBase64";

    /*
    对字符串加密
     */
    public static String EncodeString_ver1(String str,String strKey)throws Exception
    {
        Key k = initKey(fill8(strKey));
        // Padding is needed because the cipher adds none; a 13-character Base64 string gains 3
        // spaces to reach 16 bytes.
        String s =Base64.encodeToString(encryptByte(fill8(base64encode(str)).getBytes("utf-8"),k));
        LogManager.d(LOG_TAG, "EncodeString_ver1 bs" + s);
        s = "00000001"+s;

        return s;
    }

    /*
    对字符串解密
     */
    public static String DecodeString_ver1(String str,String strKey)throws Exception
    {
        // Drops the eight-character tag added by EncodeString_ver1; input shorter than eight
        // characters throws.
        str = str.substring(8);
        LogManager.d(LOG_TAG, "DecodeString_ver1 "+ str);
        Key k = initKey(fill8(strKey));
        byte[] bs = decryptByte(Base64.decode(str),k);
        // trim removes the spaces fill8 added; they are not Base64 characters, so the remaining
        // text decodes back to the original.
        String s = new String(bs, "utf-8").trim();
        return new String(Base64.decode(s),"utf-8");
    }
/*
base64转码
 */
    public static String base64encode(String s)throws Exception {

        return Base64.encodeToString(s.getBytes("utf-8"));
    }



    /*
    使用密钥key 加密数据
    @param key 密钥
    @param data 原始字节数组
     */
    public static   byte[] encryptByte(byte[] data, Key key) {
        Cipher cipher = null;
        try {
            // With no padding, doFinal fails unless the data is a multiple of 8 bytes, and that
            // failure is rethrown unchecked.
            cipher = Cipher.getInstance("DES/ECB/NOPADDING");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
        }
    }
    /*
    使用密钥key 解密数据
    @param key 密钥
    @param data 原始字节数组
     */
    public static   byte[] decryptByte(byte[] data, Key key) {
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("DES/ECB/NOPADDING");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
        }
    }

    /*
     获取8的整数倍字符串 用空格填充
    */
    public static String fill8(String s)throws Exception
    {
        // Length 13 gives 13 % 8 = 5, so 3 spaces are added; length 16 gives 0 and nothing is
        // added.
        int a= s.length()%8;
        if(a > 0)
        {
            a = 8-a;
        }
        for(int i=0;i<a;i++)
        {
            s = s+" ";
        }
        return s;
    }
    /*
    获取8字节长度密钥
    @param key 字符串
    @return 密钥
     */
    public static   Key initKey(String key) throws Exception {
        // Bytes past the eighth are ignored, so keys sharing their first eight UTF-8 bytes act
        // alike.
        byte[] bs = key.getBytes("utf-8");
        byte[] buf = new byte[8];
        for (int i = 0; i < 8 && i < bs.length; i++) {
            buf[i] = bs[i];
        }
        return new SecretKeySpec(buf, "DES");
    }
}
