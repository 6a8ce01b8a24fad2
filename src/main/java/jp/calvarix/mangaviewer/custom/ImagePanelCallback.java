package jp.calvarix.mangaviewer.custom;

/**
 * 画像描画クラスのコールバック
 * 
 */
public interface ImagePanelCallback {

    /**
     * エラー発生時の処理
     * @param message エラーメッセージ
     * 
     */
    void error(String message);

    /**
     * 描画画像変更時のコールバック<br>
     * 画像変更時に処理を追加したい場合に使用する
     * @param path 描画画像のパス
     * 
     */
    void changeImage(String path);

    /**
     * 表示画像のスケールタイプの取得を行う
     * @return サイズタイプ
     * 
     */
    String getScaleType();

}
