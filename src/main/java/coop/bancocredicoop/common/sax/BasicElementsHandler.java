/*
 * Dispatches SAX events for each element to an ElementHandler chosen by the element's local name,
 * or to a default handler, and keeps a stack of the objects those handlers build. On start, the
 * handler's beginElement result is pushed. On end, it is popped and passed with the new stack top
 * (its parent) to the handler's endElement, which links the two. An object that ends with no
 * parent becomes the root object. Character data is appended to the top of the stack only while
 * text mode is on; a handler switches it on with setStackReadyForText, and every start or end
 * switches it off.
 */
package coop.bancocredicoop.common.sax;

import coop.bancocredicoop.common.exception.ExceptionFactory;

import java.util.Hashtable;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BasicElementsHandler extends DefaultHandler {
    private Stack stack;

   
    private boolean isStackReadyForText;

   
    private Locator locator;

    /**
     * Keys are the exact local names given to addElementHandler. Hashtable rejects null keys and
     * values, so registering a null pattern or handler throws NullPointerException.
     */
    private Map elementHandlers = new Hashtable();

    private ElementHandler defaultElementHandler;

    private Object rootObject;

    public BasicElementsHandler() {
        stack = new Stack();
        isStackReadyForText = false;
    }
    
    public void addElementHandler(String pattern, ElementHandler elementHandler) {
        elementHandlers.put(pattern, elementHandler);
    }

    public void setDefaultElementHandler(ElementHandler defaultElementHandler) {
        this.defaultElementHandler = defaultElementHandler;
    }

   
    public Locator getDocumentLocator() {
        return locator;
    }

 
    public void setDocumentLocator(Locator documentLocator) {
        locator = documentLocator;
    }

    public ElementHandler getElementHandler(Element element) throws SAXException {
        ElementHandler elementHandler = (ElementHandler) elementHandlers.get(element.getLocalName());

        // A registered handler wins over the default one. With neither present the element is
        // rejected, so a handler set with no default and no entry for a name makes that name
        // unsupported.
        if (elementHandler == null && defaultElementHandler == null) {
            throw new SAXException("Element [" + element.getLocalName() + "] is not supported");
        } else if (elementHandler == null) {
            elementHandler = defaultElementHandler;
        }

        return elementHandler;
    }

  
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attribs) {
        try {
            // Reset before the handler runs, so a handler that turns text mode on in beginElement
            // keeps it on only for the text that follows, until the next start or end tag.
            isStackReadyForText = false;

            Element element = new Element(qName, localName, uri, attribs);
            ElementHandler elementHandler = getElementHandler(element);

            Object elementObject = elementHandler.beginElement(element);

            stack.push(elementObject);
        } catch (Exception exception) {
            // Any failure, including the SAXException for an unsupported element, is rethrown from
            // ExceptionFactory. Because startElement declares no checked exception, that result
            // must be unchecked.
            throw ExceptionFactory.createConfigurationException("Error al parsear el elemento: "
                    + qName, exception);
        }
    }

 
    /**
     * Turning this on makes characters cast the stack top to StringBuffer. Whatever is on top must
     * be one, or the next text chunk throws ClassCastException.
     */
    public void setStackReadyForText(boolean stackReadyForText) {
        isStackReadyForText = stackReadyForText;
    }

  
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        isStackReadyForText = false;

        Object child = stack.pop();

        // Only the outermost element finds the stack empty here, so its parent is null.
        Object parent = stack.isEmpty() ? null : stack.peek();

        // Attributes are not available at end time, so Element.getAttribute on this instance would
        // throw NullPointerException; endElement handlers must not read attributes.
        Element element = new Element(qName, localName, uri, null);
        ElementHandler elementHandler = getElementHandler(element);
        elementHandler.endElement(parent, child, element);

        // A null result from beginElement leaves the root as it was, even for the outermost
        // element.
        if (child != null && parent == null) {
            setRootObject(child);
        }
    }

   
    @Override
    public void characters(char[] data, int start, int length) {
        // A parser may deliver one text node in several chunks, and appending keeps every chunk.
        if (isStackReadyForText) {
            ((StringBuffer) stack.peek()).append(data, start, length);
        }
    }

    public Object getRootObject() {
        return rootObject;
    }

  
    public void setRootObject(Object rootObject) {
        this.rootObject = rootObject;
    }

}
