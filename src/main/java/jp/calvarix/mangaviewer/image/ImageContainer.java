/*
 * Holds one archive at a time as a sorted list of image paths, the selected page number and a
 * background thread that keeps pages within five of the selection decoded in a concurrent map
 * keyed by page number. init must run first: it saves the previous book's page, stops the old
 * thread, lists and sorts the paths, restores the saved page and starts a new thread. getImage
 * polls that map until the selected page, or in two-page modes both pages, is present and joins a
 * pair into one picture. dispose saves the page and stops the thread.
 */
package jp.calvarix.mangaviewer.image;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import jp.calvarix.mangaviewer.config.Config;
import jp.calvarix.mangaviewer.config.Constants;
import jp.calvarix.mangaviewer.config.xml.BookConfig;
import jp.calvarix.mangaviewer.image.loader.ImageLoadCallback;
import jp.calvarix.mangaviewer.image.loader.ImageLoader;
import jp.calvarix.mangaviewer.image.loader.ImageLoaderFactory;
import jp.calvarix.mangaviewer.image.sort.FileNameNumberComparator;

/**
 * イメージを内包するクラスです
 * 
 */
public class ImageContainer {

    /** 画像コンテナ情報 */
    private static ImageContainer instance;

    /** 画像の総数 */
    private int maxNum;

    /** 選択中の画像 */
    private int selectNum;

    /** 画像リスト */
    private List<String> imageList;

    /**
     * 選択中画像<br>
     * viewMode非Unity → 選択中の画像<br>
     * viewMode Unity → 選択中の画像と選択中の画像+1のイメージ結合画像<br>
     */
    private BufferedImage image;

    /** 対象ファイル */
    private File targetFile;

    /** 選択中の画像の番号 */
    private int imageNum;

    /** キャッシュ処理スレッド */
    private Thread cacheThread;

    /** キャッシュ処理停止フラグ */
    private boolean cacheThreadStop;

    /** キャッシュ保持 */
    private Map<Integer, ImageFile> cacheImageMap;

    /** イメージ取得 */
    private ImageLoader loader;

    /** ファイルソート */
    private String sort;

    /** ソート状態 */
    private String nowSort;

    /** ページ同時表示 */
    private String viewMode;

    /**
     * コンストラクタ
     * 
     */
    private ImageContainer() {
    }

    /**
     * コンテナを初期化する
     * @param file アーカイブファイル
     * 
     */
    public void init(final File file) {
        // Runs before targetFile is replaced, so the page is saved under the previous book.
        if (maxNum > 0) {
            saveBookConfig();
        }

        targetFile = file;
        // The thread checks the flag on each pass and the load callback returns false once it is
        // set, so join waits for the current pass to end.
        if (cacheThread != null) {
            // スレッド確認
            cacheThreadStop = true;
            try {
                cacheThread.join();
                cacheImageMap.clear();

            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (imageList != null) {
            imageList.clear();
        }
        imageList = null;
        maxNum = 0;
        selectNum = 1;
        image = null;
        imageNum = 0;
        // Resetting nowSort makes the sortChange below only sort, never call init again.
        nowSort = null;

        // The loader is chosen from the file, and the same loader is used later by the cache
        // thread.
        loader = ImageLoaderFactory.getInstance(file);
        // イメージファイルの一覧を取得
        imageList = loader.getImagePathList(file);

        if (imageList != null && !imageList.isEmpty()) {

            sortChange();

            // Set before select, because select clamps the saved page to maxNum.
            maxNum = imageList.size();

            BookConfig config = Config.getInstance().getBookConfig(file);
            // The saved page goes through select, so a page beyond a book that has since lost
            // pages becomes its last page.
            select(config.getPage());

            // イメージキャッシュ
            // The cache thread and the callers of getImage and sortChange use the map at once.
            cacheImageMap = new ConcurrentHashMap<Integer, ImageFile>();
            cacheThreadStop = false;
            cacheThread = new Thread() {
                @Override
                public void run() {
                    while (!cacheThreadStop) {
                        try {
                            // A snapshot, so eviction and loading in one pass use the same window
                            // even if the selection moves meanwhile.
                            int currentNum = selectNum;

                            // ありえないキャッシュ情報を消去
                            Set<Integer> keys = cacheImageMap.keySet();
                            List<Integer> removeList = new ArrayList<Integer>();
                            for (Integer num : keys) {
                                // Keeps only pages within five of the selection; for page 10 that
                                // is 5 to 15.
                                if (currentNum - 5 > num || currentNum + 5 < num) {
                                    removeList.add(num);
                                }
                            }

                            for (Integer num : removeList) {
                                cacheImageMap.remove(num);
                            }

                            // 前後5枚分の画像をキャッシュ
                            final Map<Integer, String> cacheTargetMap = new HashMap<Integer, String>();
                            // The window is cut at maxNum here and below 1 by the check inside;
                            // for page 2 it covers 1 to 7.
                            for (int i = currentNum - 5; i <= currentNum + 5 && i <= maxNum; i++) {
                                if (0 < i && !cacheImageMap.containsKey(i)) {
                                    String cacheTargetImage = imageList.get(i - 1);
                                    cacheTargetMap.put(i, cacheTargetImage);
                                }
                            }

                            if (!cacheTargetMap.isEmpty()) {
                                // With the archive gone, each missing page gets an entry holding
                                // only its path, so the window counts as cached and getImage
                                // receives null images instead of waiting.
                                if (!targetFile.exists()) {
                                    Set<Integer> cacheKeys = cacheTargetMap.keySet();
                                    for (Integer cacheKey : cacheKeys) {
                                        ImageFile cacheFile = new ImageFile();
                                        cacheFile.setPath(imageList.get(cacheKey - 1));

                                        cacheImageMap.put(cacheKey, cacheFile);
                                    }
                                    continue;
                                }
                                else {
                                    // One pass over the archive serves every missing page; the
                                    // callback returns false to stop once all targets are loaded
                                    // or the thread is stopping, and true to keep going.
                                    loader.loadImage(file, new ImageLoadCallback() {

                                        @Override
                                        public boolean load(ImageFile file, InputStream stream) {
                                            if (cacheThreadStop) {
                                                return false;
                                            }

                                            Set<Integer> cacheKeys = cacheTargetMap.keySet();
                                            Integer removeKey = null;
                                            for (Integer cacheKey : cacheKeys) {
                                                String targetPath = cacheTargetMap.get(cacheKey);
                                                if (targetPath.equals(file.getPath())) {
                                                    // 画像イメージの作成
                                                    try {
                                                        // Without its own callback the entry's stream is
                                                        // decoded with ImageIO; a decode failure is printed
                                                        // and the entry is still handled and removed from
                                                        // the targets.
                                                        if (file.getCallback() == null) {
                                                            file.setImage(ImageIO.read(stream));
                                                        }
                                                        else {
                                                            file.setImage(file.getCallback().getImage());
                                                        }
                                                    }
                                                    catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    // A page whose place the sort has changed meanwhile is
                                                    // not stored; the next pass loads it again.
                                                    synchronized (imageList) {
                                                        if (targetPath.equals(imageList.get(cacheKey - 1))) {
                                                            cacheImageMap.put(cacheKey, file);
                                                        }
                                                    }

                                                    // Each loaded page leaves the target map, so an
                                                    // empty map ends the pass early.
                                                    removeKey = cacheKey;
                                                    break;
                                                }
                                            }

                                            if (removeKey != null) {
                                                cacheTargetMap.remove(removeKey);
                                                if (cacheTargetMap.isEmpty()) {
                                                    return false;
                                                }
                                            }

                                            return true;
                                        }
                                    });
                                }
                            }

                            // Passes run every 100 ms, so a page change is noticed within that
                            // time.
                            sleep(100L);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            cacheThread.start();

            // imageNum is 0 and selectNum at least 1 here, so this call waits until the selected
            // page is cached.
            getImage(false);
            return;
        }

        // No images: selectNum 0 makes getPath return null, and maxNum 0 makes the panel paint
        // nothing.
        selectNum = 0;
    }

    /**
     * イメージを取得します
     * @param isForce 強制再生成判定
     * @return 選択中イメージ
     * 
     */
    public BufferedImage getImage(boolean isForce) {
        // Returns the last built image while the page is unchanged, so a new viewMode only shows
        // after a forced call or a page change.
        if (!isForce && !isChange()) {
            return image;
        }

        List<BufferedImage> images = new ArrayList<BufferedImage>();
        // Polls every 100 ms while the cache thread runs; a stopped or dead thread ends the loop
        // with whatever image was last set.
        while (!cacheThreadStop && cacheThread.isAlive()) {
            // In two-page modes the second pass looks up selectNum+1 once the first page has been
            // found. On the last page there is no such page, so that page is shown alone.
            ImageFile cacheFile = cacheImageMap.get(selectNum + images.size());
            if (cacheFile != null) {
                image = cacheFile.getImage();
                // Marks the page as current, so isChange turns false.
                imageNum = selectNum;

                images.add(image);
            }
            // In two-page modes the loop keeps polling until both pages are found; with one found
            // it falls through to the sleep.
            if (!Constants.VIEW_MODE_ONE.equals(viewMode) && selectNum < maxNum) {
                if (images.size() > 1) {
                    // 両方のイメージが存在→Unity
                    image = null;
                    BufferedImage image1 = images.get(0);
                    BufferedImage image2 = images.get(1);

                    // イメージのどちらかが存在
                    if (image1 == null && image2 == null) {
                        return image;
                    }
                    else if (image1 == null) {
                        image = image2;
                        return image;
                    }
                    else if (image2 == null) {
                        image = image1;
                        return image;
                    }
                    else {
                        int width = image1.getWidth();
                        int height = image1.getHeight();

                        // The left and right modes place the pages side by side: the widths are added and
                        // the larger height is used. Other modes stack them: the larger width is
                        // used and the heights are added. For example, 600x900 and 700x800 side by
                        // side give 1300x900.
                        if (Constants.VIEW_MODE_TWO_LEFT.equals(viewMode) || Constants.VIEW_MODE_TWO_RIGHT.equals(viewMode)) {
                            width += image2.getWidth();
                            if (height < image2.getHeight()) {
                                height = image2.getHeight();
                            }
                        }
                        else {
                            if (width < image2.getWidth()) {
                                width = image2.getWidth();
                            }
                            height += image2.getHeight();
                        }

                        // ARGB, so the part not covered by the smaller page stays transparent.
                        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                        Graphics g = image.getGraphics();

                        if (Constants.VIEW_MODE_TWO_LEFT.equals(viewMode)) {
                            // 1枚目を左、2枚目を右に配置
                            g.drawImage(image1, 0, 0, null);
                            g.drawImage(image2, image1.getWidth(), 0, null);
                        }
                        else if (Constants.VIEW_MODE_TWO_RIGHT.equals(viewMode)) {
                            // 2枚目を左、1枚目を右に配置
                            g.drawImage(image2, 0, 0, null);
                            g.drawImage(image1, image2.getWidth(), 0, null);
                        }
                        else if (Constants.VIEW_MODE_TWO_DOWN.equals(viewMode)) {
                            // 2枚目を上、1枚目を下に配置
                            g.drawImage(image2, 0, 0, null);
                            // For example 600x900 as the first page and 700x800 as the second give
                            // a 700x1700 picture with the first page at y 800.
                            g.drawImage(image1, 0, image2.getHeight(), null);
                        }
                        else if (Constants.VIEW_MODE_TWO_UP.equals(viewMode)) {
                            // 1枚目を上、2枚目を下に配置
                            g.drawImage(image1, 0, 0, null);
                            g.drawImage(image2, 0, image1.getHeight(), null);
                        }
                        g.dispose();
                    }

                    return image;
                }
            }
            else if (!images.isEmpty()) {
                // 単一イメージの場合はそのまま
                return images.get(0);
            }

            try {
                Thread.sleep(100L);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Can be a previous page's image or null when the thread stopped before the page was
        // found.
        return image;
    }

    /**
     * 選択中の画像ページを変更します
     * @param selectNum 入力ページ
     * 
     */
    public void select(int selectNum) {
        // 範囲外のページは、最初または最後のページとする
        this.selectNum = Math.min(Math.max(selectNum, 1), maxNum);
    }

    /**
     * 画像ページの最大数を取得します
     * @return 画像ページの最大数
     * 
     */
    public int getMaxNum() {
        return maxNum;
    }

    /**
     * 選択中のページを取得します
     * @return 選択中のページ
     * 
     */
    public int getSelectNum() {
        return selectNum;
    }

    /**
     * 選択中の画像が、直前に選択していた画像と変更があるか取得します
     * @return true：変更あり、false：変更なし
     * 
     */
    public boolean isChange() {
        // init sets imageNum to 0 and getImage sets it to selectNum, so a page change or a new
        // book makes this true until the next getImage.
        return imageNum != selectNum;
    }

    /**
     * 選択中の画像パス
     * @return 選択中の画像パス
     * 
     */
    public String getPath() {
        if (selectNum > 0) {
            // select keeps selectNum between 1 and the list size.
            return imageList.get(selectNum - 1);
        }

        return null;
    }

    /**
     * Bookの設定値の保存
     * 
     */
    private void saveBookConfig() {
        // Only the page is set on a new config object, and it is saved under targetFile, so this
        // must run while targetFile still names the book being left.
        BookConfig bookConfig = new BookConfig();
        bookConfig.setPage(selectNum);

        Config.getInstance().saveBookConfig(bookConfig, targetFile);
    }

    /**
     * リソース解放処理
     * 
     */
    public void dispose() {
        // Stops the thread the same way init does, but leaves the list and selection in place.
        if (maxNum > 0) {
            saveBookConfig();
        }

        if (cacheThread != null) {
            cacheThreadStop = true;
            try {
                cacheThread.join();
                cacheImageMap.clear();

            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @return sort
     */
    public String getSort() {
        return sort;
    }

    /**
     * @param sort 設定する sort
     */
    public void setSort(String sort) {
        // Takes effect only when sortChange is called next.
        this.sort = sort;
    }

    /**
     * @return viewMode
     */
    public String getViewMode() {
        return viewMode;
    }

    /**
     * @param viewMode 設定する viewMode
     */
    public void setViewMode(String viewMode) {
        // getImage keeps its last picture until the page changes, so a new mode needs a forced
        // getImage, as ImagePanel.forceRepaint gives.
        this.viewMode = viewMode;
    }

    /**
     * Applies the sort field to the image list and clears the cache, because cached pages are
     * keyed by numbers whose files may have moved; call it after setSort.
     */
    public void sortChange() {
        if (imageList != null) {
            // Changing from a sorted order back to none reloads the list from the archive, since
            // the loader's original order cannot be rebuilt after sorting. The selected page
            // number is kept, but that number may now point to a different file.
            if (nowSort != null && !Constants.SORT_TYPE_NONE.equals(nowSort) && Constants.SORT_TYPE_NONE.equals(sort)) {
                // ソートなし→イメージリストの再読み込みが必要
                int selNum = selectNum;
                // init saves the current page, restarts the cache thread and reloads the list; its
                // own sortChange sees nowSort reset to null, so it only records the none order.
                init(targetFile);

                select(selNum);
            }
            else {
                // The cache thread stores a loaded page only after checking its place in the list
                // under the same lock, so no page is stored for a place that the sort has changed.
                synchronized (imageList) {
                    // Plain String order compares characters, so "10.jpg" comes before "2.jpg";
                    // the numeric order below is for that case.
                    if (Constants.SORT_TYPE_STR.equals(sort)) {
                        // アルファベット順ソート
                        Collections.sort(imageList, new Comparator<String>() {

                            @Override
                            public int compare(String str1, String str2) {
                                return str1.compareTo(str2);
                            }
                        });
                    }
                    else if (Constants.SORT_TYPE_NUM.equals(sort)) {
                        // ファイル名数字順ソート
                        Collections.sort(imageList, new FileNameNumberComparator());
                    }
                }
            }
            if (cacheImageMap != null) {
                cacheImageMap.clear();
            }
            // Records the applied order, so a later change back to none knows a reload is needed.
            nowSort = sort;
        }
    }

    /**
     * インスタンスを取得します
     * @return 画像コンテナ
     * 
     */
    public synchronized static ImageContainer getInstance() {
        // Synchronized, so two threads asking at once still share one instance.
        if (instance == null) {
            instance = new ImageContainer();
        }
        
        return instance;
    }

}
