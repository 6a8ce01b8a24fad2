/*
 * Starts the application through MangaViewerWrap.main, with its settings folder taken from the
 * java.application.path property, and waits for the main window to show. It then lets screen tests
 * work the window's components by their names. Reads of Swing state go through onEdt. An action
 * that may open a modal dialog is begun with start, which leaves the test thread free to find that
 * dialog (waitForDialog), work it (choose) and then await the returned latch. After each step,
 * idle drains the event queue so the next check sees the updated screen. The polling loops try 200
 * times, 50 ms apart, for about 10 seconds, then fail with AssertionError.
 */
package jp.calvarix.mangaviewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/**
 * 画面のテスト用に、README の起動と同じくアプリケーションを起動し、画面部品を名前で操作する
 */
public class ViewerTestSupport {

	private ViewerTestSupport() {
	}

	/**
	 * MangaViewerWrap からアプリケーションを起動し、メイン画面の表示を待つ
	 * @param appDir 設定ファイルの置き場
	 * @return メイン画面
	 */
	public static JFrame launch(File appDir) throws Exception {
		// Set before main runs, so the launched application uses appDir as its settings folder.
		System.setProperty("java.application.path", appDir.getPath());
		MangaViewerWrap.main(new String[0]);
		for (int i = 0; i < 200; i++) {
			// 作成途中のフレームを見ないよう、イベントディスパッチスレッドで探す
			JFrame shown = onEdt(() -> {
				for (Frame frame : Frame.getFrames()) {
					// A showing JFrame that has a menu bar counts as the main window; a frame
					// without one is passed over.
					if (frame.isShowing() && frame instanceof JFrame && ((JFrame) frame).getJMenuBar() != null) {
						return (JFrame) frame;
					}
				}
				return null;
			});
			if (shown != null) {
				idle();
				return shown;
			}
			// 200 tries of 50 ms each give the window about 10 seconds to appear.
			Thread.sleep(50);
		}
		throw new AssertionError("main window did not show");
	}

	/** イベントディスパッチスレッドで実行し、結果を返す */
	public static <T> T onEdt(Callable<T> task) throws Exception {
		// Carries the task's result from the event dispatch thread back to the caller. A checked
		// exception is wrapped in RuntimeException, which invokeAndWait then reports as
		// InvocationTargetException.
		final AtomicReference<T> result = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return result.get();
	}

	/** 待機中の描画等のイベントを処理し終えるまで待つ */
	public static void idle() throws Exception {
		// Each empty invokeAndWait returns only after every event queued ahead of it has run.
		// Three rounds also drain events that those events queue in turn.
		for (int i = 0; i < 3; i++) {
			SwingUtilities.invokeAndWait(() -> { });
		}
	}

	/** 名前で部品を探す（メニューの中も探す） */
	@SuppressWarnings("unchecked")
	public static <T extends Component> T find(Component root, String name) {
		return (T) search(root, c -> name.equals(c.getName()));
	}

	/** 指定の型の部品を探す */
	public static <T> T findType(Component root, Class<T> type) {
		return type.cast(search(root, type::isInstance));
	}

	/** 条件に合う部品を、メニューの中も含めて探す */
	private static Component search(Component root, Predicate<Component> match) {
		if (match.test(root)) {
			return root;
		}
		// A JMenu's items are not among its getComponents, so getMenuComponents is used to reach
		// them. The walk is depth-first, the root is tested first, and the first match wins.
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
				: root instanceof Container ? ((Container) root).getComponents() : new Component[0];
		for (Component child : children) {
			Component found = search(child, match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * 部品での操作をイベントディスパッチスレッドで開始し、モーダル画面の間もテストを続けられるようにする
	 * @return 操作が終わると 0 になるラッチ
	 */
	public static CountDownLatch start(Runnable action) {
		final CountDownLatch done = new CountDownLatch(1);
		// invokeLater does not block the test thread while a modal dialog opened by the action is
		// up. The latch drops only after the action returns. If the action throws, it never drops,
		// and await fails after 20 seconds.
		SwingUtilities.invokeLater(() -> {
			action.run();
			done.countDown();
		});
		return done;
	}

	/** ボタン・メニューを押し、その処理（読み込みダイアログを含む）が終わるまで待つ */
	public static void click(AbstractButton button) throws Exception {
		await(start(button::doClick));
	}

	public static void await(CountDownLatch done) throws Exception {
		// Gives the action up to 20 seconds, including the time any dialog it opened stays open.
		if (!done.await(20, TimeUnit.SECONDS)) {
			throw new AssertionError("the action did not end");
		}
		idle();
	}

	/** 指定の型の部品を持つ、表示中のダイアログを待つ */
	public static JDialog waitForDialog(Class<?> type) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				// A dialog is recognised by a component of the given type inside it, for example a
				// JFileChooser.
				if (window.isShowing() && window instanceof JDialog && findType(window, type) != null) {
					idle();
					return (JDialog) window;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("dialog did not show: " + type.getSimpleName());
	}

	/** 画像を指定のボタンでクリックする */
	public static void clickPicture(JFrame frame, int button) throws Exception {
		Component panel = find(frame, "imagePanel");
		onEdt(() -> {
			// This is a single click at (5, 5) with no modifier keys, using the given button such
			// as MouseEvent.BUTTON1. It is sent straight to the panel, with no real mouse.
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1,
					false, button));
			return null;
		});
		idle();
	}

	/** File > Open からファイルを選び、読み込み終わるまで待つ */
	public static void open(JFrame frame, File file) throws Exception {
		AbstractButton item = find(frame, "openFileMenuItem");
		// start is used here instead of click, because click would wait on an action that is held
		// up by the file chooser. The order start, then choose, then await is required.
		CountDownLatch done = start(item::doClick);
		choose(file);
		await(done);
	}

	/** 表示中のファイル選択ダイアログでファイルを選ぶ */
	public static void choose(File file) throws Exception {
		JFileChooser chooser = findType(waitForDialog(JFileChooser.class), JFileChooser.class);
		onEdt(() -> {
			// approveSelection closes the chooser as if OK had been pressed, and the menu action
			// goes on to load the chosen file.
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
	}
}
