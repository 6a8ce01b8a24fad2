/*
 * Checks that Config writes application settings and per-book pages and reads them back in a new
 * instance. It also checks that a broken or partial config.xml is filled with default values. load
 * clears Config's static instance field through reflection and points java.application.path at the
 * test folder. getInstance then builds the settings from that folder, as it does at start-up.
 */
package jp.calvarix.mangaviewer.config;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import jp.calvarix.mangaviewer.config.xml.ApplicationConfig;
import jp.calvarix.mangaviewer.config.xml.BookConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * config.xml とブック毎の設定の保存・読み込みを確認する
 */
public class ConfigTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** 起動時と同じく、新しいインスタンスで指定フォルダの設定を読み込む */
	private Config load(File dir) throws Exception {
		System.setProperty("java.application.path", dir.getPath());
		// Without clearing the field, getInstance would return the instance an earlier test built
		// for another folder.
		Field instance = Config.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return Config.getInstance();
	}

	private void write(File file, String text) throws Exception {
		// The parent folder is created first because Files.write does not create folders.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	@Test
	public void savedSettingsAndBookPageAreReadBack() throws Exception {
		File dir = tmp.getRoot();
		File book = tmp.newFile("vol1.zip");
		Config config = load(dir);
		ApplicationConfig app = config.getApplicationConfig();
		app.getWindow().getPosition().setX(30);
		app.getWindow().getSize().setHeight(700);
		app.getView().setMode(Constants.VIEW_MODE_TWO_RIGHT);
		app.getView().setSort(Constants.SORT_TYPE_NUM);
		app.getView().getScale().setType(Constants.SCALE_TYPE_HEIGHT_MATCH);
		config.saveApplicationConfig();
		BookConfig page = new BookConfig();
		page.setPage(7);
		config.saveBookConfig(page, book);

		config = load(dir);
		app = config.getApplicationConfig();
		assertEquals(30, app.getWindow().getPosition().getX());
		assertEquals(700, app.getWindow().getSize().getHeight());
		assertEquals(Constants.VIEW_MODE_TWO_RIGHT, app.getView().getMode());
		assertEquals(Constants.SORT_TYPE_NUM, app.getView().getSort());
		assertEquals(Constants.SCALE_TYPE_HEIGHT_MATCH, app.getView().getScale().getType());
		assertEquals(7, config.getBookConfig(book).getPage());
		// A book with no saved settings reads back page 1.
		assertEquals(1, config.getBookConfig(tmp.newFile("other.zip")).getPage());
	}

	@Test
	public void brokenConfigGivesDefaults() throws Exception {
		// This truncated XML gives the defaults: position x Integer.MIN_VALUE, size 500 by 400,
		// one-page mode, string sort and match scale.
		write(new File(tmp.getRoot(), "config.xml"), "<applicationConfig><window>");
		ApplicationConfig app = load(tmp.getRoot()).getApplicationConfig();
		assertEquals(Integer.MIN_VALUE, app.getWindow().getPosition().getX());
		assertEquals(500, app.getWindow().getSize().getWidth());
		assertEquals(400, app.getWindow().getSize().getHeight());
		assertEquals(Constants.VIEW_MODE_ONE, app.getView().getMode());
		assertEquals(Constants.SORT_TYPE_STR, app.getView().getSort());
		assertEquals(Constants.SCALE_TYPE_MATCH, app.getView().getScale().getType());
	}

	@Test
	public void missingPartsAreFilledAndPageBelowOneBecomesOne() throws Exception {
		// mode 3 and sort 0 are read as VIEW_MODE_TWO_UP and SORT_TYPE_NONE. The missing window
		// and scale parts are filled with the defaults.
		write(new File(tmp.getRoot(), "config.xml"),
				"<applicationConfig><view><mode>3</mode><sort>0</sort></view></applicationConfig>");
		File book = tmp.newFile("vol2.zip");
		Config config = load(tmp.getRoot());
		ApplicationConfig app = config.getApplicationConfig();
		assertEquals(400, app.getWindow().getSize().getHeight());
		assertEquals(Constants.VIEW_MODE_TWO_UP, app.getView().getMode());
		assertEquals(Constants.SORT_TYPE_NONE, app.getView().getSort());
		assertEquals(Constants.SCALE_TYPE_MATCH, app.getView().getScale().getType());

		BookConfig page = new BookConfig();
		// Page 0 is below the first page, so it reads back as 1.
		page.setPage(0);
		config.saveBookConfig(page, book);
		assertEquals(1, config.getBookConfig(book).getPage());
	}
}
