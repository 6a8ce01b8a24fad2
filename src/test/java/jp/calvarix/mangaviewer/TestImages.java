package jp.calvarix.mangaviewer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * テスト用の画像ファイルを作成する
 */
public class TestImages {

	private TestImages() {
	}

	/**
	 * 指定サイズの PNG 画像を作成する（ページの区別は幅で行う）
	 * @param dir 作成先フォルダ
	 * @param name ファイル名
	 * @param width 幅
	 * @param height 高さ
	 * @return 作成したファイル
	 */
	public static File page(File dir, String name, int width, int height) throws IOException {
		File file = new File(dir, name);
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/**
	 * 幅 10, 20, ... のページを持つフォルダを作成する
	 * @param dir 作成先フォルダ
	 * @param names ページのファイル名
	 * @return フォルダ
	 */
	public static File book(File dir, String... names) throws IOException {
		dir.mkdirs();
		for (int i = 0; i < names.length; i++) {
			page(dir, names[i], 10 * (i + 1), 20);
		}
		return dir;
	}
}
