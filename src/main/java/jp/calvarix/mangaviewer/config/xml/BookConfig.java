package jp.calvarix.mangaviewer.config.xml;

import javax.xml.bind.annotation.XmlRootElement;

import jp.calvarix.mangaviewer.config.xml.book.Book;

/**
 * 動的に作成される包含クラスです。<br>
 * JAXBを使用してXMLを読み込む場合に定義します。
 */
@XmlRootElement
public class BookConfig extends Book{

}
