/*
 * Presents each page of a PDF as one image, using PDFBox. getImagePathList and loadImage each load
 * the document, number its pages from 1, and name them through getPageName, so both produce the
 * same names in the same order. loadImage passes no stream; each ImageFile instead carries a read
 * callback that renders its page with convertToImage when getImage is called. The document is
 * closed in finally whether or not loading succeeds.
 */
package jp.calvarix.mangaviewer.image.loader.impl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.calvarix.mangaviewer.image.ImageFile;
import jp.calvarix.mangaviewer.image.loader.ImageLoadCallback;
import jp.calvarix.mangaviewer.image.loader.ImageLoader;
import jp.calvarix.mangaviewer.image.loader.ImageLoaderReadCallback;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

public class PdfImageLoader implements ImageLoader {

    @Override
    public boolean isSupport(File file) {

        // Detection is by name only and ignores case, so "BOOK.PDF" matches; the file content is
        // not checked.
        if (file.isFile() && file.getName().toLowerCase().endsWith(".pdf")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isArchive() {
        return true;
    }

    @Override
    public List<String> getImagePathList(File file) {

        List<String> list = new ArrayList<String>();

        PDDocument doc = null;
        try {
            doc = PDDocument.load(file);
            int total = doc.getDocumentCatalog().getAllPages().size();
            for (int i = 1; i <= total; i++) {
                list.add(getPageName(i, total));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (doc != null) {
                try {
                    doc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    @Override
    public void loadImage(File file, ImageLoadCallback callback) {
        PDDocument document = null;
        try {
            document = PDDocument.load(file);
            @SuppressWarnings("unchecked")
            List<PDPage> pages = document.getDocumentCatalog().getAllPages();
            int totalPage = pages.size();
            for (int i = 1; i <= totalPage; i++) {
                // Copied into a final local so the anonymous callback can capture this page.
                final PDPage page = pages.get(i - 1);
                ImageFile image = new ImageFile();
                image.setPath(getPageName(i, totalPage));
                image.setCallback(new ImageLoaderReadCallback() {
                    @Override
                    public BufferedImage getImage() throws IOException {
                        return page.convertToImage();
                    }
                });
                // The stream argument is null; readers must use the ImageFile's callback to get
                // the page image.
                callback.load(image, null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (document != null) {
                try {
                    document.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    // Page number zero-padded to the digit count of the total, e.g. "007 page"
    private String getPageName(int num, int len) {
        StringBuilder sb = new StringBuilder();
        // padLen is the digit count of the total minus that of num: for page 12 of 120, 3 - 2 = 1
        // zero gives "012 page"; when num has more digits than len, padLen is negative and no
        // zeros are added.
        int padLen = String.valueOf(len).length() - String.valueOf(num).length();
        for (int i = 0; i < padLen; i++) {
            sb.append("0");
        }
        sb.append(num);
        sb.append(" page");
        return sb.toString();
    }
}
