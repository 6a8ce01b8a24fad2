/*
 * Treats a single regular file as a one-page book: the path list holds just its absolute path, and
 * loadImage opens it as a buffered stream, passes it to the callback once, and closes it
 * afterwards. Open and close failures are printed and swallowed, so the callback is simply not
 * called when the file cannot be opened.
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

public class FileImageLoader implements ImageLoader {

    @Override
    public boolean isSupport(File file) {
        if (file.isFile()) {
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
        List<String> list = new ArrayList<String>();
        list.add(file.getAbsolutePath());
        return list;
    }

    @Override
    public void loadImage(File file, ImageLoadCallback callback) {
        ImageFile imageFile = new ImageFile();
        imageFile.setPath(file.getAbsolutePath());
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            // The stream is valid only during this call; it is closed in finally once load
            // returns.
            callback.load(imageFile, in);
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
