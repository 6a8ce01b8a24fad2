/*
 * Shows a small fixed-size dialog with a message label while a background thread works on the
 * shared image container. The thread either re-sorts the images already loaded or loads the given
 * file, and then closes the dialog. The work starts only when the window opens, so file and sort
 * must be set before the dialog is shown.
 */
package jp.calvarix.mangaviewer;

import java.io.File;

import jp.calvarix.mangaviewer.image.ImageContainer;

public class MangaViewerReadDialog extends javax.swing.JDialog {
	

	private static final long serialVersionUID = 1L;
	
	/** 対象ファイル */
	private File file;
	
	/** ソートするかどうか */
	private boolean sort;

	/**
	 * コンストラクタ
	 * @param parent 親
	 * @param modal モーダルかどうか
	 * @param file 対象ファイル
	 * @param sort ソートするかどうか
	 */
	public MangaViewerReadDialog(java.awt.Frame parent, boolean modal, File file, boolean sort) {
		super(parent, modal);
		initComponents();
		this.file = file;
		// Both fields are assigned before the dialog can open. Thread.start in formWindowOpened
		// then makes them visible to the worker thread.
		this.sort = sort;
	}

    private void initComponents() {

        infoLabel = new javax.swing.JLabel();

        // Dispose rather than hide, so the dialog is released whether the worker closes it or the
        // user does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName("Form"); 
        setResizable(false);
        // Hooking windowOpened defers loading until the dialog is visible, so the message shows
        // while the work runs.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        // The label text comes from this class's resource bundle under the key infoLabel.text.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(jp.calvarix.mangaviewer.MangaViewerApp.class).getContext().getResourceMap(MangaViewerReadDialog.class);
        infoLabel.setText(resourceMap.getString("infoLabel.text")); 
        infoLabel.setName("infoLabel"); 

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(infoLabel)
                .addContainerGap(137, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(infoLabel)
                .addContainerGap(18, Short.MAX_VALUE))
        );

        pack();
    }

    private void formWindowOpened(java.awt.event.WindowEvent evt) {
    	// ドキュメントファイルを読み込む
        new Thread() {
    		// Work runs off the Swing event thread so the dialog can paint. For a modal dialog,
    		// the caller's setVisible(true) returns only after the dispose below, so the caller
    		// waits for loading to finish.
    		public void run() {
    			// 画像読み込み
    	        ImageContainer container = ImageContainer.getInstance();
    	        // When sort is true the file is ignored and only the current images are re-sorted.
    	        if (sort) {
    	        	container.sortChange();
    	        } else {
    	        	container.init(file);
    	        }
    	        // このダイアログを閉じる
    	        dispose();
    		}
        }.start();
    }


    // Variables declaration
    private javax.swing.JLabel infoLabel;
    // End of variables declaration

}
