/*
 * Drives the launched viewer through its main-window features: bundle texts, the about box,
 * opening and dropping books, page turns by click, typed number and slider key, two-page joins,
 * sort and scale menus, saving in a chosen type, and painting of unusual image types. One frame
 * serves the whole class, so state such as the view mode and the ImageContainer singleton carries
 * from test to test.
 */
package jp.calvarix.mangaviewer;

import static jp.calvarix.mangaviewer.ViewerTestSupport.await;
import static jp.calvarix.mangaviewer.ViewerTestSupport.choose;
import static jp.calvarix.mangaviewer.ViewerTestSupport.click;
import static jp.calvarix.mangaviewer.ViewerTestSupport.find;
import static jp.calvarix.mangaviewer.ViewerTestSupport.findType;
import static jp.calvarix.mangaviewer.ViewerTestSupport.idle;
import static jp.calvarix.mangaviewer.ViewerTestSupport.onEdt;
import static jp.calvarix.mangaviewer.ViewerTestSupport.open;
import static jp.calvarix.mangaviewer.ViewerTestSupport.start;
import static jp.calvarix.mangaviewer.ViewerTestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextField;

import jp.calvarix.mangaviewer.image.ImageContainer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * メイン画面の各操作を、起動したアプリケーションで確認する（ディスプレイが必要）
 */
public class MangaViewerViewTest {

	/**
	 * A single folder serves the whole class because the app folder made in setUpClass must
	 * outlive every test; each book goes in a fresh subfolder of it.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static JFrame frame;

	/**
	 * This is the same singleton the running viewer uses, so page numbers and paths read here are
	 * the viewer's current state.
	 */
	private final ImageContainer cont = ImageContainer.getInstance();

	@BeforeClass
	public static void setUpClass() throws Exception {
		frame = ViewerTestSupport.launch(tmp.newFolder("app"));
	}

	@Before
	public void onePageMode() throws Exception {
		// An earlier test may leave a two-page mode selected, so each test starts from one-page
		// view.
		click(button("viewModeOneRadioButtonMenuItem"));
	}

	/** 保存済みのページを持たない、新しい本（幅 10, 20, ... のページ） */
	private File book(int pages) throws Exception {
		String[] names = new String[pages];
		for (int i = 0; i < pages; i++) {
			names[i] = "p" + (i + 1) + ".jpg";
		}
		return TestImages.book(tmp.newFolder(), names);
	}

	private static <T extends Component> T get(String name) {
		return find(frame, name);
	}

	private static AbstractButton button(String name) {
		return get(name);
	}

	private String text(String name) throws Exception {
		return onEdt(() -> ((JLabel) get(name)).getText());
	}

	private void clickPicture(int button) throws Exception {
		ViewerTestSupport.clickPicture(frame, button);
	}

	/**
	 * The event goes straight to the component, with no modifiers and on the event thread, so
	 * keyboard focus does not matter.
	 */
	private void key(Component target, int id, int code, char c) throws Exception {
		onEdt(() -> {
			target.dispatchEvent(new KeyEvent(target, id, System.currentTimeMillis(), 0, code, c));
			return null;
		});
	}

	private void typePage(String page) throws Exception {
		JTextField field = get("pageNowTextField");
		onEdt(() -> {
			field.setText(page);
			return null;
		});
		// Only the Enter release is sent; no key press precedes it.
		key(field, KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER, '\n');
		idle();
	}

	private boolean errorShown(String message) throws Exception {
		return onEdt(() -> get("errorPanel").isVisible() && message.equals(((JLabel) get("errorLabel")).getText()));
	}

	@Test
	public void mainWindowCarriesTitleAndMenuTextsFromBundles() throws Exception {
		// The expected Japanese texts come from the resource bundles. startsWith allows for
		// whatever the title carries after the application name, such as a file name.
		assertTrue(frame.getTitle().startsWith("マンガビューア"));
		assertEquals("ファイル(F)", button("fileMenu").getText());
		assertEquals("表示(V)", button("viewMenu").getText());
		assertEquals("ヘルプ(H)", button("helpMenu").getText());
		assertEquals("開く(O)...", button("openFileMenuItem").getText());
		assertEquals("数字順", button("sortNumRadioButtonMenuItem").getText());
		assertEquals("バージョン情報(A)...", button("aboutMenuItem").getText());
	}

	@Test
	public void aboutBoxShowsTitleVersionVendorAndCloses() throws Exception {
		// MangaViewerAboutBox is modal, so the click runs through start, and its latch is awaited
		// only after the close button is pressed.
		CountDownLatch done = start(button("aboutMenuItem")::doClick);
		JDialog about = waitForDialog(MangaViewerAboutBox.class);
		assertEquals("マンガビューア", ((JLabel) find(about, "appTitleLabel")).getText());
		assertEquals("1.0", ((JLabel) find(about, "appVersionLabel")).getText());
		assertEquals("calvarix", ((JLabel) find(about, "appVendorLabel")).getText());
		onEdt(() -> {
			((AbstractButton) find(about, "closeButton")).doClick();
			return null;
		});
		await(done);
		assertFalse(about.isShowing());
	}

	@Test
	public void openFolderShowsFirstPageOrSaysWhyNot() throws Exception {
		open(frame, book(5));
		// A five-page book shows 5 as the maximum and page 1 in the field, and the title ends with
		// the first file name.
		assertEquals("5", text("pageMaxLabel"));
		assertEquals("1", onEdt(() -> ((JTextField) get("pageNowTextField")).getText()));
		assertTrue(get("pagePanel").isVisible());
		assertTrue(frame.getTitle().endsWith("p1.jpg"));
		assertTrue(button("saveFileMenuItem").isEnabled());

		// An empty folder and a non-image file each leave an error message with its own wording.
		open(frame, tmp.newFolder("empty"));
		assertTrue(errorShown("読込み可能な画像が一つもありませんでした。"));

		open(frame, tmp.newFile("note.txt"));
		assertTrue(errorShown("画像の読込みに失敗しました。"));

		// 読み込めた本では、前のファイルのメッセージは消える
		open(frame, book(2));
		assertFalse(onEdt(get("errorPanel")::isVisible));
	}

	@Test
	public void droppedFolderIsOpened() throws Exception {
		File book3 = book(3);
		// One dropped folder yields exactly one dropComplete(true), after which that book's first
		// page is current.
		assertEquals(Arrays.asList(true), drop(Arrays.asList(book3)));
		assertEquals("3", text("pageMaxLabel"));
		assertEquals(new File(book3, "p1.jpg").getPath(), cont.getPath());

		// ファイルを持たないドロップは失敗として終わり、開いている本はそのまま
		assertEquals(Arrays.asList(false), drop(Arrays.asList("no file")));
		assertEquals(new File(book3, "p1.jpg").getPath(), cont.getPath());
	}

	/** ファイル一覧を画像へドロップし、dropComplete に渡された結果を返す */
	private List<Boolean> drop(List<?> list) throws Exception {
		// The drop target registered on imagePanel receives a synthetic event, so no real drag
		// gesture is needed.
		DropTarget target = get("imagePanel").getDropTarget();
		Transferable files = new Transferable() {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			@Override
			public Object getTransferData(DataFlavor flavor) {
				return list;
			}
		};
		final List<Boolean> completed = new ArrayList<Boolean>();
		// The overrides make the event serve the given list and record each dropComplete result.
		// Point(5, 5) and ACTION_COPY are the location and action reported to the handler.
		DropTargetDropEvent drop = new DropTargetDropEvent(target.getDropTargetContext(), new Point(5, 5),
				DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return files.isDataFlavorSupported(flavor);
			}

			@Override
			public Transferable getTransferable() {
				return files;
			}

			// This is left empty so that accepting the drop does not reach the drop target context
			// of this synthetic event.
			@Override
			public void acceptDrop(int dropAction) {
			}

			@Override
			public void dropComplete(boolean success) {
				completed.add(success);
			}
		};
		// completed is read only after the latch from start is awaited, so results reported during
		// the drop are included.
		await(start(() -> target.drop(drop)));
		return completed;
	}

	@Test
	public void clicksTurnPagesAndWrapOnlyOnTheSecondClickPastAnEnd() throws Exception {
		open(frame, book(3));
		clickPicture(MouseEvent.BUTTON1);
		assertEquals(2, cont.getSelectNum());
		clickPicture(MouseEvent.BUTTON1);
		clickPicture(MouseEvent.BUTTON1);
		// With three pages, the second forward click reaches page 3, and the third stays there
		// with the last-page message instead of wrapping.
		assertEquals(3, cont.getSelectNum());
		assertTrue(errorShown("最後のページです。"));

		// 戻る操作の後は、最初のページで再びメッセージが出てから最後へ回る
		clickPicture(MouseEvent.BUTTON3);
		clickPicture(MouseEvent.BUTTON3);
		assertEquals(1, cont.getSelectNum());
		clickPicture(MouseEvent.BUTTON3);
		assertEquals(1, cont.getSelectNum());
		assertTrue(errorShown("最初のページです。"));
		// Only this second click past page 1 wraps round to the last page, 3.
		clickPicture(MouseEvent.BUTTON3);
		assertEquals(3, cont.getSelectNum());

		click(button("viewModeTwoLeftRadioButtonMenuItem"));
		// In two-page left mode starting on page 3, the first forward click stays put and the
		// second wraps to page 1.
		clickPicture(MouseEvent.BUTTON1);
		assertEquals(3, cont.getSelectNum());
		clickPicture(MouseEvent.BUTTON1);
		assertEquals(1, cont.getSelectNum());
	}

	@Test
	public void typedNumberAndSliderKeysJumpToThePage() throws Exception {
		File book5 = book(5);
		open(frame, book5);
		typePage("5");
		assertEquals(5, cont.getSelectNum());
		// Text that is not a number leaves the page at 5.
		typePage("abc");
		assertEquals(5, cont.getSelectNum());

		// 最大値が小さい本の後で開き直しても、保存したページがスライダーに出る
		open(frame, book(3));
		open(frame, book5);
		JSlider slider = get("pageSlider");
		assertEquals(5, cont.getSelectNum());
		assertEquals(5, (int) onEdt(slider::getValue));
		assertEquals("5", onEdt(() -> ((JTextField) get("pageNowTextField")).getText()));

		// A left-arrow press and release on the slider lowers it by one, and the viewer's page
		// follows to 4.
		key(slider, KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
		key(slider, KeyEvent.KEY_RELEASED, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
		idle();
		assertEquals(4, (int) onEdt(slider::getValue));
		assertEquals(4, cont.getSelectNum());
	}

	@Test
	public void viewModeMenuJoinsTwoPages() throws Exception {
		open(frame, book(3));
		click(button("viewModeTwoLeftRadioButtonMenuItem"));
		// Pages 1 and 2 are 10 and 20 wide, so the side-by-side join is 30 wide. The top-bottom
		// join is 20 wide here, with the two heights added.
		assertEquals(10 + 20, cont.getImage(false).getWidth());
		click(button("viewModeTwoUpRadioButtonMenuItem"));
		assertEquals(20, cont.getImage(false).getWidth());
		assertEquals(20 + 20, cont.getImage(false).getHeight());
	}

	@Test
	public void sortMenuReadsThePagesAgainInTheChosenOrder() throws Exception {
		// The files are listed out of order and opened under string sort. Switching to number sort
		// must read them again, so pages 1 to 3 become p1, p2, p10.
		File dir = TestImages.book(tmp.newFolder("numbered"), "p10.png", "p2.png", "p1.png");
		click(button("sortStrRadioButtonMenuItem"));
		open(frame, dir);
		click(button("sortNumRadioButtonMenuItem"));
		List<String> pages = new ArrayList<String>();
		for (int i = 1; i <= 3; i++) {
			typePage(String.valueOf(i));
			pages.add(new File(cont.getPath()).getName());
		}
		assertEquals(Arrays.asList("p1.png", "p2.png", "p10.png"), pages);
	}

	@Test
	public void scaleMenuFitsTheBigPageToTheWindow() throws Exception {
		File dir = tmp.newFolder("big");
		// A 2000 by 3000 page: original scale keeps its 2000 width, width fit makes it narrower
		// than the frame, and height fit makes it narrower still.
		TestImages.page(dir, "big.png", 2000, 3000);
		open(frame, dir);
		click(button("scaleOriginalRadioButtonMenuItem"));
		assertEquals(2000, get("imagePanel").getPreferredSize().width);
		click(button("scaleWidthMatchRadioButtonMenuItem"));
		int width = get("imagePanel").getPreferredSize().width;
		assertTrue(width < frame.getWidth());
		click(button("scaleHeightMatchRadioButtonMenuItem"));
		assertTrue(get("imagePanel").getPreferredSize().width < width);
	}

	@Test
	public void saveWritesTheShownPageInTheChosenType() throws Exception {
		open(frame, book(2));
		// The .img name carries no format, so the PNG check below shows that the chosen radio
		// button decides the type.
		File out = new File(tmp.getRoot(), "saved.img");
		CountDownLatch done = start(button("saveFileMenuItem")::doClick);
		JDialog chooser = waitForDialog(MangaViewerSaveTypePanel.class);
		assertTrue(((AbstractButton) find(chooser, "typeJpegRadioButton")).isSelected());
		onEdt(() -> {
			((AbstractButton) find(chooser, "typePngRadioButton")).setSelected(true);
			return null;
		});
		choose(out);
		await(done);
		assertEquals(10, ImageIO.read(out).getWidth());
		assertTrue(ImageIO.getImageReadersByFormatName("png").next().getOriginatingProvider()
				.canDecodeInput(ImageIO.createImageInputStream(out)));

		// 既存ファイルは上書き確認、フォルダは保存先不正
		long size = out.length();
		done = start(button("saveFileMenuItem")::doClick);
		choose(out);
		// Refusing the overwrite leads to another choice. Picking a folder then brings an error
		// dialog, and the unchanged length shows the file was not rewritten.
		answer(JOptionPane.NO_OPTION);
		choose(tmp.getRoot());
		JOptionPane error = answer(JOptionPane.OK_OPTION);
		await(done);
		assertEquals("保存先が不正です。", error.getMessage());
		assertEquals(size, out.length());

		// 2ページ表示の見開きも、透過を持たない JPEG で保存できる
		click(button("viewModeTwoLeftRadioButtonMenuItem"));
		File spread = new File(tmp.getRoot(), "spread.jpg");
		done = start(button("saveFileMenuItem")::doClick);
		choose(spread);
		await(done);
		assertEquals(10 + 20, ImageIO.read(spread).getWidth());
	}

	@Test
	public void pagesAreDrawnInTheirOwnColours() throws Exception {
		// An orange field with a blue square in its middle; both colours must survive each write,
		// read and draw.
		int orange = 0xFFA500;
		int blue = 0x0000FF;
		BufferedImage picture = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = picture.createGraphics();
		g.setColor(new Color(orange));
		g.fillRect(0, 0, 40, 40);
		g.setColor(new Color(blue));
		g.fillRect(10, 10, 20, 20);
		File gif = new File(tmp.newFolder("gif"), "page.gif");
		ImageIO.write(picture, "gif", gif);
		// The two-colour GIF reads back as a packed indexed image, not an RGB type.
		assertEquals(BufferedImage.TYPE_BYTE_BINARY, ImageIO.read(gif).getType());

		// 16ビット RGB の PNG（TYPE_CUSTOM として読まれる）
		ColorModel deep = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false,
				Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
		// A raster of 16-bit samples; drawing the RGB picture into it copies the same colours.
		BufferedImage picture16 = new BufferedImage(deep, deep.createCompatibleWritableRaster(40, 40), false, null);
		picture16.createGraphics().drawImage(picture, 0, 0, null);
		File png = new File(tmp.newFolder("deep"), "page.png");
		ImageIO.write(picture16, "png", png);
		assertEquals(BufferedImage.TYPE_CUSTOM, ImageIO.read(png).getType());

		for (File page : Arrays.asList(gif, png)) {
			open(frame, page);
			Component panel = get("imagePanel");
			List<Integer> drawn = onEdt(() -> {
				// The panel is painted into an offscreen RGB image, and the alpha byte is masked
				// off so only colours are compared.
				BufferedImage shot = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
				panel.paint(shot.getGraphics());
				List<Integer> colours = new ArrayList<Integer>();
				for (int rgb : shot.getRGB(0, 0, shot.getWidth(), shot.getHeight(), null, 0, shot.getWidth())) {
					colours.add(rgb & 0xFFFFFF);
				}
				return colours;
			});
			assertTrue(page.getName(), drawn.contains(orange) && drawn.contains(blue));
		}
	}

	/**
	 * Waits for the option dialog and answers it by setting the pane's value on the event thread.
	 * It returns the pane so its message can be checked.
	 */
	private JOptionPane answer(int option) throws Exception {
		JOptionPane pane = findType(waitForDialog(JOptionPane.class), JOptionPane.class);
		onEdt(() -> {
			pane.setValue(option);
			return null;
		});
		return pane;
	}
}
