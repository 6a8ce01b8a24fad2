package jp.calvarix.mangaviewer.config.xml.application;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _Application_QNAME = new QName("http://viewer.example/ApplicationSchema/", "application");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: jp.calvarix.mangaviewer.config.xml.application
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Size }
     * 
     */
    public Size createSize() {
        return new Size();
    }

    /**
     * Create an instance of {@link Application }
     * 
     */
    public Application createApplication() {
        return new Application();
    }

    /**
     * Create an instance of {@link Window }
     * 
     */
    public Window createWindow() {
        return new Window();
    }

    /**
     * Create an instance of {@link View }
     * 
     */
    public View createView() {
        return new View();
    }

    /**
     * Create an instance of {@link Position }
     * 
     */
    public Position createPosition() {
        return new Position();
    }

    /**
     * Create an instance of {@link Scale }
     * 
     */
    public Scale createScale() {
        return new Scale();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Application }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://viewer.example/ApplicationSchema/", name = "application")
    public JAXBElement<Application> createApplication(Application value) {
        // The scope argument is null, so this element is declared globally rather than local to
        // another type.
        return new JAXBElement<Application>(_Application_QNAME, Application.class, null, value);
    }

}
