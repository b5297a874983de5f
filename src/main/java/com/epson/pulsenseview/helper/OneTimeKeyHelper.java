/*
 * Makes a random one-time key and stores it in the shared SnsContainer; getKey returns a fixed
 * fallback string when no key has been set.
 */
package com.epson.pulsenseview.helper;

import com.epson.pulsenseview.global.Global.SnsContainer;

import java.security.SecureRandom;

public class OneTimeKeyHelper {

	public static String generateKey() {
		int intKey = 1 + new SecureRandom().nextInt(0xFFFF); // 16Bit乱数
		// nextInt gives 0 to 65534, so the key is 1 to 65535 as eight zero-padded digits; for
		// example, 4660 becomes "00004660".
		String strKey = String.format("%08d", intKey);
		setKey(strKey);
		
		return strKey;
	}

	public static String getKey() {
		return SnsContainer.oneTimeKey == null ? "TWITTER_CALLBACK_ONETIMEKEY" : SnsContainer.oneTimeKey;
	}

	public static void setKey(String oneTimeKey) {
		SnsContainer.oneTimeKey = oneTimeKey;
	}

}
