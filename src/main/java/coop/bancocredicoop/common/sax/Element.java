package coop.bancocredicoop.common.sax;

import org.xml.sax.Attributes;

/**
 * Holds one element's qualified and local names, namespace URI and SAX attributes. Its attribute
 * lookups match by namespace and local name, and can fall back to a default.
 */
public class Element {

    private String qName;

    private String localName;

    private String uri;

    private Attributes attributes;

    public Element(String qName, String localName, String uri, Attributes attributes) {
        this.qName = qName;
        this.localName = localName;
        this.uri = uri;
        this.attributes = attributes;
    }

    public String getQName() {
        return qName;
    }

    public void setQName(String name) {
        qName = name;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    /**
     * Looks the name up under this element's own namespace URI. It throws NullPointerException
     * when attributes is null, as in elements built at end-tag time.
     */
    public String getAttribute(String attributeName) {
        return getAttribute(uri, attributeName, attributes, null);
    }

    public String getAttribute(String attributeName, String defaultValue) {
        return getAttribute(uri, attributeName, attributes, defaultValue);
    }

    public String getAttribute(String uri, String attributeName, Attributes attributes) {
        return getAttribute(uri, attributeName, attributes, null);
    }

    public String getAttribute(String uri, String attributeName, Attributes attributes,
            String defaultValue) {
        // Attributes.getValue(uri, localName) gives null when no attribute matches. For example, a
        // lookup of a missing attribute with default "x" returns "x".
        String tmp = attributes.getValue(uri, attributeName);
        return tmp != null ? tmp : defaultValue;
    }
}
