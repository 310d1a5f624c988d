/*
 * Turns text or file contents into a lowercase hexadecimal digest using any algorithm name
 * MessageDigest accepts, such as MD5 or SHA-256. Both overloads return an empty string rather than
 * throwing when the algorithm is unknown.
 */
package com.dorrotro.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

	/**
	 * 计算文本内容的哈希值
	 *
	 * @param string  要进行哈希运算的文本内容
	 * @param algorithm MessageDigest 支持的算法 ('MD5', 'SHA1', 'SHA256')
	 * @return hashcode 生成MD5或者 SHA256值
	 */
	public static String hash(String string, String algorithm) {
		String result = "";
		// An empty input returns "" without hashing; a null string throws NullPointerException at
		// isEmpty.
		if (!string.isEmpty()) {
			try {
				MessageDigest md = MessageDigest.getInstance(algorithm);
				byte[] bytes = md.digest(string.getBytes("UTF-8"));
				for (byte b : bytes) {
					// b & 0xFF turns the signed byte into 0..255, so -1 prints as ff; single
					// digits get a leading 0 (5 becomes 05) so that every byte takes exactly two
					// characters.
					String hexValue = Integer.toHexString(b & 0xFF);
					if(hexValue.length()==1){
						hexValue = "0" + hexValue;
					}
					result += hexValue;
				}
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 计算目标文件的哈希值
	 *
	 * @param file
	 *            完整文件名
	 * @param algorithm
	 *            使用的算法 MessageDigest所支持的算法 ('MD5', 'SHA1', 'SHA256')
	 * @return
	 */
	public static String hash(File file, String algorithm) {
		String result = "";

		// A null file, a missing path or a directory gives ""; read errors are printed and also
		// leave the result empty.
		if (file != null && file.isFile() && file.exists()) {
			FileInputStream fis = null;
			byte[] byteHash = null;
			try {
				MessageDigest md = MessageDigest.getInstance(algorithm);
				fis = new FileInputStream(file);
				// The chunk size of 84 bytes only changes how many update calls are made, not the
				// digest.
				byte[] buffer = new byte[84];
				int len = -1;
				while ((len = fis.read(buffer)) != -1) {
					md.update(buffer, 0, len);
				}
				byteHash = md.digest();

				for (byte hash : byteHash){
					String hexValue = Integer.toHexString(hash & 0xFF);
					if(hexValue.length()==1){
						hexValue = "0" + hexValue;
					}
					result += hexValue;
				}
				

			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

}
