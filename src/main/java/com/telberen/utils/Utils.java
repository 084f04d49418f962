/*
 * Static helpers for random alphanumeric strings, whole-file text I/O, string repetition and
 * first-letter case changes, substring extraction between delimiters, and MD5 digests as hex or
 * Base64. File and digest helpers catch checked exceptions, print them and return null or false
 * instead of throwing.
 */
package com.telberen.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class Utils {
	final static String VEC = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
	private static Random rand = null;
	
	public static String randomString(int length) {
		if (Utils.rand == null) Utils.rand = new Random();
		String ret = "";
		// A length of zero or less skips the loop and returns an empty string.
		for (int i = 0; i < length; i++) {
			ret += VEC.charAt(Utils.rand.nextInt(VEC.length()));
		}
		return ret;
	}
	
	/**
	 * Reads in 1024-byte chunks and decodes the bytes with the platform default charset; a missing
	 * or unreadable file yields null.
	 */
	public static String readTxtfile(File file) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
	        while ((n = in.read(b)) != -1) {
	            out.write(b, 0, n);
	        }
	        
			return out.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static String readTxtfile(String filename) {
		File file = new File(filename);
		return readTxtfile(file);
	}
	
	/**
	 * Returns true once write and flush succeed, even if the later close fails; the text is
	 * encoded in the platform default charset.
	 */
	public static boolean saveTxtfile(String filename, String txt) {
		File file = new File(filename);
		FileOutputStream out = null;
		boolean ret = false;
		try {
			out = new FileOutputStream(file);
			out.write(txt.getBytes());
			out.flush();
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}
	
	public static String repeatString(String tpl, int length) {
		String ret = "";
		for (int i = 0; i < length; i++) ret += tpl;
		return ret;
	}
	
	/**
	 * Requires a non-empty word, since substring(0, 1) needs one character; "hello" becomes
	 * "Hello".
	 */
	public static String firstLetterUpperCase(String word) {
		return word.substring(0, 1).toUpperCase() + word.substring(1);
	}

	public static String firstLetterLowerCase(String word) {
		return word.substring(0, 1).toLowerCase() + word.substring(1);
	}

	/**
	 * For "a[b]c[d]" with "[" and "]" this yields "b": it finds the first head, then the first
	 * tail after it, and returns null if either is absent.
	 */
	public static String getSubString(String str, String head, String tail) {
		String s = null;
	
		int beginPos = str.indexOf(head);
		if (beginPos >= 0) {
			beginPos += head.length();
			int endPos = str.indexOf(tail, beginPos);
			if (endPos >= 0) s = str.substring(beginPos, endPos);
		}
	
		return s;
	}

	/**
	 * Searches backwards from the last tail to the nearest head at or before it, so "a[b]c[d]"
	 * yields "d"; null if either is absent.
	 */
	public static String getSubStringFromLast(String str, String head,
			String tail) {
		String s = null;
		
		int endPos = str.lastIndexOf(tail);
		if (endPos >= 0) {
			int beginPos = str.lastIndexOf(head, endPos);
			if (beginPos >= 0) {
				beginPos += head.length();
				s = str.substring(beginPos, endPos);
			}
		}

		return s;
	}
	
	public static String md5hex(String str) {
		String result = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(str.getBytes());
			final StringBuilder hex = new StringBuilder(hash.length * 2);
			// Bytes widen to signed ints, so masking with 0xFF restores 0..255; values below 0x10
			// get a leading zero, giving 32 hex digits.
			for (int i : hash) {
				if ((i & 0xFF) < 0x10) hex.append("0");
				hex.append(Integer.toHexString(i & 0xFF));
			}
			result = hex.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same MD5 digest as md5hex, but the raw 16 bytes are Base64-encoded instead of written as
	 * hex.
	 */
	public static String base64Md5(String str) {
		String result = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(str.getBytes());
			result = Base64.encode(hash);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}	
}
