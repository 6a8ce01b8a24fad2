/*
 * Treats a directory as a book whose pages are the regular files directly inside it.
 * getImagePathList lists their absolute paths, and loadImage opens each one as a buffered stream,
 * calls the callback once per file, and closes the stream after the callback returns.
 * Subdirectories are skipped, not searched.
 */
package jp.calvarix.mangaviewer.image.loader.impl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.calvarix.mangaviewer.image.ImageFile;
import jp.calvarix.mangaviewer.image.loader.ImageLoadCallback;
import jp.calvarix.mangaviewer.image.loader.ImageLoader;

public class DirectoryImageLoader implements ImageLoader {

    @Override
    public boolean isSupport(File file) {
        if (file.isDirectory()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isArchive() {
        return false;
    }

    @Override
    public List<String> getImagePathList(File file) {
        List<String> result = new ArrayList<String>();
        // listFiles returns entries in no guaranteed order, and null when the path is not a
        // readable directory; such a directory has no pages.
        File[] files = file.listFiles();
        if (files == null) {
            return result;
        }
        for (File temp : files) {
            if (temp.isFile()) {
                result.add(temp.getAbsolutePath());
            }
        }
        return result;
    }

    @Override
    public void loadImage(File file, ImageLoadCallback callback) {
        for (File temp : file.listFiles()) {
            if (temp.isFile()) {
                ImageFile image = new ImageFile();
                image.setPath(temp.getAbsolutePath());
                // Starts as null so the finally block can tell whether the open succeeded before
                // closing.
                BufferedInputStream in = null;
                try {
                    in = new BufferedInputStream(new FileInputStream(temp));
                    // The stream is closed in finally as soon as load returns, so the callback
                    // must read what it needs before returning; its boolean result is not checked
                    // and does not stop the loop.
                    callback.load(image, in);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
