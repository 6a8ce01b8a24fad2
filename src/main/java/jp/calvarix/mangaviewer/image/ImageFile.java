package jp.calvarix.mangaviewer.image;

import java.awt.image.BufferedImage;

import jp.calvarix.mangaviewer.image.loader.ImageLoaderReadCallback;

/**
 * 画像ファイル情報を保持するクラスです
 * 
 */
public class ImageFile {

    /** 画像のパス（アーカイブ内のパス、PDF のページ名） */
    private String path;

    /** 読み込んだ画像 */
    private BufferedImage image;

    /** 画像読み込み用コールバック（ストリームから読む場合は null） */
    private ImageLoaderReadCallback callback;

    /**
     * @return path
     */
    public String getPath() {
        return path;
    }

    /**
     * @param path 設定する path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * @return image
     */
    public BufferedImage getImage() {
        return image;
    }

    /**
     * @param image 設定する image
     */
    public void setImage(BufferedImage image) {
        this.image = image;
    }

    /**
     * @return callback
     */
    public ImageLoaderReadCallback getCallback() {
        return callback;
    }

    /**
     * @param callback 設定する callback
     */
    public void setCallback(ImageLoaderReadCallback callback) {
        this.callback = callback;
    }
}
