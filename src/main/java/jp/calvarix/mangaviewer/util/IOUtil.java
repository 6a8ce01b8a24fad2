/*
 * Closes any Closeable without throwing: null is ignored, and an IOException is printed instead of
 * passed on.
 */
package jp.calvarix.mangaviewer.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * 入出力用ユーティリティクラス
 */
public class IOUtil {

	/**
	 * コンストラクタ
	 */
	private IOUtil() {
	}

	/**
	 * ストリームを閉じる。null の場合は何もせず、閉じる際のエラーは出力のみ行う。
	 * @param closeable 閉じる対象
	 */
	public static void close(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
