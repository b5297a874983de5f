/*
 * Obscures text by XOR-ing its bytes with a cyclically repeated key and Base64-encoding the
 * result, and restores it by Base64-decoding and XOR-ing with the same key, since XOR with the
 * same byte twice gives back the original.
 */
package com.epson.pulsenseview.utility;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Tools {
	/**
	 * 復号処理
	 * 与えられた文字列を復号する
	 * 
	 * @param string 復号化する文字列
	 * @param damy XOR に使うキー文字列
	 */
	public static String xorDecryption(String string , String damy){
		String dst = null;
		byte[] src = Base64.decode(string.getBytes() , Base64.DEFAULT);
		byte[] key = damy.getBytes();
		for(int i = 0 ; i <src.length ; i++){
			// With a 3-byte key, byte 3 reuses key byte 0; an empty key makes the modulo throw
			// ArithmeticException.
			src[i] = (byte) (src[i] ^ key[i % key.length]);
		}
		try {
			dst = new String(src, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return dst;		
	}
	
	/**
	 * 暗号処理
	 * 与えられた文字列を暗号する
	 * 
	 * @param string 暗号化する文字列
	 * @param damy XOR に使うキー文字列
	 */
	public static String  xorEecryption(String string , String damy){
		byte[] src = string.getBytes();
		byte[] dst = string.getBytes();
		xor(src ,dst, damy.getBytes());
		String base = Base64.encodeToString(dst, Base64.NO_WRAP) ;
		
		return base;
	}
	
	 private static void xor(byte[] src, byte[] dst, byte[] key) {
		    for (int i = 0, srcLen = src.length; i < srcLen; i++) {
		        dst[i] = (byte) (src[i] ^ key[i % key.length]);
		    }
		}
}
