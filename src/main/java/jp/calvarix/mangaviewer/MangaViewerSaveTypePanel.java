/*
 * Panel that lets the user choose the image format used for saving, from four mutually exclusive
 * radio buttons. getImageType turns the selected button into a lowercase format name. setImageType
 * picks a button from the extension of a file name. BMP is selected on construction and is also
 * the fallback in both directions, so the panel always reports one of four names.
 */
package jp.calvarix.mangaviewer;

/**
 * イメージタイプ設定用パネルクラス
 */
public class MangaViewerSaveTypePanel extends javax.swing.JPanel {

	/** BMPボタン */
    private javax.swing.JRadioButton typeBmpRadioButton;
    /** タイプボタングループ */
    private javax.swing.ButtonGroup typeButtonGroup;
    /** GIFボタン */
    private javax.swing.JRadioButton typeGifRadioButton;
    /** JPEGボタン */
    private javax.swing.JRadioButton typeJpegRadioButton;
    /** PNGボタン */
    private javax.swing.JRadioButton typePngRadioButton;

    /**
     * コンストラクタ
     */
    public MangaViewerSaveTypePanel() {
        // All buttons exist and BMP is selected once construction returns, so getImageType can be
        // called at once.
        initComponents();
    }

    private void initComponents() {

        // The group lets at most one button be selected. Selecting one through setSelected clears
        // the others.
        typeButtonGroup = new javax.swing.ButtonGroup();
        typeBmpRadioButton = new javax.swing.JRadioButton();
        typeJpegRadioButton = new javax.swing.JRadioButton();
        typePngRadioButton = new javax.swing.JRadioButton();
        typeGifRadioButton = new javax.swing.JRadioButton();

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(jp.calvarix.mangaviewer.MangaViewerApp.class).getContext().getResourceMap(MangaViewerSaveTypePanel.class);
        setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("Form.border.title"))); 
        setName("Form"); 

        typeButtonGroup.add(typeBmpRadioButton);
        // Default choice. It also matches the final else branches of getImageType and
        // setImageType.
        typeBmpRadioButton.setSelected(true);
        // Button labels and the border title come from this class's resource bundle, keyed by
        // component name.
        typeBmpRadioButton.setText(resourceMap.getString("typeBmpRadioButton.text")); 
        typeBmpRadioButton.setName("typeBmpRadioButton"); 

        typeButtonGroup.add(typeJpegRadioButton);
        typeJpegRadioButton.setText(resourceMap.getString("typeJpegRadioButton.text")); 
        typeJpegRadioButton.setName("typeJpegRadioButton"); 

        typeButtonGroup.add(typePngRadioButton);
        typePngRadioButton.setText(resourceMap.getString("typePngRadioButton.text")); 
        typePngRadioButton.setName("typePngRadioButton"); 

        typeButtonGroup.add(typeGifRadioButton);
        typeGifRadioButton.setText(resourceMap.getString("typeGifRadioButton.text")); 
        typeGifRadioButton.setName("typeGifRadioButton"); 

        // The leading gap grows from its default size up to Short.MAX_VALUE. Extra width therefore
        // goes to the left, and the button column sits against the right edge.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(typeBmpRadioButton)
                    .addComponent(typeJpegRadioButton)
                    .addComponent(typePngRadioButton)
                    .addComponent(typeGifRadioButton)))
        );
        // Rows run BMP, JPEG, PNG, GIF from the top: a fixed 4-pixel gap below BMP,
        // unrelated-style gaps after that, and a stretchable trailing gap of at least 173 pixels.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(typeBmpRadioButton)
                .addGap(4, 4, 4)
                .addComponent(typeJpegRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(typePngRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(typeGifRadioButton)
                .addContainerGap(173, Short.MAX_VALUE))
        );
    }

    /**
     * ファイルタイプを取得する
     * @return ファイルタイプ
     */
    public String getImageType() {
    	// Checks JPEG, PNG and GIF in turn, and anything else counts as BMP. The JPEG button
    	// yields "jpeg", not "jpg".
    	if (typeJpegRadioButton.isSelected()) {
    		return "jpeg";
    	} else if (typePngRadioButton.isSelected()) {
    		return "png";
    	} else if (typeGifRadioButton.isSelected()) {
    		return "gif";
    	} else {
    		return "bmp";
    	}
    }
    
    /**
     * ファイルタイプを設定する
     * @param name 設定するファイル名
     */
    public void setImageType(String name) {
    	// Null becomes an empty string, which matches no extension and so selects BMP. Lowercasing
    	// makes matching case-insensitive, so "PAGE01.JPG" selects JPEG.
    	name = name == null ? "" : name.toLowerCase();
    	// Four extensions map to JPEG. For example, "cover.JFIF" becomes "cover.jfif" and matches
    	// the last test.
    	if (name.endsWith(".jpg") || name.endsWith(".jpeg") 
    			|| name.endsWith(".jpe") || name.endsWith(".jfif") ) {
    		typeJpegRadioButton.setSelected(true);
    	} else if (name.endsWith(".png")) {
    		typePngRadioButton.setSelected(true);
    	} else if (name.endsWith(".gif")) {
    		typeGifRadioButton.setSelected(true);
    	} else {
    		// Covers names with no extension or an unlisted one, such as "scan.tif". It also
    		// covers "a.png.bak", since only the final suffix is tested.
    		typeBmpRadioButton.setSelected(true);
    	}
    }
}
