/*
 * Builds and runs the main window of an image book viewer: it creates the Swing components,
 * connects each listener to a private handler, and sends menu choices into the shared
 * ImageContainer singleton before asking the ImagePanel to repaint. init() reads window geometry,
 * view mode, sort and scale from the application config, selects the matching radio items, and
 * only then lets the frame appear; end() writes the current geometry and selections back and saves
 * them. A load starts from a file drop or the open menu and runs through a modal read dialog,
 * after which the page slider, scroll positions and save item are reset. Mouse clicks, the slider
 * and the page text field all change pages through imageChange, which shares the repeatFlg
 * end-of-book state with the click handler.
 */
package jp.calvarix.mangaviewer;

import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.calvarix.mangaviewer.config.Config;
import jp.calvarix.mangaviewer.config.Constants;
import jp.calvarix.mangaviewer.config.xml.ApplicationConfig;
import jp.calvarix.mangaviewer.config.xml.application.Position;
import jp.calvarix.mangaviewer.config.xml.application.Scale;
import jp.calvarix.mangaviewer.config.xml.application.Size;
import jp.calvarix.mangaviewer.config.xml.application.View;
import jp.calvarix.mangaviewer.custom.CustomSliderUI;
import jp.calvarix.mangaviewer.custom.ImagePanel;
import jp.calvarix.mangaviewer.custom.ImagePanelCallback;
import jp.calvarix.mangaviewer.image.ImageContainer;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;

/**
 * マンガビューアのビュークラス。
 */
public class MangaViewerView extends FrameView {

	/**
	 * Built on the first showAboutBox call and reused for every later one.
	 */
	private JDialog aboutBox;
	private JLabel errorLabel;
	private JPanel errorPanel;
	private JPanel imagePanel;
	private JScrollPane imageScrollPane;
	private JPanel mainPanel;
	private JMenuBar menuBar;
	private JFileChooser openFileChooser;
	private JMenuItem openFileMenuItem;
	/**
	 * Holds the read dialog only while one load runs; showReadBox clears it after showing it, so
	 * each load builds a new dialog with its own file and reload flag.
	 */
	private JDialog readBox;
	private JPanel pageInfoPanel;
	private JLabel pageMaxLabel;
	private JTextField pageNowTextField;
	private JPanel pagePanel;
	private JLabel pageSeparatorLabel;
	private JSlider pageSlider;
	private JFileChooser saveFileChooser;
	private JMenuItem saveFileMenuItem;
	private ButtonGroup scaleButtonGroup;
	private JRadioButtonMenuItem scaleHeightMatchRadioButtonMenuItem;
	private JRadioButtonMenuItem scaleMatchRadioButtonMenuItem;
	private JMenu scaleMenu;
	private JRadioButtonMenuItem scaleOriginalRadioButtonMenuItem;
	private JRadioButtonMenuItem scaleWidthMatchRadioButtonMenuItem;
	private ButtonGroup sortButtonGroup;
	private JMenu sortMenu;
	private JRadioButtonMenuItem sortNoneRadioButtonMenuItem;
	private JRadioButtonMenuItem sortNumRadioButtonMenuItem;
	private JRadioButtonMenuItem sortStrRadioButtonMenuItem;
	private JMenu viewMenu;
	private ButtonGroup viewModeButtonGroup;
	private JMenu viewModeMenu;
	private JRadioButtonMenuItem viewModeOneRadioButtonMenuItem;
	private JRadioButtonMenuItem viewModeTwoDownRadioButtonMenuItem;
	private JRadioButtonMenuItem viewModeTwoLeftRadioButtonMenuItem;
	private JRadioButtonMenuItem viewModeTwoRightRadioButtonMenuItem;
	private JRadioButtonMenuItem viewModeTwoUpRadioButtonMenuItem;

	/**
	 * Frame title taken from the frame the first time the image panel reports a change; each later
	 * title is this text plus the panel's message.
	 */
	private String orgTitle;	// 元のタイトルメッセージ

	/**
	 * The frame is replaced by one whose setVisible does nothing until init() sets initFlg, so the
	 * window can appear only after the saved position, size and menu states have been applied.
	 */
	public MangaViewerView(SingleFrameApplication app) {
		super(app);
		setFrame(new JFrame() {
			private static final long serialVersionUID = 1L;

			@Override
			public void setVisible(boolean b) {
				// initが呼ばれていない時は、表示されないようにする
				if (initFlg) {
					super.setVisible(b);
				}
			}
		});

		// タイトルをセット
		getFrame().setTitle(getResourceMap().getString("Application.title"));

		// Component setup ends by handing mainPanel and menuBar to the view, so it runs once the
		// custom frame is in place.
		initComponents();
	}

	/**
	 * The Action annotation lets the ActionMap lookup in initComponents find this method under the
	 * name showAboutBox and bind it to the About menu item.
	 */
	@Action
	public void showAboutBox() {
		if (aboutBox == null) {
			JFrame mainFrame = MangaViewerApp.getApplication().getMainFrame();
			aboutBox = new MangaViewerAboutBox(mainFrame);
			aboutBox.setLocationRelativeTo(mainFrame);
		}
		MangaViewerApp.getApplication().show(aboutBox);
	}

	/**
	 * Creates every component, applies texts, colors, fonts and icons from the resource map,
	 * builds the GroupLayouts and connects each listener to its private handler. The default radio
	 * selections made here hold only until init() applies the saved config.
	 */
	private void initComponents() {
		mainPanel = new JPanel();
		imageScrollPane = new JScrollPane();
		this.imageScrollPane.getVerticalScrollBar().setUnitIncrement(45); // スクロールパネルの移動量を設定（マウスホイール）
		this.imageScrollPane.getHorizontalScrollBar().setUnitIncrement(45); // スクロールパネルの移動量を設定（マウスホイール）
		// The callback reads the scale radio items only when it is called, so it works even though
		// those items are created further down in this method.
		imagePanel = new ImagePanel(getImagePanelCallback());
		// Must follow the imagePanel assignment, because the drop target is registered on that
		// panel.
		this.initImageDrop(); // 画像表示用パネルにファイルDropを可能にする

		errorPanel = new JPanel();
		errorLabel = new JLabel();
		pagePanel = new JPanel();
		pageInfoPanel = new JPanel();
		pageNowTextField = new JTextField();
		pageMaxLabel = new JLabel();
		pageSeparatorLabel = new JLabel();
		pageSlider = new JSlider();
		menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu();
		openFileMenuItem = new JMenuItem();
		saveFileMenuItem = new JMenuItem();
		JMenuItem exitMenuItem = new JMenuItem();
		viewMenu = new JMenu();
		viewModeMenu = new JMenu();
		viewModeOneRadioButtonMenuItem = new JRadioButtonMenuItem();
		viewModeTwoLeftRadioButtonMenuItem = new JRadioButtonMenuItem();
		viewModeTwoRightRadioButtonMenuItem = new JRadioButtonMenuItem();
		viewModeTwoUpRadioButtonMenuItem = new JRadioButtonMenuItem();
		viewModeTwoDownRadioButtonMenuItem = new JRadioButtonMenuItem();
		sortMenu = new JMenu();
		sortNoneRadioButtonMenuItem = new JRadioButtonMenuItem();
		sortStrRadioButtonMenuItem = new JRadioButtonMenuItem();
		sortNumRadioButtonMenuItem = new JRadioButtonMenuItem();
		scaleMenu = new JMenu();
		scaleOriginalRadioButtonMenuItem = new JRadioButtonMenuItem();
		scaleMatchRadioButtonMenuItem = new JRadioButtonMenuItem();
		scaleWidthMatchRadioButtonMenuItem = new JRadioButtonMenuItem();
		scaleHeightMatchRadioButtonMenuItem = new JRadioButtonMenuItem();
		JMenu helpMenu = new JMenu();
		JMenuItem aboutMenuItem = new JMenuItem();
		sortButtonGroup = new ButtonGroup();
		scaleButtonGroup = new ButtonGroup();
		viewModeButtonGroup = new ButtonGroup();
		openFileChooser = new JFileChooser();
		saveFileChooser = new JFileChooser();

		mainPanel.setName("mainPanel"); // NOI18N

		imageScrollPane.setName("imageScrollPane"); // NOI18N

		// Texts, colors, fonts and icons below are looked up by key in this view's resource map.
		ResourceMap resourceMap = Application.getInstance(MangaViewerApp.class).getContext().getResourceMap(MangaViewerView.class);
		imagePanel.setBackground(resourceMap.getColor("imagePanel.background")); // NOI18N
		imagePanel.setDoubleBuffered(false);
		imagePanel.setName("imagePanel"); // NOI18N
		imagePanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				MangaViewerView.this.imagePanelMouseClicked(evt);
			}
		});

		errorPanel.setBackground(resourceMap.getColor("errorPanel.background")); // NOI18N
		errorPanel.setName("errorPanel"); // NOI18N
		// Stays hidden until viewErrorMsg shows a message; page changes, loads and the timer hide
		// it again.
		errorPanel.setVisible(false);

		errorLabel.setFont(resourceMap.getFont("errorLabel.font")); // NOI18N
		errorLabel.setForeground(resourceMap.getColor("errorLabel.foreground")); // NOI18N
		errorLabel.setText(resourceMap.getString("errorLabel.text")); // NOI18N
		errorLabel.setName("errorLabel"); // NOI18N

		// The error label sits at the left edge; the container gap after it stretches, so the
		// label keeps its own width.
		GroupLayout errorPanelLayout = new GroupLayout(errorPanel);
		errorPanel.setLayout(errorPanelLayout);
		errorPanelLayout.setHorizontalGroup(
			errorPanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(errorPanelLayout.createSequentialGroup()
					.addComponent(errorLabel)
					.addContainerGap(394, Short.MAX_VALUE))
		);
		errorPanelLayout.setVerticalGroup(
			errorPanelLayout.createParallelGroup(Alignment.LEADING)
				.addComponent(errorLabel)
		);

		// The error panel spans the full width of the image panel at its top, and the gap below it
		// stretches so the panel keeps its preferred height.
		GroupLayout imagePanelLayout = new GroupLayout(imagePanel);
		imagePanel.setLayout(imagePanelLayout);
		imagePanelLayout.setHorizontalGroup(
			imagePanelLayout.createParallelGroup(Alignment.LEADING)
				.addComponent(errorPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);
		imagePanelLayout.setVerticalGroup(
			imagePanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(imagePanelLayout.createSequentialGroup()
					.addComponent(errorPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(232, Short.MAX_VALUE))
		);

		// The scroll pane scrolls the image panel itself, so the panel's size decides when scroll
		// bars appear.
		imageScrollPane.setViewportView(imagePanel);

		pagePanel.setName("pagePanel"); // NOI18N
		pagePanel.setPreferredSize(new Dimension(250, 250));
		// Hidden until a load yields at least two images; initImage shows or hides it.
		pagePanel.setVisible(false);

		pageInfoPanel.setName("pageInfoPanel"); // NOI18N

		// Right alignment keeps the current page number next to the separator label.
		pageNowTextField.setHorizontalAlignment(SwingConstants.RIGHT);
		pageNowTextField.setText(resourceMap.getString("pageNowTextField.text")); // NOI18N
		pageNowTextField.setName("pageNowTextField"); // NOI18N
		// Only Enter is acted on in pageNowTextFieldKeyReleased; other keys just edit the text.
		pageNowTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent evt) {
				MangaViewerView.this.pageNowTextFieldKeyReleased(evt);
			}
		});

		pageMaxLabel.setText(resourceMap.getString("pageMaxLabel.text")); // NOI18N
		pageMaxLabel.setName("pageMaxLabel"); // NOI18N

		pageSeparatorLabel.setText(resourceMap.getString("pageSeparatorLabel.text")); // NOI18N
		pageSeparatorLabel.setName("pageSeparatorLabel"); // NOI18N

		GroupLayout pageInfoPanelLayout = new GroupLayout(pageInfoPanel);
		pageInfoPanel.setLayout(pageInfoPanelLayout);
		pageInfoPanelLayout.setHorizontalGroup(
			pageInfoPanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(pageInfoPanelLayout.createSequentialGroup()
					.addComponent(pageNowTextField, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(pageSeparatorLabel)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(pageMaxLabel)
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		pageInfoPanelLayout.setVerticalGroup(
			pageInfoPanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(pageInfoPanelLayout.createSequentialGroup()
					.addGroup(pageInfoPanelLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(pageSeparatorLabel)
						.addComponent(pageNowTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(pageMaxLabel))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		pageSlider.setFont(resourceMap.getFont("pageSlider.font")); // NOI18N
		// A minimum of 1 makes slider values 1-based page numbers, the same numbering imageChange
		// and the text field use.
		pageSlider.setMinimum(1);
		// Ticks every 5 pages; the standard labels below are spaced every 10.
		pageSlider.setMinorTickSpacing(5);
		pageSlider.setPaintTicks(true);
		pageSlider.setName("pageSlider"); // NOI18N
		pageSlider.setLabelTable(pageSlider.createStandardLabels(10));
		pageSlider.setUI(new CustomSliderUI(pageSlider));
		// Releasing the mouse is what changes the page, so dragging the knob does not load each
		// page it passes.
		pageSlider.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent evt) {
				MangaViewerView.this.pageSliderMouseReleased(evt);
			}
		});
		// stateChanged only copies the value into the text field, so the number follows the knob
		// while dragging without changing the shown page.
		pageSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				MangaViewerView.this.pageSliderStateChanged(evt);
			}
		});
		// Arrow and other slider keys take effect through keyReleased, after the slider has moved.
		pageSlider.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent evt) {
				MangaViewerView.this.pageSliderKeyReleased(evt);
			}
		});

		// The slider takes the free width and the page counter keeps its preferred size at the
		// right; the 8 pixel gap lowers the counter relative to the slider.
		GroupLayout pagePanelLayout = new GroupLayout(pagePanel);
		pagePanel.setLayout(pagePanelLayout);
		pagePanelLayout.setHorizontalGroup(
			pagePanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, pagePanelLayout.createSequentialGroup()
					.addComponent(pageSlider, GroupLayout.DEFAULT_SIZE, 266, Short.MAX_VALUE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(pageInfoPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
		);
		pagePanelLayout.setVerticalGroup(
			pagePanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(pagePanelLayout.createSequentialGroup()
					.addGroup(pagePanelLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(pagePanelLayout.createSequentialGroup()
							.addGap(8, 8, 8)
							.addComponent(pageInfoPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addComponent(pageSlider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap())
		);

		// The image scroll pane fills the width and the remaining height; the page panel sits
		// below it at a fixed preferred height of 29 when visible.
		GroupLayout mainLayout = new GroupLayout(mainPanel);
		mainPanel.setLayout(mainLayout);
		mainLayout.setHorizontalGroup(
			mainLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, mainLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(pagePanel, GroupLayout.DEFAULT_SIZE, 372, Short.MAX_VALUE)
					.addContainerGap())
				.addComponent(imageScrollPane, GroupLayout.DEFAULT_SIZE, 396, Short.MAX_VALUE)
		);
		mainLayout.setVerticalGroup(
			mainLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, mainLayout.createSequentialGroup()
					.addComponent(imageScrollPane, GroupLayout.DEFAULT_SIZE, 234, Short.MAX_VALUE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(pagePanel, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE))
		);

		menuBar.setName("menuBar");

		fileMenu.setMnemonic('F');
		fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
		fileMenu.setName("fileMenu"); // NOI18N

		// Ctrl+N opens the file chooser, while the menu mnemonic is O.
		openFileMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
		openFileMenuItem.setMnemonic('O');
		openFileMenuItem.setText(resourceMap.getString("openFileMenuItem.text")); // NOI18N
		openFileMenuItem.setName("openFileMenuItem"); // NOI18N
		openFileMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				MangaViewerView.this.openFileMenuItemActionPerformed(evt);
			}
		});
		fileMenu.add(openFileMenuItem);

		saveFileMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		saveFileMenuItem.setMnemonic('S');
		saveFileMenuItem.setText(resourceMap.getString("saveFileMenuItem.text")); // NOI18N
		// Disabled until the container returns an image; initImage, imageChange, sortChange and
		// viewModeChange update it after each change.
		saveFileMenuItem.setEnabled(false);
		saveFileMenuItem.setName("saveFileMenuItem"); // NOI18N
		saveFileMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				MangaViewerView.this.saveFileMenuItemActionPerformed(evt);
			}
		});
		fileMenu.add(saveFileMenuItem);

		exitMenuItem.setText(resourceMap.getString("exitMenuItem.text")); // NOI18N
		exitMenuItem.setName("exitMenuItem"); // NOI18N
		exitMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				MangaViewerView.this.exitMenuItemActionPerformed(evt);
			}
		});
		fileMenu.add(exitMenuItem);

		menuBar.add(fileMenu);

		viewMenu.setMnemonic('V');
		viewMenu.setText(resourceMap.getString("viewMenu.text")); // NOI18N
		viewMenu.setName("viewMenu"); // NOI18N

		viewModeMenu.setMnemonic('M');
		viewModeMenu.setText(resourceMap.getString("viewModeMenu.text")); // NOI18N
		viewModeMenu.setName("viewModeMenu"); // NOI18N

		// The five view-mode items share one ButtonGroup, so exactly one stays selected; the
		// mode-reading code chooses among them in the same order.
		viewModeButtonGroup.add(viewModeOneRadioButtonMenuItem);
		// Default before init(), which selects the item stored in the config.
		viewModeOneRadioButtonMenuItem.setSelected(true);
		viewModeOneRadioButtonMenuItem.setText(resourceMap.getString("viewModeOneRadioButtonMenuItem.text")); // NOI18N
		viewModeOneRadioButtonMenuItem.setIcon(resourceMap.getIcon("viewModeOneRadioButtonMenuItem.icon")); // NOI18N
		viewModeOneRadioButtonMenuItem.setName("viewModeOneRadioButtonMenuItem"); // NOI18N
		viewModeOneRadioButtonMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				MangaViewerView.this.viewModeOneRadioButtonMenuItemActionPerformed(evt);
			}
		});
		viewModeMenu.add(viewModeOneRadioButtonMenuItem);

		viewModeButtonGroup.add(viewModeTwoLeftRadioButtonMenuItem);
		viewModeTwoLeftRadioButtonMenuItem.setText(resourceMap.getString("viewModeTwoLeftRadioButtonMenuItem.text")); // NOI18N
		viewModeTwoLeftRadioButtonMenuItem.setIcon(resourceMap.getIcon("viewModeTwoLeftRadioButtonMenuItem.icon")); // NOI18N
		viewModeTwoLeftRadioButtonMenuItem.setName("viewModeTwoLeftRadioButtonMenuItem"); // NOI18N
		viewModeTwoLeftRadioButtonMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				MangaViewerView.this.viewModeTwoLeftRadioButtonMenuItemActionPerformed(evt);
			}
		});
		viewModeMenu.add(viewModeTwoLeftRadioButtonMenuItem);

		viewModeButtonGroup.add(viewModeTwoRightRadioButtonMenuItem);
		viewModeTwoRightRadioButtonMenuItem.setText(resourceMap.getString("viewModeTwoRightRadioButtonMenuItem.text")); // NOI18N
		viewModeTwoRightRadioButtonMenuItem.setIcon(resourceMap.getIcon("viewModeTwoRightRadioButtonMenuItem.icon")); // NOI18N
		viewModeTwoRightRadioButtonMenuItem.setName("viewModeTwoRightRadioButtonMenuItem"); // NOI18N
		viewModeTwoRightRadioButtonMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				MangaViewerView.this.viewModeTwoRightRadioButtonMenuItemActionPerformed(evt);
			}
		});
		viewModeMenu.add(viewModeTwoRightRadioButtonMenuItem);

		viewModeButtonGroup.add(viewModeTwoUpRadioButtonMenuItem);
		viewModeTwoUpRadioButtonMenuItem.setText(resourceMap.getString("viewModeTwoUpRadioButtonMenuItem.text")); // NOI18N
		viewModeTwoUpRadioButtonMenuItem.setIcon(resourceMap.getIcon("viewModeTwoUpRadioButtonMenuItem.icon")); // NOI18N
		viewModeTwoUpRadioButtonMenuItem.setName("viewModeTwoUpRadioButtonMenuItem"); // NOI18N
		viewModeTwoUpRadioButtonMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				MangaViewerView.this.viewModeTwoUpRadioButtonMenuItemActionPerformed(evt);
			}
		});
		viewModeMenu.add(viewModeTwoUpRadioButtonMenuItem);

		viewModeButtonGroup.add(viewModeTwoDownRadioButtonMenuItem);
		viewModeTwoDownRadioButtonMenuItem.setText(resourceMap.getString("viewModeTwoDownRadioButtonMenuItem.text")); // NOI18N
		viewModeTwoDownRadioButtonMenuItem.setIcon(resourceMap.getIcon("viewModeTwoDownRadioButtonMenuItem.icon")); // NOI18N
		viewModeTwoDownRadioButtonMenuItem.setName("viewModeTwoDownRadioButtonMenuItem"); // NOI18N
		viewModeTwoDownRadioButtonMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				MangaViewerView.this.viewModeTwoDownRadioButtonMenuItemActionPerformed(evt);
			}
		});
		viewModeMenu.add(viewModeTwoDownRadioButtonMenuItem);

		viewMenu.add(viewModeMenu);

		sortMenu.setMnemonic('S');
		sortMenu.setText(resourceMap.getString("sortMenu.text")); // NOI18N
		sortMenu.setName("sortMenu"); // NOI18N

		// The three sort items share one ButtonGroup; sortChange and end() read which is selected.
		sortButtonGroup.add(sortNoneRadioButtonMenuItem);
		sortNoneRadioButtonMenuItem.setText(resourceMap.getString("sortNoneRadioButtonMenuItem.text")); // NOI18N
		sortNoneRadioButtonMenuItem.setName("sortNoneRadioButtonMenuItem"); // NOI18N
		sortNoneRadioButtonMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				MangaViewerView.this.sortNoneRadioButtonMenuItemActionPerformed(evt);
			}
		});
		sortMenu.add(sortNoneRadioButtonMenuItem);

		sortButtonGroup.add(sortStrRadioButtonMenuItem);
		// String sort is the default until init() applies the stored sort type.
		sortStrRadioButtonMenuItem.setSelected(true);
		sortStrRadioButtonMenuItem.setText(resourceMap.getString("sortStrRadioButtonMenuItem.text")); // NOI18N
		sortStrRadioButtonMenuItem.setName("sortStrRadioButtonMenuItem"); // NOI18N
		sortStrRadioButtonMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				MangaViewerView.this.sortStrRadioButtonMenuItemActionPerformed(evt);
			}
		});
		sortMenu.add(sortStrRadioButtonMenuItem);

		sortButtonGroup.add(sortNumRadioButtonMenuItem);
		sortNumRadioButtonMenuItem.setText(resourceMap.getString("sortNumRadioButtonMenuItem.text")); // NOI18N
		sortNumRadioButtonMenuItem.setName("sortNumRadioButtonMenuItem"); // NOI18N
		sortNumRadioButtonMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				MangaViewerView.this.sortNumRadioButtonMenuItemActionPerformed(evt);
			}
		});
		sortMenu.add(sortNumRadioButtonMenuItem);

		viewMenu.add(sortMenu);

		scaleMenu.setMnemonic('C');
		scaleMenu.setText(resourceMap.getString("scaleMenu.text")); // NOI18N
		scaleMenu.setName("scaleMenu"); // NOI18N

		// The scale items are read through the image panel callback and by end(); a change only
		// needs a repaint.
		scaleButtonGroup.add(scaleOriginalRadioButtonMenuItem);
		// Original size is the default until init() applies the stored scale type.
		scaleOriginalRadioButtonMenuItem.setSelected(true);
		scaleOriginalRadioButtonMenuItem.setText(resourceMap.getString("scaleOriginalRadioButtonMenuItem.text")); // NOI18N
		scaleOriginalRadioButtonMenuItem.setName("scaleOriginalRadioButtonMenuItem"); // NOI18N
		scaleOriginalRadioButtonMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				MangaViewerView.this.scaleOriginalRadioButtonMenuItemActionPerformed(evt);
			}
		});
		scaleMenu.add(scaleOriginalRadioButtonMenuItem);

		scaleButtonGroup.add(scaleMatchRadioButtonMenuItem);
		scaleMatchRadioButtonMenuItem.setText(resourceMap.getString("scaleMatchRadioButtonMenuItem.text")); // NOI18N
		scaleMatchRadioButtonMenuItem.setName("scaleMatchRadioButtonMenuItem"); // NOI18N
		scaleMatchRadioButtonMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				MangaViewerView.this.scaleMatchRadioButtonMenuItemActionPerformed(evt);
			}
		});
		scaleMenu.add(scaleMatchRadioButtonMenuItem);

		scaleButtonGroup.add(scaleWidthMatchRadioButtonMenuItem);
		scaleWidthMatchRadioButtonMenuItem.setText(resourceMap.getString("scaleWidthMatchRadioButtonMenuItem.text")); // NOI18N
		scaleWidthMatchRadioButtonMenuItem.setName("scaleWidthMatchRadioButtonMenuItem"); // NOI18N
		scaleWidthMatchRadioButtonMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				MangaViewerView.this.scaleWidthMatchRadioButtonMenuItemActionPerformed(evt);
			}
		});
		scaleMenu.add(scaleWidthMatchRadioButtonMenuItem);

		scaleButtonGroup.add(scaleHeightMatchRadioButtonMenuItem);
		scaleHeightMatchRadioButtonMenuItem.setText(resourceMap.getString("scaleHeightMatchRadioButtonMenuItem.text")); // NOI18N
		scaleHeightMatchRadioButtonMenuItem.setName("scaleHeightMatchRadioButtonMenuItem"); // NOI18N
		scaleHeightMatchRadioButtonMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				MangaViewerView.this.scaleHeightMatchRadioButtonMenuItemActionPerformed(evt);
			}
		});
		scaleMenu.add(scaleHeightMatchRadioButtonMenuItem);

		viewMenu.add(scaleMenu);

		menuBar.add(viewMenu);

		helpMenu.setMnemonic('H');
		helpMenu.setText(resourceMap.getString("helpMenu.text")); // NOI18N
		helpMenu.setName("helpMenu"); // NOI18N

		// The action map built for this view supplies the About item's action, bound by name to
		// showAboutBox.
		ActionMap actionMap = Application.getInstance(MangaViewerApp.class).getContext().getActionMap(MangaViewerView.class, this);
		aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
		aboutMenuItem.setName("aboutMenuItem"); // NOI18N
		helpMenu.add(aboutMenuItem);

		menuBar.add(helpMenu);

		// Directories can be chosen too, so a whole folder can be opened as well as a single file.
		openFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		openFileChooser.setName("openFileChooser"); // NOI18N

		saveFileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		saveFileChooser.setName("saveFileChooser");
		// Installs the save-type accessory that saveFileMenuItemActionPerformed later casts back
		// to MangaViewerSaveTypePanel, so it must run before any save.
		this.initSaveFileChooser();

		setComponent(mainPanel);
		setMenuBar(menuBar);
	}

	/**
	 * Gate read by the frame's overridden setVisible; init() sets it just before showing the
	 * window.
	 */
	private boolean initFlg = false;

	/**
	 * Applies the saved config, then sets initFlg and shows the frame, in that order, since a
	 * setVisible call before the flag is set does nothing. setSelected does not fire the items'
	 * action listeners, so viewModeChange and sortChange are called directly to pass the choices
	 * to the container. Scale needs no such call because the image panel reads it through the
	 * callback.
	 */
	public void init() {
		ApplicationConfig acfg = Config.getInstance().getApplicationConfig();

		// ウィンドウ位置を設定
		Position pos = acfg.getWindow().getPosition();
		// Integer.MIN_VALUE in either coordinate means no stored position, and the frame keeps its
		// current location.
		if (pos.getX() > Integer.MIN_VALUE && pos.getY() > Integer.MIN_VALUE) {
			getFrame().setLocation(pos.getX(), pos.getY());
		}

		// ウィンドウサイズを設定
		Size size = acfg.getWindow().getSize();
		getFrame().setSize(size.getWidth(), size.getHeight());

		// 表示種類を設定
		String mode = acfg.getView().getMode();
		// An unknown or missing mode string falls to the else branch and selects single-page view.
		if (Constants.VIEW_MODE_TWO_LEFT.equals(mode)) {
			viewModeTwoLeftRadioButtonMenuItem.setSelected(true);
		} else if (Constants.VIEW_MODE_TWO_RIGHT.equals(mode)) {
			viewModeTwoRightRadioButtonMenuItem.setSelected(true);
		} else if (Constants.VIEW_MODE_TWO_UP.equals(mode)) {
			viewModeTwoUpRadioButtonMenuItem.setSelected(true);
		} else if (Constants.VIEW_MODE_TWO_DOWN.equals(mode)) {
			viewModeTwoDownRadioButtonMenuItem.setSelected(true);
		} else {
			viewModeOneRadioButtonMenuItem.setSelected(true);
		}
		viewModeChange();

		// ソート種類を設定
		String sort = acfg.getView().getSort();
		// Any sort value other than the string or number constants selects no sort.
		if (Constants.SORT_TYPE_STR.equals(sort)) {
			sortStrRadioButtonMenuItem.setSelected(true);
		} else if (Constants.SORT_TYPE_NUM.equals(sort)) {
			sortNumRadioButtonMenuItem.setSelected(true);
		} else {
			sortNoneRadioButtonMenuItem.setSelected(true);
		}
		sortChange();

		// スケーリング種類を設定
		String scaleType = acfg.getView().getScale().getType();
		// Any scale value other than the three match types selects original size.
		if (Constants.SCALE_TYPE_MATCH.equals(scaleType)) {
			scaleMatchRadioButtonMenuItem.setSelected(true);
		} else if (Constants.SCALE_TYPE_WIDTH_MATCH.equals(scaleType)) {
			scaleWidthMatchRadioButtonMenuItem.setSelected(true);
		} else if (Constants.SCALE_TYPE_HEIGHT_MATCH.equals(scaleType)) {
			scaleHeightMatchRadioButtonMenuItem.setSelected(true);
		} else {
			scaleOriginalRadioButtonMenuItem.setSelected(true);
		}

		// フラグによりフレームの表示を許可する
		initFlg = true;

		// 表示
		getFrame().setVisible(true);
	}

	/**
	 * Copies the frame position and size and the selected menu items into the config objects, then
	 * saves them. Each group's final else writes the default constant, so one value per group is
	 * always stored.
	 */
	public void end() {
		// 設定情報を保存する
		Config config = Config.getInstance();
		ApplicationConfig acfg = config.getApplicationConfig();

		// ウィンドウ座標を保存
		JFrame frame = getFrame();
		Position pos = acfg.getWindow().getPosition();
		pos.setX(frame.getX());
		pos.setY(frame.getY());

		// ウィンドウサイズを保存
		Size size = acfg.getWindow().getSize();
		size.setWidth(frame.getWidth());
		size.setHeight(frame.getHeight());

		// 表示種類を保存
		View view = acfg.getView();
		if (viewModeTwoLeftRadioButtonMenuItem.isSelected()) {
			view.setMode(Constants.VIEW_MODE_TWO_LEFT);
		} else if (viewModeTwoRightRadioButtonMenuItem.isSelected()) {
			view.setMode(Constants.VIEW_MODE_TWO_RIGHT);
		} else if (viewModeTwoUpRadioButtonMenuItem.isSelected()) {
			view.setMode(Constants.VIEW_MODE_TWO_UP);
		} else if (viewModeTwoDownRadioButtonMenuItem.isSelected()) {
			view.setMode(Constants.VIEW_MODE_TWO_DOWN);
		} else {
			view.setMode(Constants.VIEW_MODE_ONE);
		}

		// ソート種類を保存
		if (sortStrRadioButtonMenuItem.isSelected()) {
			view.setSort(Constants.SORT_TYPE_STR);
		} else if (sortNumRadioButtonMenuItem.isSelected()) {
			view.setSort(Constants.SORT_TYPE_NUM);
		} else {
			view.setSort(Constants.SORT_TYPE_NONE);
		}

		// スケーリング種類を保存
		Scale scale = view.getScale();
		if (scaleMatchRadioButtonMenuItem.isSelected()) {
			scale.setType(Constants.SCALE_TYPE_MATCH);
		} else if (scaleWidthMatchRadioButtonMenuItem.isSelected()) {
			scale.setType(Constants.SCALE_TYPE_WIDTH_MATCH);
		} else if (scaleHeightMatchRadioButtonMenuItem.isSelected()) {
			scale.setType(Constants.SCALE_TYPE_HEIGHT_MATCH);
		} else {
			scale.setType(Constants.SCALE_TYPE_ORIGINAL);
		}

		// 書き込み
		config.saveApplicationConfig();
	}

	/**
	 * Lets files be dropped onto the image panel: drags carrying a Java file list are accepted as
	 * copies, and a drop loads the first File in the list through initImage.
	 */
	private void initImageDrop() {
		// ドロップ時の動作を決める
		DropTargetAdapter listener = new DropTargetAdapter() {
			@Override
			public void dragOver(DropTargetDragEvent dtde) {
				// ドラッグ許可
				if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
					dtde.acceptDrag(DnDConstants.ACTION_COPY);
				} else {
					dtde.rejectDrag();
				}
			}

			@Override
			public void drop(DropTargetDropEvent dtde) {
				try {
					if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
						dtde.acceptDrop(DnDConstants.ACTION_COPY);
						Transferable transferable = dtde.getTransferable();
						Object obj = transferable.getTransferData(DataFlavor.javaFileListFlavor);

						// リストから最初のファイルのみ取得
						File file = null;
						// Only the first File element is used; later files in the same drop are
						// ignored.
						for (Object o : (List<?>) obj) {
							if (o instanceof File) {
								file = (File) o;
								break;
							}
						}

						// ファイルが存在する場合、設定
						if (file != null) {
							// The drop is completed before initImage, because initImage opens a
							// modal dialog and would otherwise keep the drag operation open until
							// loading ends.
							dtde.dropComplete(true);

							// 表示の初期化
							MangaViewerView.this.initImage(file);
						} else {
							// ファイルが無ければ、ドロップ失敗を通知する
							dtde.dropComplete(false);
						}
						// Returning here skips the rejectDrop below, which applies only to an
						// unsupported flavor or a failed read of the transfer data.
						return;
					}
				} catch (UnsupportedFlavorException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached when the data is not a file list or reading it threw an exception.
				dtde.rejectDrop();
			}
		};

		// コンポーネントにドロップ可能となるように設定
		new DropTarget(imagePanel, DnDConstants.ACTION_COPY, listener, true);
	}

	// 画像の初期化
	private void initImage(File file) {
		// 読み込みダイアログを表示
		this.showReadBox(file, false);

		// コンテナ情報通りに画面を更新
		ImageContainer cont = ImageContainer.getInstance();
		// The page slider and counter are shown only when there are at least two images. The maximum
		// is set before the value, so the slider does not clamp the selected number to the old maximum.
		if (cont.getMaxNum() > 1) {
			pageSlider.setMaximum(cont.getMaxNum());
			pageSlider.setValue(cont.getSelectNum());
			pageMaxLabel.setText(String.valueOf(cont.getMaxNum()));
			pagePanel.setVisible(true);
		} else {
			// 画像数が一枚以下なら、非表示にする
			pagePanel.setVisible(false);
		}

		// The scroll pane is hidden while the scroll bars are reset and the panel repainted, then
		// shown again.
		imageScrollPane.setVisible(false);
		// TWO_DOWN mode starts at the bottom; Integer.MAX_VALUE is clamped by the scroll bar model
		// to its largest allowed value, so the view ends at the bottom whatever the image height.
		if (viewModeTwoDownRadioButtonMenuItem.isSelected()) {
			imageScrollPane.getVerticalScrollBar().setValue(Integer.MAX_VALUE); // 一番下にスクロールする
		} else {
			imageScrollPane.getVerticalScrollBar().setValue(0); // 一番上にスクロールする
		}
		imageScrollPane.getHorizontalScrollBar().setValue(0); // 一番←にスクロールする
		((ImagePanel) imagePanel).forceRepaint();
		imageScrollPane.setVisible(true);

		// 保存メニューを更新
		if (null == cont.getImage(false)) {
			saveFileMenuItem.setEnabled(false);
		} else {
			saveFileMenuItem.setEnabled(true);
		}
	}

	// 読み込み時のダイアログを表示
	private void showReadBox(File file, boolean isReload) {
		// readBox is always null here, since it is cleared right after each show, so a new dialog
		// is built for every load with the given file and reload flag.
		if (readBox == null) {
			JFrame mainFrame = MangaViewerApp.getApplication().getMainFrame();
			readBox = new MangaViewerReadDialog(mainFrame, true, file, isReload);
			readBox.setLocationRelativeTo(mainFrame);
		}

		// 表示処理を行う
		repeatFlg = false;
		// The read dialog is created modal, so this call returns only after loading ends, and the
		// checks below see the container's state after the load. The error panel is hidden only
		// then, so a message that a repaint during the dialog shows for the old book goes too.
		MangaViewerApp.getApplication().show(readBox);
		// Cleared so the next load builds a fresh dialog instead of reusing one tied to the
		// previous file.
		readBox = null;
		errorPanel.setVisible(false);

		// 読み込み失敗したらエラーログ
		if (ImageContainer.getInstance().getMaxNum() == 0) {
			viewErrorMsg("読込み可能な画像が一つもありませんでした。");
		}
	}

	// イメージパネル用のコールバックを返す
	private ImagePanelCallback getImagePanelCallback() {
		// The image panel calls back for error text, title changes and the scale type, so the
		// panel never reads the menu items directly.
		return new ImagePanelCallback() {
			@Override
			public void error(String message) {
				// Panel errors are shown with no timeout and stay until a page change or new load
				// hides them.
				viewErrorMsg(message);
			}

			@Override
			public void changeImage(String message) {
				// The first call records the frame title, which the constructor set from the
				// resource map, so later calls always build on that base title.
				if (orgTitle == null) {
					// 初回は元の文字列を格納する
					orgTitle = getFrame().getTitle();
				}

				// A null message restores the base title; otherwise, for example, a base title
				// "Viewer" and message "003.png" give "Viewer - 003.png".
				if (message == null) {
					getFrame().setTitle(orgTitle);
				} else {
					getFrame().setTitle(orgTitle + " - " + message);
				}
			}

			@Override
			public String getScaleType() {
				// Read each time the panel asks, so a new scale selection takes effect on the next
				// repaint with no extra state.
				if (scaleMatchRadioButtonMenuItem.isSelected()) {
					return Constants.SCALE_TYPE_MATCH;
				} else if (scaleWidthMatchRadioButtonMenuItem.isSelected()) {
					return Constants.SCALE_TYPE_WIDTH_MATCH;
				} else if (scaleHeightMatchRadioButtonMenuItem.isSelected()) {
					return Constants.SCALE_TYPE_HEIGHT_MATCH;
				} else {
					return Constants.SCALE_TYPE_ORIGINAL;
				}
			}
		};
	}

	// エラーメッセージを表示する
	private void viewErrorMsg(String message) {
		// Shows the message with no timeout.
		this.viewErrorMsg(message, 0);
	}

	// エラーメッセージを指定ミリ秒だけ表示する
	private void viewErrorMsg(final String message, final int msec) {
		// The text is set before the panel is shown, and a later message replaces the earlier one
		// in the same label.
		errorLabel.setText(message);
		errorPanel.setVisible(true);

		// A msec of 0 or less keeps the message up until a later page change or load hides it. A
		// positive value hides it after that many milliseconds on the event dispatch thread, unless
		// another message has replaced it meanwhile.
		if (msec > 0) {
			// エラーメッセージを指定時間後に消す
			new Thread() {
				@Override
				public void run() {
					try {
						// Waiting happens on a separate thread so the event dispatch thread keeps
						// running while the message is displayed.
						sleep(msec);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The panel is hidden through invokeLater, so the Swing components are touched
					// only on the event dispatch thread.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// Hides the panel only if the label still shows this same text, so a
							// newer message is not removed by an older timer; for example, a 1000
							// ms notice replaced after 400 ms by a load error leaves the error
							// visible.
							if (message.equals(errorLabel.getText())) {
								errorPanel.setVisible(false);
							}
						}
					});
				}
			}.start();
		}
	}

	// 画像の切り替え
	private void imageChange(int num) {
		// Shows page num: clears any message and the end-of-book flag, resets scrolling, selects
		// the page in the container, repaints, then syncs the slider and save item. A num equal to
		// the current selection does nothing, so the flag and message stay as they are.
		ImageContainer cont = ImageContainer.getInstance();
		if (num != cont.getSelectNum()) {
			errorPanel.setVisible(false);
			// ページが変われば、端での1回目の操作の記録は無効になる
			repeatFlg = false;
			imageScrollPane.setVisible(false);
			if (viewModeTwoDownRadioButtonMenuItem.isSelected()) {
				imageScrollPane.getVerticalScrollBar().setValue(Integer.MAX_VALUE); // 一番下にスクロールする
			} else {
				imageScrollPane.getVerticalScrollBar().setValue(0); // 一番上にスクロールする
			}
			imageScrollPane.getHorizontalScrollBar().setValue(0); // 一番←にスクロールする
			// Selection happens while the scroll pane is hidden and before forceRepaint, so the
			// repaint draws the new page at the reset scroll position.
			cont.select(num);
			((ImagePanel) imagePanel).forceRepaint();
			imageScrollPane.setVisible(true);

			// スライダー位置を変更する。
			pageSlider.setValue(cont.getSelectNum());

			// 保存メニューを更新
			if (null == cont.getImage(false)) {
				saveFileMenuItem.setEnabled(false);
			} else {
				saveFileMenuItem.setEnabled(true);
			}
		}
	}

	// ソートの変更を行う
	private void sortChange() {
		// Passes the selected sort type to the container; the else branch covers the none item, so
		// exactly one type is always set.
		ImageContainer cont = ImageContainer.getInstance();
		if (sortStrRadioButtonMenuItem.isSelected()) {
			cont.setSort(Constants.SORT_TYPE_STR);
		} else if (sortNumRadioButtonMenuItem.isSelected()) {
			cont.setSort(Constants.SORT_TYPE_NUM);
		} else {
			cont.setSort(Constants.SORT_TYPE_NONE);
		}

		// With images loaded, the current source is read again (null file, reload flag set)
		// through the modal dialog so the new order takes effect; with nothing loaded, as at
		// init(), only the setting changes.
		if (cont.getMaxNum() > 0) {
			// 現在開いているフォルダを再読み込みする
			showReadBox(null, true);

			((ImagePanel) imagePanel).forceRepaint();
			if (null == cont.getImage(false)) {
				saveFileMenuItem.setEnabled(false);
			} else {
				saveFileMenuItem.setEnabled(true);
			}
		}
	}

	// 表示種類の変更を行う
	private void viewModeChange() {
		// Passes the selected view mode to the container, with single-page mode as the fallback.
		ImageContainer cont = ImageContainer.getInstance();
		if (viewModeTwoLeftRadioButtonMenuItem.isSelected()) {
			cont.setViewMode(Constants.VIEW_MODE_TWO_LEFT);
		} else if (viewModeTwoRightRadioButtonMenuItem.isSelected()) {
			cont.setViewMode(Constants.VIEW_MODE_TWO_RIGHT);
		} else if (viewModeTwoUpRadioButtonMenuItem.isSelected()) {
			cont.setViewMode(Constants.VIEW_MODE_TWO_UP);
		} else if (viewModeTwoDownRadioButtonMenuItem.isSelected()) {
			cont.setViewMode(Constants.VIEW_MODE_TWO_DOWN);
		} else {
			cont.setViewMode(Constants.VIEW_MODE_ONE);
		}

		// Repaints only when images are loaded; the mode is still stored for the next load.
		if (cont.getMaxNum() > 0) {
			((ImagePanel) imagePanel).forceRepaint();
			if (null == cont.getImage(false)) {
				saveFileMenuItem.setEnabled(false);
			} else {
				saveFileMenuItem.setEnabled(true);
			}
		}
	}

	/**
	 * Runs on every value change, including setValue from initImage and imageChange, so the text
	 * field always shows the slider value.
	 */
	private void pageSliderStateChanged(ChangeEvent evt) {
		pageNowTextField.setText(String.valueOf(pageSlider.getValue()));
	}

	/**
	 * Set by the first click past either end of the book; the next such click wraps around. It is
	 * cleared by any page change in imageChange and by each load in showReadBox.
	 */
	private boolean repeatFlg; // 2回目の操作であることを示すフラグ

	/**
	 * Clicks do nothing while no images are loaded. Middle and other buttons are ignored.
	 */
	private void imagePanelMouseClicked(MouseEvent evt) {
		ImageContainer cont = ImageContainer.getInstance();
		if (cont.getMaxNum() > 0) {
			// 左クリックなら「次へ」、右クリックなら「前へ」
			if (evt.getButton() == MouseEvent.BUTTON1) {
				// In every mode but VIEW_MODE_ONE two pages show at once, so left click advances
				// by two. For example, with page 3 selected in a two-page mode the next selection
				// is 5; with 10 pages and page 9 selected, 11 exceeds getMaxNum() and the
				// end-of-book branch runs.
				int selectNum = cont.getSelectNum() + 1;
				if (!Constants.VIEW_MODE_ONE.equals(cont.getViewMode())) {
					selectNum++;
				}
				if (selectNum <= cont.getMaxNum()) {
					imageChange(selectNum);
				} else {
					// 2回目の操作より先に進むならば、1枚目を表示する
					if (repeatFlg) {
						repeatFlg = false;
						imageChange(1);
					} else {
						viewErrorMsg("最後のページです。", 1000);
						repeatFlg = true;
					}
				}
			} else if (evt.getButton() == MouseEvent.BUTTON3) {
				// Right click mirrors left click: back one page in VIEW_MODE_ONE, back two otherwise. A
				// result of 0 or less counts as before the first page, so from page 2 in a
				// two-page mode the first-page branch runs rather than showing page 0.
				int rSelectNum = cont.getSelectNum() - 1;
				if (!Constants.VIEW_MODE_ONE.equals(cont.getViewMode())) {
					rSelectNum--;
				}
				// Page numbers start at 1, so any result of 0 or less is treated as before the
				// first page.
				if (rSelectNum > 0) {
					imageChange(rSelectNum);
				} else {
					// 2回目の操作より前へ進むならば、最後の画像を表示する
					if (repeatFlg) {
						repeatFlg = false;
						imageChange(cont.getMaxNum());
					} else {
						viewErrorMsg("最初のページです。", 1000);
						repeatFlg = true;
					}
				}
			}
		}
	}

	private void pageSliderMouseReleased(MouseEvent evt) {
		// The slider value is always within its 1 to maximum range, so a release passes a valid
		// page number.
		imageChange(pageSlider.getValue());
	}

	/**
	 * Acts only on Enter; text that Integer.valueOf cannot parse, such as "abc" or " 3" with a
	 * space, throws NumberFormatException and is ignored, leaving the page unchanged. Parsed
	 * numbers go to imageChange without a range check here.
	 */
	private void pageNowTextFieldKeyReleased(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			try {
				// 入力文字をint値にして、imageChange
				String txt = pageNowTextField.getText();
				int selectNum = Integer.valueOf(txt);
				imageChange(selectNum);
			} catch (NumberFormatException numberFormatException) {
				// エラーは飲み込む
			}
		}
	}

	/**
	 * keyReleased reads the value after the slider has handled the key press, so the page shown
	 * follows the slider.
	 */
	private void pageSliderKeyReleased(KeyEvent evt) {
		imageChange(pageSlider.getValue());
	}

	/**
	 * The ButtonGroup has already selected this item when the action fires, so sortChange reads
	 * the new choice; the three sort handlers are the same.
	 */
	private void sortNoneRadioButtonMenuItemActionPerformed(ActionEvent evt) {
		sortChange();
	}

	private void sortStrRadioButtonMenuItemActionPerformed(ActionEvent evt) {
		sortChange();
	}

	private void sortNumRadioButtonMenuItemActionPerformed(ActionEvent evt) {
		sortChange();
	}

	/**
	 * Scale needs only a repaint, since the image panel asks getScaleType for the current choice
	 * while it paints; the four scale handlers are the same.
	 */
	private void scaleOriginalRadioButtonMenuItemActionPerformed(ActionEvent evt) {
		((ImagePanel) imagePanel).forceRepaint();
	}

	private void scaleMatchRadioButtonMenuItemActionPerformed(ActionEvent evt) {
		((ImagePanel) imagePanel).forceRepaint();
	}

	private void scaleWidthMatchRadioButtonMenuItemActionPerformed(ActionEvent evt) {
		((ImagePanel) imagePanel).forceRepaint();
	}

	private void scaleHeightMatchRadioButtonMenuItemActionPerformed(ActionEvent evt) {
		((ImagePanel) imagePanel).forceRepaint();
	}

	/**
	 * viewModeChange reads whichever item the ButtonGroup has just selected; the five view-mode
	 * handlers are the same.
	 */
	private void viewModeOneRadioButtonMenuItemActionPerformed(ActionEvent evt) {
		viewModeChange();
	}

	private void viewModeTwoLeftRadioButtonMenuItemActionPerformed(ActionEvent evt) {
		viewModeChange();
	}

	private void viewModeTwoRightRadioButtonMenuItemActionPerformed(ActionEvent evt) {
		viewModeChange();
	}

	private void viewModeTwoUpRadioButtonMenuItemActionPerformed(ActionEvent evt) {
		viewModeChange();
	}

	private void viewModeTwoDownRadioButtonMenuItemActionPerformed(ActionEvent evt) {
		viewModeChange();
	}

	/**
	 * Opening goes through initImage, the same path as a drop, so both reset the page panel,
	 * scrolling and save item the same way.
	 */
	private void openFileMenuItemActionPerformed(ActionEvent evt) {
		int result = openFileChooser.showOpenDialog(this.getFrame());
		// A selection that no longer exists on disk is ignored without a message.
		if (JFileChooser.APPROVE_OPTION == result) {
			File file = openFileChooser.getSelectedFile();
			if (file.exists()) {
				// 画像表示等の初期化
				this.initImage(file);
			}
		}
	}

	/**
	 * The accessory is set once, and its selected type is kept across saves.
	 */
	private void initSaveFileChooser() {
		// JFileChooserに画像形式選択オプション設定
		saveFileChooser.setAccessory(new MangaViewerSaveTypePanel());
	}

	// 画像保存
	private void saveFileMenuItemActionPerformed(ActionEvent evt) {
		ImageContainer cont = ImageContainer.getInstance();

		// 形式のデフォルトから、ファイルフォーマットと初期ファイル名をセットする
		((MangaViewerSaveTypePanel) saveFileChooser.getAccessory()).setImageType(cont.getPath());
		saveFileChooser.setSelectedFile(new File(cont.getPath()));

		// saveFlag becomes false on cancel or when the target is an existing non-file such as a
		// folder; readFlag is set only when the user refuses to overwrite, which shows the dialog
		// again.
		boolean saveFlag = true;
		boolean readFlag = false;
		File file = null;
		do {
			// チェック用のフラグは毎回ロード時に初期化する
			readFlag = false;

			// 保存ダイアログを表示
			int result = saveFileChooser.showSaveDialog(this.getFrame());
			if (JFileChooser.APPROVE_OPTION == result) {
				file = saveFileChooser.getSelectedFile();
				// A path that does not exist yet is saved to directly, with no prompt.
				if (file.exists()) {
					// 上書きの場合、警告表示
					if (file.isFile()) {
						int overwriteResult = JOptionPane.showConfirmDialog(this.getFrame(),
								file.getAbsolutePath() + "は既に存在します。\n上書きしますか？", "名前を付けて保存", JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE);
						if (overwriteResult != JOptionPane.YES_OPTION) {
							// 上書きしない場合は、再ロードへ
							readFlag = true;
						}
					} else {
						saveFlag = false;
						JOptionPane.showMessageDialog(this.getFrame(), "保存先が不正です。", "名前を付けて保存", JOptionPane.ERROR_MESSAGE);
					}
				}
			} else {
				// キャンセルボタンが押下された場合は、保存しない
				saveFlag = false;
			}
		} while (readFlag);

		// 保存処理
		if (saveFlag) {
			BufferedImage image = cont.getImage(false);
			String imageType = ((MangaViewerSaveTypePanel) saveFileChooser.getAccessory()).getImageType();
			// BMP・JPEG は透過を持たないため、RGB画像に描き直して保存する
			if ("bmp".equals(imageType) || "jpeg".equals(imageType)) {
				BufferedImage rgbImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
				rgbImage.getGraphics().drawImage(image, 0, 0, null);
				image = rgbImage;
			}
			try {
				// A failed write is reported in a dialog, and the stack trace is printed.
				ImageIO.write(image, imageType, file);
			} catch (IOException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this.getFrame(), "画像の保存に失敗しました。", "名前を付けて保存", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private void exitMenuItemActionPerformed(ActionEvent evt) {
		// Shutdown goes through the application's quit, which receives the menu event, rather than
		// closing the frame directly.
		getApplication().quit(evt);
	}
}
