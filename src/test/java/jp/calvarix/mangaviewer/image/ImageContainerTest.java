/*
 * Runs the ImageContainer singleton over a folder, a single image, zip, 7z and PDF books, and a
 * file that is not an image. Pages are told apart by image width: TestImages.book gives them
 * widths of 10, 20, 30 and so on, in the order of the names passed. All tests share one container,
 * and view mode and sort carry over from earlier tests, so each test sets the ones it needs before
 * init. setUpClass points the settings folder at a temporary folder for the whole class, and
 * tearDownClass disposes the container at the end.
 */
package jp.calvarix.mangaviewer.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.calvarix.mangaviewer.TestImages;
import jp.calvarix.mangaviewer.config.Config;
import jp.calvarix.mangaviewer.config.xml.BookConfig;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 各ローダーによるページ一覧と読み込み、ソート、2画面表示を画像コンテナ経由で確認する
 */
public class ImageContainerTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * This is the same singleton in every test, so settings made in one test remain in the next.
	 */
	private final ImageContainer cont = ImageContainer.getInstance();

	@BeforeClass
	public static void setUpClass() throws Exception {
		System.setProperty("java.application.path", tmp.newFolder("app").getPath());
	}

	@AfterClass
	public static void tearDownClass() {
		ImageContainer.getInstance().dispose();
	}

	/** ファイルを開き、全ページのパスと画像の幅を読む */
	private List<String> open(File file, String sort, String viewMode) {
		// The tests show that sort "1" orders by name and "2" by number, and that view mode "0"
		// shows one page while "1" joins two.
		cont.setSort(sort);
		cont.setViewMode(viewMode);
		cont.init(file);
		List<String> pages = new ArrayList<String>();
		// Page numbers run from 1 to getMaxNum. Each page is recorded as "name:width", for example
		// "a.png:10".
		for (int i = 1; i <= cont.getMaxNum(); i++) {
			cont.select(i);
			String path = cont.getPath();
			pages.add(new File(path).getName() + ":" + cont.getImage(false).getWidth());
		}
		return pages;
	}

	@Test(timeout = 20000)
	public void folderAndSingleImageAreListedAndLoaded() throws Exception {
		File dir = TestImages.book(tmp.newFolder("folder"), "a.png", "b.png");
		assertEquals(Arrays.asList("a.png:10", "b.png:20"), open(dir, "1", "0"));
		assertEquals(Arrays.asList("b.png:20"), open(new File(dir, "b.png"), "1", "0"));
	}

	@Test(timeout = 20000)
	public void zipAndSevenZipArchivesAreListedAndLoaded() throws Exception {
		File dir = TestImages.book(tmp.newFolder("zipped"), "p1.png", "p2.png", "p3.png");
		File zip = new File(tmp.getRoot(), "book.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (String name : dir.list()) {
			// The entries sit under a "book/" folder inside the zip, but only the file name is
			// compared, so the expected names have no prefix.
			out.putNextEntry(new ZipEntry("book/" + name));
			Files.copy(new File(dir, name).toPath(), out);
		}
		out.close();
		assertEquals(Arrays.asList("p1.png:10", "p2.png:20", "p3.png:30"), open(zip, "1", "0"));

		// book.7z holds p1.png (10x20) and p2.png (30x40)
		File sevenZip = new File(tmp.getRoot(), "book.7z");
		// book.7z is read from the classpath, next to this test class.
		Files.copy(getClass().getResourceAsStream("book.7z"), sevenZip.toPath(), StandardCopyOption.REPLACE_EXISTING);
		assertEquals(Arrays.asList("p1.png:10", "p2.png:30"), open(sevenZip, "1", "0"));
	}

	@Test(timeout = 20000)
	public void pdfPagesAreRenderedAndNamedByNumber() throws Exception {
		File pdf = new File(tmp.getRoot(), "book.pdf");
		PDDocument doc = new PDDocument();
		doc.addPage(new PDPage(new PDRectangle(100, 100)));
		doc.addPage(new PDPage(new PDRectangle(100, 100)));
		doc.save(pdf.getPath());
		doc.close();

		// 1.8 の convertToImage は 144 dpi で描画する
		assertEquals(Arrays.asList("1 page:200", "2 page:200"), open(pdf, "1", "0"));
	}

	@Test(timeout = 20000)
	public void fileThatIsNoImageGivesNoPicture() throws Exception {
		File text = tmp.newFile("note.txt");
		Files.write(text.toPath(), "no image".getBytes("UTF-8"));
		cont.setViewMode("0");
		cont.init(text);
		// A file that is not an image still counts as one page, but it yields no image.
		assertEquals(1, cont.getMaxNum());
		assertNull(cont.getImage(false));
	}

	@Test(timeout = 20000)
	public void numberSortPutsP2BeforeP10AndNameSortDoesNot() throws Exception {
		File dir = TestImages.book(tmp.newFolder("sorted"), "p10.png", "p2.png", "p1.png");
		// Creation order gives p10 width 10, p2 width 20 and p1 width 30. Number sort gives p1,
		// p2, p10. Name sort compares character by character, so "p10" comes before "p2" because
		// '1' is less than '2'.
		assertEquals(Arrays.asList("p1.png:30", "p2.png:20", "p10.png:10"), open(dir, "2", "0"));
		assertEquals(Arrays.asList("p1.png:30", "p10.png:10", "p2.png:20"), open(dir, "1", "0"));
	}

	@Test(timeout = 20000)
	public void pagesOutsideTheBookBecomeItsLastOrFirstPage() throws Exception {
		File dir = TestImages.book(tmp.newFolder("shrunk"), "a.png", "b.png");
		// 保存した時には5ページあった本
		BookConfig saved = new BookConfig();
		// Page 5 lies past this two-page book, so init opens the last page, b.png, which is 20
		// wide.
		saved.setPage(5);
		Config.getInstance().saveBookConfig(saved, dir);
		cont.setSort("1");
		cont.setViewMode("0");
		cont.init(dir);
		assertEquals(new File(dir, "b.png").getPath(), cont.getPath());
		assertEquals(20, cont.getImage(false).getWidth());

		// 入力されたページ番号が本の外
		cont.select(9);
		assertEquals(2, cont.getSelectNum());
		cont.select(0);
		assertEquals(10, cont.getImage(false).getWidth());
	}

	@Test(timeout = 60000)
	public void pagesStayTrueToTheirNamesWhileTheSortChangesUnderTheCache() throws Exception {
		// p1.png は幅 100、p2.png は 200 … p12.png は 1200。縦長のページでキャッシュ処理を読込み中にする
		File dir = tmp.newFolder("resorted");
		// Page i is 100 × i wide and 3000 tall, so caching is still busy while the sort flips.
		// Each round swaps between sort "2" and "1", selects pages 1 to 12 in turn, and checks the
		// shown image against its name.
		for (int i = 1; i <= 12; i++) {
			TestImages.page(dir, "p" + i + ".png", 100 * i, 3000);
		}
		cont.setViewMode("0");
		cont.setSort("1");
		cont.init(dir);
		// 読込みダイアログと同じく、キャッシュ処理の動く間に並べ替える
		for (int round = 0; round < 20; round++) {
			cont.setSort(round % 2 == 0 ? "2" : "1");
			cont.sortChange();
			cont.select(1 + round % 12);
			String name = new File(cont.getPath()).getName();
			// The number is taken between 'p' and the dot, so "p10.png" gives 10 and an expected
			// width of 1000.
			int number = Integer.parseInt(name.substring(1, name.indexOf('.')));
			assertEquals(name, 100 * number, cont.getImage(true).getWidth());
		}
	}

	@Test(timeout = 20000)
	public void twoPageModeJoinsPagesAndShowsTheLastPageAlone() throws Exception {
		File dir = TestImages.book(tmp.newFolder("three"), "p1.png", "p2.png", "p3.png");
		cont.setSort("1");
		cont.setViewMode("1");
		cont.init(dir);
		// In two-page mode, page 1 joins p1 and p2, 10 + 20 = 30 wide. Page 3 has no partner, so
		// it is shown alone at 30.
		assertEquals(10 + 20, cont.getImage(true).getWidth());
		cont.select(3);
		assertEquals(30, cont.getImage(false).getWidth());
	}
}
