/*
 * Computes MD5 digests of strings and files and renders them as lowercase hex, 32 characters for
 * the 16-byte digest. The string and file paths share toHexString, which maps each nibble through
 * hexDigits. string2MD5 builds its hex separately and reads characters as single bytes instead of
 * using a charset.
 */
package com.dalnotra.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class MD5Util {

	
    /**
	 * 密文转换对照表，此处为小写字母。
	 * 
	 */
	static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8','9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 默认的编码方式为UTF-8
	 * 
	 * @param origin
	 * @return
	 * @throws Exception
	 */
	public static String md5(String origin) throws Exception {
		// Fixing UTF-8 here makes the same text give the same digest on any platform default
		// charset.
		return md5(origin, "UTF-8");
	}

	/**
	 * 为防止乱码问题，使用指定字符集的编码方式进行MD5加密
	 * 
	 * @param origin
	 * @param charsetName
	 * @return
	 * @throws Exception
	 */
	public static String md5(String origin, String charsetName)
			throws Exception {
		// An unknown charset name throws here, and a null origin throws before any hashing.
		byte[] bytes = origin.getBytes(charsetName);
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(bytes);
		bytes = md.digest();
		return(toHexString(bytes));
	}

	/**
	 * 获取文件MD5
	 * @param file
	 * @return 文件MD5
	 */
	public static String getFileMD5(File file) {
		// Directories and missing paths return null without opening a stream.
		if (!file.isFile()) {
			return null;
		}

		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			// Reading in 1024-byte chunks keeps the whole file out of memory. Any failure while
			// opening or reading makes the method return null.
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return toHexString(digest.digest());
		}
	
	/**
	 * @param bytes
	 *            将字节数组转换为十六进制字符串
	 * @return
	 */
	private static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < bytes.length; i++) {
			// The byte is widened to int with sign extension, so the mask keeps only the high
			// nibble. For 0xAB this appends 'a', then the next line appends 'b'.
			sb.append(hexDigits[(bytes[i] >>> 4) & 0x0f]);
			sb.append(hexDigits[bytes[i] & 0x0f]);
		}

		return sb.toString();
	}
	public static String string2MD5(String inStr){  
        MessageDigest md5 = null;  
        try{  
            md5 = MessageDigest.getInstance("MD5");  
        }catch (Exception e){  
            e.printStackTrace();  
            return "";  
        }  
        char[] charArray = inStr.toCharArray();  
        byte[] byteArray = new byte[charArray.length];  

        for (int i = 0; i < charArray.length; i++){  
            // Each char keeps only its low 8 bits, so characters above U+00FF do not hash like
            // their UTF-8 bytes.
            byteArray[i] = (byte) charArray[i];  
        }  
        byte[] md5Bytes = md5.digest(byteArray);  
        StringBuffer hexValue = new StringBuffer();  
        for (int i = 0; i < md5Bytes.length; i++)  
        {  
            int val = ((int) md5Bytes[i]) & 0xff;  
            // Integer.toHexString drops leading zeros, so without this padding 0x0a would become
            // "a" instead of "0a".
            if (val < 16){  
                hexValue.append("0");  
            }  
            hexValue.append(Integer.toHexString(val));  
        }  
        return hexValue.toString();  
    } 
	public static void main(String[] args) throws Exception {
		// Prints a sample digest and the current clock.
		System.out.println(md5("admin"));
		System.out.println(System.currentTimeMillis());
		System.out.println(System.currentTimeMillis());
	}
}
