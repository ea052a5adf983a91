package coop.bancocredicoop.common.sax;

import org.xml.sax.SAXException;

/**
 * Callback pair: beginElement makes the object pushed for an element; endElement attaches that
 * child to its parent.
 */
public interface ElementHandler {
    
  Object beginElement(Element element) throws SAXException;

    void endElement(Object parent, Object child, Element element) throws SAXException;
}
