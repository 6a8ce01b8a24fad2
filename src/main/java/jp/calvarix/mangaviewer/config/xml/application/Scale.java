package jp.calvarix.mangaviewer.config.xml.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Scale complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="scale">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="mode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="type" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="widthType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="hightType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "scale", propOrder = {
    "mode",
    "type",
    "widthType",
    "hightType"
})
public class Scale {

    // mode and type are required by the schema; widthType and hightType may be absent and then
    // stay null.
    @XmlElement(required = true)
    protected String mode;
    @XmlElement(required = true)
    protected String type;
    protected String widthType;
    // The field name follows the schema element name "hightType" exactly, because field access
    // binds by name. Renaming it alone would stop the element from being read.
    protected String hightType;

    /**
     * Gets the value of the mode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMode() {
        return mode;
    }

    /**
     * Sets the value of the mode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMode(String value) {
        this.mode = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the widthType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWidthType() {
        return widthType;
    }

    /**
     * Sets the value of the widthType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWidthType(String value) {
        this.widthType = value;
    }

    /**
     * Gets the value of the hightType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHightType() {
        return hightType;
    }

    /**
     * Sets the value of the hightType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHightType(String value) {
        this.hightType = value;
    }

}
