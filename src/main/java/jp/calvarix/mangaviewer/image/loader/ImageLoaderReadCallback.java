/*
 * Deferred page source: getImage decodes or renders the page only when it is called.
 */
package jp.calvarix.mangaviewer.image.loader;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface ImageLoaderReadCallback {

    BufferedImage getImage() throws IOException;
}
