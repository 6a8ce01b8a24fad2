/*
 * Hashes a string's UTF-8 bytes with a named MessageDigest algorithm and returns the digest as
 * lowercase hex, two characters per byte.
 */
package jp.calvarix.mangaviewer.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * ハッシュ値取得用ユーティリティクラス
 */
public class HashUtil {

	/**
	 * コンストラクタ
	 */
	private HashUtil() {
	}

	/**
	 * 文字列のハッシュ値を16進数の文字列で取得する
	 * @param text 対象文字列（UTF-8 のバイト列として扱う）
	 * @param algorithm アルゴリズム名（MD5 など）
	 * @return ハッシュ値の16進数文字列
	 */
	public static String getHash(String text, String algorithm) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest(text.getBytes(StandardCharsets.UTF_8))) {
				// %02x pads each byte to two digits and prints a negative byte as unsigned, so -1
				// becomes "ff".
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException ex) {
			throw new IllegalArgumentException(ex);
		}
	}
}
