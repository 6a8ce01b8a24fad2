/*
 * Receives each page a loader produces, with an open stream for plain files or null for pages that
 * are read through the ImageFile's callback.
 */
package jp.calvarix.mangaviewer.image.loader;

import java.io.InputStream;

import jp.calvarix.mangaviewer.image.ImageFile;

public interface ImageLoadCallback {

    boolean load(ImageFile imageFile, InputStream inputStream);
}
