/*
 * Picks the loader for a path by asking each registered loader in turn whether it supports the
 * file, and falls back to treating the path as a single image file.
 */
package jp.calvarix.mangaviewer.image.loader;

import java.io.File;

import jp.calvarix.mangaviewer.image.loader.impl.DirectoryImageLoader;
import jp.calvarix.mangaviewer.image.loader.impl.FileImageLoader;
import jp.calvarix.mangaviewer.image.loader.impl.PdfImageLoader;
import jp.calvarix.mangaviewer.image.loader.impl.SevenZipImageLoader;

public class ImageLoaderFactory {

    /**
     * Order matters because the first loader whose isSupport returns true wins: directories are
     * tested first, then the PDF name check, then the 7-Zip probe, which opens the file to detect
     * its format. These instances are static and shared by every caller.
     */
    private static ImageLoader[] loaders = {
            new DirectoryImageLoader(),
            new PdfImageLoader(),
            new SevenZipImageLoader(),
    };

    private static FileImageLoader fileImageLoader = new FileImageLoader();

    private ImageLoaderFactory() {
    }

    public static ImageLoader getInstance(File file) {
        for (ImageLoader loader : loaders) {
            if (loader.isSupport(file)) {
                return loader;
            }
        }
        // Reached when no loader matches, for example an ordinary image file or a path that does
        // not exist; FileImageLoader's own isSupport is not consulted here.
        return fileImageLoader;
    }
}
