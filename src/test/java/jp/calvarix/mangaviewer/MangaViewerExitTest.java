/*
 * Launches the viewer on a temporary app folder holding a config.xml and checks that the window
 * size and the view, sort and scale menu choices follow it. It then changes modes, turns two pages
 * and runs the application's shutdown on the event thread. The rewritten file must keep the size
 * and carry the new choices, and the book must keep its page.
 */
package jp.calvarix.mangaviewer;

import static jp.calvarix.mangaviewer.ViewerTestSupport.click;
import static jp.calvarix.mangaviewer.ViewerTestSupport.clickPicture;
import static jp.calvarix.mangaviewer.ViewerTestSupport.find;
import static jp.calvarix.mangaviewer.ViewerTestSupport.onEdt;
import static jp.calvarix.mangaviewer.ViewerTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import jp.calvarix.mangaviewer.config.Config;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 起動時に config.xml の設定が画面に反映され、終了時に画面と本のページが保存されることを確認する
 */
public class MangaViewerExitTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void startTakesConfigAndExitKeepsItWithTheBookPage() throws Exception {
		File app = tmp.newFolder("app");
		File config = new File(app, "config.xml");
		// The file sets a 640 by 480 window at (40, 50), view mode 2, sort 2 and scale type 3; the
		// three menu assertions below tie these values to their items.
		Files.write(config.toPath(), ("<applicationConfig><window><position><x>40</x><y>50</y></position>"
				+ "<size><width>640</width><height>480</height></size></window><view><mode>2</mode><sort>2</sort>"
				+ "<scale><mode>0</mode><type>3</type></scale></view></applicationConfig>").getBytes("UTF-8"));
		JFrame frame = ViewerTestSupport.launch(app);
		assertEquals(640, frame.getWidth());
		assertEquals(480, frame.getHeight());
		assertTrue(((AbstractButton) find(frame, "viewModeTwoRightRadioButtonMenuItem")).isSelected());
		assertTrue(((AbstractButton) find(frame, "sortNumRadioButtonMenuItem")).isSelected());
		assertTrue(((AbstractButton) find(frame, "scaleHeightMatchRadioButtonMenuItem")).isSelected());

		File book = TestImages.book(tmp.newFolder("book"), "p1.png", "p2.png", "p3.png", "p4.png");
		click(find(frame, "viewModeOneRadioButtonMenuItem"));
		click(find(frame, "scaleWidthMatchRadioButtonMenuItem"));
		open(frame, book);
		// Two forward clicks from page 1 leave page 3, the page the book config must hold after
		// shutdown.
		clickPicture(frame, MouseEvent.BUTTON1);
		clickPicture(frame, MouseEvent.BUTTON1);

		// 終了時に Application.exit が呼ぶ処理（プロセスの終了の手前まで）
		onEdt(() -> {
			MangaViewerApp.getApplication().shutdown();
			return null;
		});
		String saved = new String(Files.readAllBytes(config.toPath()), "UTF-8");
		assertTrue(saved, saved.contains("<width>640</width><height>480</height>"));
		// One-page view and width fit were chosen after launch, so view mode and scale type are
		// saved as 0 and 2, while sort keeps the file's 2.
		assertTrue(saved, saved.contains("<mode>0</mode><sort>2</sort><scale><mode>0</mode><type>2</type>"));

		assertEquals(3, Config.getInstance().getBookConfig(book).getPage());
	}
}
