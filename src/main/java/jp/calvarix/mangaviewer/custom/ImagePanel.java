/*
 * Paints the selected page of the shared ImageContainer, scaled to the enclosing JScrollPane as
 * the scale type from the callback asks; the panel must sit inside a JScrollPane, whose size the
 * scaling reads. Each paint fetches the current image, works out x and y scale factors and draws a
 * scaled copy kept in bufferedImage. That copy is rebuilt only when the page changes, a forced
 * repaint is pending or the drawn size differs from the last one. After a size change the
 * preferred size is updated so the scroll pane lays out again.
 */
package jp.calvarix.mangaviewer.custom;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import jp.calvarix.mangaviewer.config.Constants;
import jp.calvarix.mangaviewer.image.ImageContainer;

/**
 * 画像を描画するコンポーネントです。
 * 
 */
public class ImagePanel extends JPanel {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = 1L;

    /** コンポーネントの高さ */
    private int height;

    /** コンポーネントの幅 */
    private int width;

    /** コールバック */
    private ImagePanelCallback callback;

    /** 強制再描画 */
    private boolean forceRepaint;

    /** 描画イメージ */
    private BufferedImage bufferedImage;

    /**
     * コンストラクタ
     * 
     */
    public ImagePanel(ImagePanelCallback callback) {
        this.callback = callback;
        // The flag starts false, so the first paint uses the container's cached image unless the
        // page changed.
        forceRepaint = false;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // イメージによるペイント
        ImageContainer container = ImageContainer.getInstance();
        if (container.getMaxNum() > 0) {

            // Read before getImage, because getImage marks the page as current and isChange would
            // then be false.
            boolean change = container.isChange();

            // イメージ変更等のコールバック
            String filePath = container.getPath();
            // Called on every paint that has pages, not only when the page changes.
            callback.changeImage(filePath);

            BufferedImage image = container.getImage(forceRepaint);

            // 強制再描画→サイズ変更を初期化
            if (forceRepaint) {
                change = true;
            }
            // Cleared before the null check, so a failed load does not keep forcing a rebuild on
            // later paints.
            forceRepaint = false;

            if (image == null) {
                // 画像が読み込めなかった
                callback.error("画像の読込みに失敗しました。");
                return;
            }

            double imageWidth = image.getWidth();
            double imageHeight = image.getHeight();

            // 横長でない画像か
            boolean isVerticalImage = true;
            if (imageWidth > imageHeight) {
                isVerticalImage = false;
            }

            // スクロールペインの取得
            JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
            double scrollPaneWidth = scrollPane.getWidth();
            // The 2 pixels are taken off the viewport height, and off the width once a scrollbar
            // is counted below.
            double scrollPaneHeight = scrollPane.getHeight() - 2;

            // 描画イメージのスケーリング
            double xScale = 1;
            double yScale = 1;

            String scaleType = callback.getScaleType();
            int drawImageWidth = (int) (imageWidth * xScale);
            int drawImageHeight = (int) (imageHeight * yScale);
            // Without a scale-type override, portrait pages fit the width and landscape pages fit
            // the height.
            boolean widthPriority = isVerticalImage;
            // SCALE_TYPE_ORIGINAL draws at original size. WIDTH_MATCH forces fitting to width and
            // HEIGHT_MATCH forces fitting to height; any other value fits portrait images to width and
            // landscape images to height.
            if (!Constants.SCALE_TYPE_ORIGINAL.equals(scaleType)) {
                // スケール対応
                xScale = scrollPaneWidth / imageWidth;
                yScale = scrollPaneHeight / imageHeight;

                // スケールタイプによる幅優先／高さ優先の判定
                if (Constants.SCALE_TYPE_WIDTH_MATCH.equals(scaleType)) {
                    widthPriority = true;
                }
                else if (Constants.SCALE_TYPE_HEIGHT_MATCH.equals(scaleType)) {
                    widthPriority = false;
                }

                // Both branches never enlarge: a page smaller than the viewport keeps scale 1.
                if (widthPriority) {
                    // 横優先
                    if (scrollPaneWidth > imageWidth) {
                        // 倍率の調整
                        xScale = 1;
                    }
                    // スケール調整
                    yScale = xScale;

                    drawImageHeight = (int) (imageHeight * yScale);

                    // Fitting the width made the page taller than the viewport, so a vertical
                    // scrollbar will appear and eat width. Example: viewport 800x602 and page
                    // 1000x1500 give scale 0.8 and height 1200; with a 17 pixel scrollbar the
                    // width becomes 781, the scale 0.781 and the drawn size 781x1171.
                    if (scrollPaneHeight <= drawImageHeight) {
                        // 出力結果でスクロールバーが出現したら再計算
                        // 縦のスクロールバーを考慮
                        scrollPaneWidth = scrollPane.getWidth() - scrollPane.getVerticalScrollBar().getWidth()
                                - 2;

                        xScale = scrollPaneWidth / imageWidth;
                        if (scrollPaneWidth > imageWidth) {
                            // 倍率の調整
                            xScale = 1;
                        }
                        yScale = xScale;
                    }
                }
                else {
                    // 縦優先
                    if (scrollPaneHeight > imageHeight) {
                        // 倍率の調整
                        yScale = 1;
                    }
                    // スケール調整
                    xScale = yScale;

                    drawImageWidth = (int) (imageWidth * xScale);

                    // The same correction for height priority: a page wider than the viewport
                    // brings a horizontal scrollbar, so its height is removed and the scale
                    // recomputed.
                    if (scrollPaneWidth <= drawImageWidth) {
                        // 出力結果でスクロールバーが出現したら再計算
                        // 横のスクロールバーを考慮
                        scrollPaneHeight = scrollPane.getHeight() - scrollPane.getHorizontalScrollBar().getHeight()
                                - 2;

                        yScale = scrollPaneHeight / imageHeight;
                        if (scrollPaneHeight > imageHeight) {
                            // 倍率の調整
                            yScale = 1;
                        }
                        xScale = yScale;
                    }
                }
            }

            // 描画サイズの再設定
            drawImageWidth = (int) (imageWidth * xScale);
            drawImageHeight = (int) (imageHeight * yScale);

            // width and height hold the size drawn at the last change, so a resized viewport that
            // changes the fit also triggers a rebuild.
            if (width != drawImageWidth || height != drawImageHeight) {
                change = true;
            }

            // Otherwise the scaled copy is reused, so repaints while scrolling do no rescaling.
            if (bufferedImage == null || change) {
                // イメージの再生成（パレット付き・16ビット等の画像も元の色で持てるよう ARGB とする）
                bufferedImage = new BufferedImage(drawImageWidth, drawImageHeight, BufferedImage.TYPE_INT_ARGB);

                // イメージの拡縮
                Graphics2D g2d = (Graphics2D) bufferedImage.getGraphics();
                // 出力イメージの変更
                g2d.scale(xScale, yScale);
                // The scale is set on the target graphics, so drawing the source at 0,0 fills the
                // smaller or larger canvas.
                g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g2d.drawImage(image, 0, 0, this);
                g2d.dispose();
            }

            int x = 0;
            int y = 0;

            // 幅調整
            if (scrollPaneWidth > drawImageWidth) {
                // At original size a page taller than the viewport brings a vertical scrollbar, so
                // its width is removed before centering.
                if (Constants.SCALE_TYPE_ORIGINAL.equals(scaleType) && scrollPaneHeight <= drawImageHeight) {
                    // 出力結果でスクロールバーが出現したら再計算
                    // 縦のスクロールバーを考慮
                    scrollPaneWidth = scrollPane.getWidth() - scrollPane.getVerticalScrollBar().getWidth() - 2;
                }

                // x座標調整
                x = (int) ((scrollPaneWidth - drawImageWidth) / 2);
            }

            // イメージ描画
            g.drawImage(bufferedImage, x, y, this);

            // サイズ変更時に、コンポーネントの再配置を行う
            if (change) {
                this.width = drawImageWidth;
                this.height = drawImageHeight;
                // The new preferred size is what the scroll pane uses to size its scrollbars.
                setPreferredSize(new Dimension(drawImageWidth, drawImageHeight));

                // Re-installing the UI delegates revalidates and repaints; on that next paint the
                // page and size are unchanged, so this block does not run again.
                scrollPane.updateUI();
                this.updateUI();
            }
        }
    }

    /**
     * 強制再描画
     * 
     */
    public void forceRepaint() {
        // The next paint calls getImage(true), rebuilding the page, and redraws the scaled copy
        // even at the same size.
        forceRepaint = true;
        repaint();
    }

}
