package jp.calvarix.mangaviewer.config.xml.book;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the jp.calvarix.mangaviewer.config.xml.book
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the
 * binding of schema type definitions, element declarations and model groups.
 * Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The namespace string has no trailing slash, which differs from the application schema; it
     * must equal the package-info value.
     */
    private final static QName _Book_QNAME = new QName("http://viewer.example/BookSchema", "book");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: jp.calvarix.mangaviewer.config.xml.book
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Book }
     * 
     */
    public Book createBook() {
        return new Book();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Book }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://viewer.example/BookSchema", name = "book")
    public JAXBElement<Book> createBook(Book value) {
        // Wraps a Book as the global "book" element so it can be marshalled without an
        // @XmlRootElement on Book itself.
        return new JAXBElement<Book>(_Book_QNAME, Book.class, null, value);
    }

}
