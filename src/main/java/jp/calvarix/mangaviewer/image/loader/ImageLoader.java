/*
 * Contract for a page source: detect whether a file fits, report whether it is a container, list
 * page names, and feed each page to a callback.
 */
package jp.calvarix.mangaviewer.image.loader;

import java.io.File;
import java.util.List;

public interface ImageLoader {

    boolean isSupport(File file);

    boolean isArchive();

    List<String> getImagePathList(File file);

    void loadImage(File file, ImageLoadCallback callback);
}
