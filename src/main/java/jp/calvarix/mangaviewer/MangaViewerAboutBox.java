/*
 * Help > About dialog. Shows the application's title, version and vendor, read from the
 * application's resources through this class's resource map, and a button that closes it.
 */
package jp.calvarix.mangaviewer;

/**
 * A modal dialog owned by the given frame whose size is fixed; every text it shows comes from this
 * class's resource map.
 */
public class MangaViewerAboutBox extends javax.swing.JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ
	 * @param parent 親
	 */
	public MangaViewerAboutBox(java.awt.Frame parent) {
		super(parent);
		initComponents();
		// This must come after initComponents, which creates closeButton. As the default button,
		// it lets Enter close the dialog through the same listener as a click.
		getRootPane().setDefaultButton(closeButton);
	}

    /**
     * Called once from the constructor. It creates the six components, fills their texts from
     * resources, wires the close action, lays them out and ends with pack.
     */
    private void initComponents() {

        appTitleLabel = new javax.swing.JLabel();
        versionLabel = new javax.swing.JLabel();
        appVersionLabel = new javax.swing.JLabel();
        vendorLabel = new javax.swing.JLabel();
        appVendorLabel = new javax.swing.JLabel();
        closeButton = new javax.swing.JButton();

        // Closing the window from its frame disposes it, the same result as pressing the close
        // button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The map comes from the MangaViewerApp instance's context for this class. Every string
        // below is read from it, including the Application.title, version and vendor keys.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(jp.calvarix.mangaviewer.MangaViewerApp.class).getContext().getResourceMap(MangaViewerAboutBox.class);
        setTitle(resourceMap.getString("title")); 
        // While shown, the dialog blocks input to its owner, and a setVisible(true) call on it
        // does not return until it is closed.
        setModal(true);
        // The tests find components by the names set here and on each component below, so renaming
        // one breaks those lookups.
        setName("aboutBox"); 
        setResizable(false);

        // This keeps the current family and style, adds bold and enlarges by four points, so a
        // plain 12-point font becomes bold 16-point.
        appTitleLabel.setFont(appTitleLabel.getFont().deriveFont(appTitleLabel.getFont().getStyle() | java.awt.Font.BOLD, appTitleLabel.getFont().getSize() + 4));
        appTitleLabel.setText(resourceMap.getString("Application.title")); 
        appTitleLabel.setName("appTitleLabel"); 

        versionLabel.setFont(versionLabel.getFont().deriveFont(versionLabel.getFont().getStyle() | java.awt.Font.BOLD));
        versionLabel.setText(resourceMap.getString("versionLabel.text")); 
        versionLabel.setName("versionLabel"); 

        appVersionLabel.setText(resourceMap.getString("Application.version")); 
        appVersionLabel.setName("appVersionLabel"); 

        vendorLabel.setFont(vendorLabel.getFont().deriveFont(vendorLabel.getFont().getStyle() | java.awt.Font.BOLD));
        vendorLabel.setText(resourceMap.getString("vendorLabel.text")); 
        vendorLabel.setName("vendorLabel"); 

        appVendorLabel.setText(resourceMap.getString("Application.vendor")); 
        appVendorLabel.setName("appVendorLabel"); 

        closeButton.setText(resourceMap.getString("closeButton.text")); 
        closeButton.setName("closeButton"); 
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        // Horizontally, the title sits above two columns of headings and values split by an
        // unrelated gap, with the close button at the trailing edge. The right-hand gap prefers 24
        // pixels and may grow.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(appTitleLabel)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(versionLabel)
                            .addComponent(vendorLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(appVersionLabel)
                            .addComponent(appVendorLabel)))
                    .addComponent(closeButton, javax.swing.GroupLayout.Alignment.TRAILING))
                .addContainerGap(24, Short.MAX_VALUE))
        );
        // Vertically, each heading shares a baseline with its value, and unrelated gaps set the
        // rows apart from the title and the button.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(appTitleLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(versionLabel)
                    .addComponent(appVersionLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(vendorLabel)
                    .addComponent(appVendorLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(closeButton)
                .addContainerGap())
        );

        pack();
    }

    /**
     * Disposing frees the dialog and ends its modal wait.
     */
    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // このダイアログを閉じる
        dispose();
    }


    // Variables declaration
    private javax.swing.JLabel appTitleLabel;
    /**
     * These fields stay null until initComponents assigns them, and nothing else assigns them.
     */
    private javax.swing.JLabel appVendorLabel;
    private javax.swing.JLabel appVersionLabel;
    private javax.swing.JButton closeButton;
    private javax.swing.JLabel vendorLabel;
    private javax.swing.JLabel versionLabel;
    // End of variables declaration

}
