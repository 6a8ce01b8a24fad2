package jp.calvarix.mangaviewer.config;

/**
 * 定数定義用インターフェース
 */
public interface Constants {

	/** ソート種別：ソート無し */
	public static final String SORT_TYPE_NONE = "0";
	/** ソート種別：文字列ソート */
	public static final String SORT_TYPE_STR = "1";
	/** ソート種別：数値ソート */
	public static final String SORT_TYPE_NUM = "2";

	/** スケール種別：等倍率 */
	public static final String SCALE_TYPE_ORIGINAL = "0";
	/** スケール種別：自動調整 */
	public static final String SCALE_TYPE_MATCH = "1";
	/** スケール種別：幅に合わせる */
	public static final String SCALE_TYPE_WIDTH_MATCH = "2";
	/** スケール種別：高さに合わせる */
	public static final String SCALE_TYPE_HEIGHT_MATCH = "3";

	/** 表示モード：1画面 */
	public static final String VIEW_MODE_ONE = "0";
	/** 表示モード：2画面（左） */
	public static final String VIEW_MODE_TWO_LEFT = "1";
	/** 表示モード：2画面（右） */
	public static final String VIEW_MODE_TWO_RIGHT = "2";
	/** 表示モード：2画面（上） */
	public static final String VIEW_MODE_TWO_UP = "3";
	/** 表示モード：2画面（下） */
	public static final String VIEW_MODE_TWO_DOWN = "4";
}
