package com.dravovel.hfyt.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数加密（短信网关、活动页的 token）
 */
public class CryptUtil {

	/** AES 密钥（16 字节） */
	private static final String KEY = "HFYT_token_key16";

	/**
	 * AES/ECB/PKCS5Padding 加密 UTF-8 字节，结果为大写十六进制（可直接放进 URL）
	 */
	public static String aesEncryptParameter(String content) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
			byte[] out = cipher.doFinal(content.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : out) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
