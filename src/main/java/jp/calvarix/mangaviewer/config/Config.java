/*
 * Lazily created single instance that holds the application settings and per-book settings. On
 * creation it finds the application directory, loads config.xml with JAXB if present, and fills
 * any missing parts with defaults. Book settings are stored as separate XML files in a books
 * subdirectory, each named by an MD5 hash of the book's name and length. Read and write errors are
 * printed rather than thrown, and reads that fail give fresh defaults instead of null.
 */
package jp.calvarix.mangaviewer.config;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import jp.calvarix.mangaviewer.config.xml.ApplicationConfig;
import jp.calvarix.mangaviewer.config.xml.BookConfig;
import jp.calvarix.mangaviewer.config.xml.application.Position;
import jp.calvarix.mangaviewer.config.xml.application.Scale;
import jp.calvarix.mangaviewer.config.xml.application.Size;
import jp.calvarix.mangaviewer.config.xml.application.View;
import jp.calvarix.mangaviewer.config.xml.application.Window;
import jp.calvarix.mangaviewer.util.HashUtil;
import jp.calvarix.mangaviewer.util.IOUtil;

/**
 * 設定管理クラス
 */
public class Config {

	/** コンフィグのインスタンス */
	private static Config instance;

	/** アプリケーションを起動したパス */
	private String applicationPath;
	
	/** アプリケーションの設定情報 */
	private ApplicationConfig applicationConfig;
	
	/** 作品毎の設定情報置き場 */
	private String bookConfigPath;

	
	/**
	 * コンストラクタ
	 */
	private Config() {
		// Loading runs in the constructor, so the instance from getInstance already holds complete
		// application settings.
		init();
	}
	
	/**
	 * 初期化処理
	 */
	private void init() {
		// アプリケーションを起動したパスを参照する
		applicationPath = System.getProperty(
				"java.application.path", 
				new File(new File(".").getAbsolutePath()).getParentFile().getAbsolutePath());
		// Book settings live in a books folder beside config.xml. The folder is created only on
		// save.
		bookConfigPath = new File(applicationPath, "books").getAbsolutePath();

		// アプリケーションの設定ファイルがある場合は、読み込む
		File configFile = new File(applicationPath, "config.xml");
		if (configFile.exists()) {
			// Null here on a parse or I/O error. The check below then replaces it with defaults.
			applicationConfig = readConfig(ApplicationConfig.class, configFile);
		}
		// Runs even when no file was read, so getApplicationConfig never returns null and always
		// has window and view settings.
		checkAppConfig();
	}

	/**
	 * アプリケーションのコンフィグ不正値チェック
	 */
	private void checkAppConfig() {

		if (applicationConfig == null) {
			applicationConfig = new ApplicationConfig();
		}
		
		// 画面サイズ
		Window window = applicationConfig.getWindow();
		if (window == null) {
			window = new Window();
		}
		if (window.getPosition() == null) {
			Position position = new Position();
			position.setX(Integer.MIN_VALUE);
			position.setY(Integer.MIN_VALUE);
			window.setPosition(position);
		}
		if (window.getSize() == null) {
			Size size = new Size();
			// Used only when the stored window has no size: 500 wide, 400 high.
			size.setWidth(500);
			size.setHeight(400);
			window.setSize(size);
		}
		// Stored back because the window object may have just been created above.
		applicationConfig.setWindow(window);
		
		View view = applicationConfig.getView(); 
		// Mode and sort get defaults only when the whole view section is missing. An existing view
		// keeps whatever mode and sort it holds.
		if (view == null) {
			view = new View();
			view.setMode(Constants.VIEW_MODE_ONE);
			view.setSort(Constants.SORT_TYPE_STR);
		}
		// A missing scale is filled in even when the view itself was loaded from file.
		if (view.getScale() == null) {
			Scale scale  = new Scale();
			scale.setMode(Constants.SCALE_TYPE_ORIGINAL);
			scale.setType(Constants.SCALE_TYPE_MATCH);
			view.setScale(scale);
		}
		applicationConfig.setView(view);
	}

	/**
	 * ブックのコンフィグ不正値チェック
	 * @param bookConfig ブックのコンフィグ
	 */
	private void checkBookConfig(BookConfig bookConfig) {
		// Pages start at 1, so a stored 0 or a negative value such as -3 becomes 1.
		if (bookConfig.getPage() < 1) {
			bookConfig.setPage(1);
		}
	}

	/**
	 * XMLファイルから指定クラスの設定情報を読み込む
	 * @param clazz クラス情報
	 * @param file XMLファイル
	 * @return クラスの設定情報
	 */
	@SuppressWarnings("unchecked")
	private <T> T readConfig(Class<T> clazz, File file) {

		BufferedReader reader = null;
		try {
			JAXBContext context = JAXBContext.newInstance(clazz);
			Unmarshaller um = context.createUnmarshaller();
			// Files are always read as UTF-8, matching the encoding saveConfig writes.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			return (T) um.unmarshal(reader);
		} catch (JAXBException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			IOUtil.close(reader);
		}
		// Reached only after an exception. Both callers treat null as "use defaults".
		return null;
	}

	/**
	 * 指定クラスの情報をXMLファイルとして保存する
	 * @param <T> 設定情報クラス
	 * @param config 設定情報
	 * @param file XMLファイル
	 */
	private <T> void saveConfig(T config, File file) {
		BufferedWriter writer = null;
		try {
			// The context is built from the runtime class of the object, so the same method writes
			// both application and book settings.
			JAXBContext context = JAXBContext.newInstance(config.getClass());
			Marshaller m = context.createMarshaller();
			// Opening the stream replaces any existing file at this path.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
			m.marshal(config, writer);
		} catch (JAXBException ex) {
			ex.printStackTrace();
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} finally {
			// Runs on success and failure alike, flushing and closing whatever writer was opened.
			IOUtil.close(writer);
		}
	}

	/**
	 * アプリケーションの設定情報を保存する
	 */
	public void saveApplicationConfig() {
		File saveFile = new File(applicationPath, "config.xml");
		saveConfig(applicationConfig, saveFile);
	}

	/**
	 * ブックの設定情報を保持する
	 * @param bookConfig ブック設定情報
	 * @param file ブックデータ
	 */
	public void saveBookConfig(BookConfig bookConfig, File file) {
		// 保存先フォルダを強制生成する
		File booksDir = new File(bookConfigPath);
		// Creates the books folder and any missing parents before writing, because opening the
		// output stream needs the folder to exist.
		booksDir.mkdirs();
		saveConfig(bookConfig, getBookConfigFile(file));
	}

	/**
	 * アプリケーション設定情報を取得する
	 * @return アプリケーションの設定情報
	 */
	public ApplicationConfig getApplicationConfig() {
		return applicationConfig;
	}

	/**
	 * ブックの設定情報を取得する
	 * @param file ブックデータ
	 * @return 対象ブックの設定情報
	 */
	public BookConfig getBookConfig(File file) {
		File bookConfigFile = getBookConfigFile(file);
		BookConfig bookConfig = null;
		if (bookConfigFile.exists()) {
			bookConfig = readConfig(BookConfig.class, bookConfigFile);
		}
		// 取得できない場合は、新規作成
		if (bookConfig == null) {
			bookConfig = new BookConfig();
		}
		// Applied both to loaded and to new settings, so callers always get a page of at least 1.
		checkBookConfig(bookConfig);
		return bookConfig;
	}

	/**
	 * ブックの設定ファイル名を取得する
	 * @param file ブックデータ
	 * @return 設定ファイル名
	 */
	private File getBookConfigFile(File file) {
		// The key is the file name with its byte length appended, so "vol1.zip" of 1024 bytes
		// hashes "vol1.zip1024". The folder is not part of the key, so files with equal name and
		// length share one settings file.
		String name = HashUtil.getHash(file.getName() + file.length(), "MD5");
		return new File(bookConfigPath, name);
	}

	/**
	 * config制御クラスのインスタンスを取得する
	 * @return config制御クラスのインスタンス
	 */
	public static synchronized Config getInstance() {
		// Synchronized so that concurrent first calls create and load only one instance.
		if (instance == null) {
			instance = new Config();
		}
		return instance;
	}
}
