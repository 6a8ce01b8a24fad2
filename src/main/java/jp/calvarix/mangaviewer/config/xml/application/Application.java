package jp.calvarix.mangaviewer.config.xml.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Application complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="application">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="window" type="window"/>
 *         &lt;element name="view" type="view"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "application", propOrder = {
    "window",
    "view"
})
public class Application {

    // Both elements are required by the schema, but nothing here checks them, so after
    // unmarshalling either field may still be null if the XML left it out.
    @XmlElement(required = true)
    protected Window window;
    @XmlElement(required = true)
    protected View view;

    /**
     * Gets the value of the window property.
     * 
     * @return
     *     possible object is
     *     {@link Window }
     *     
     */
    public Window getWindow() {
        // Returns the bound field directly, so callers share the same Window instance that JAXB
        // filled in.
        return window;
    }

    /**
     * Sets the value of the window property.
     * 
     * @param value
     *     allowed object is
     *     {@link Window }
     *     
     */
    public void setWindow(Window value) {
        this.window = value;
    }

    /**
     * Gets the value of the view property.
     * 
     * @return
     *     possible object is
     *     {@link View }
     *     
     */
    public View getView() {
        return view;
    }

    /**
     * Sets the value of the view property.
     * 
     * @param value
     *     allowed object is
     *     {@link View }
     *     
     */
    public void setView(View value) {
        this.view = value;
    }

}
