/*
 * Configures an object by parsing an XML resource with the Xerces SAX parser. Parse events go to
 * the BasicElementsHandler a subclass builds for that object, and the same object comes back.
 */
package coop.bancocredicoop.common.sax;

import coop.bancocredicoop.common.config.AbstractConfigurator;
import coop.bancocredicoop.common.config.ResourceGetter;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public abstract class SaxConfigurator extends AbstractConfigurator {
    public SaxConfigurator() {
        super();
    }

    public SaxConfigurator(ResourceGetter resourceGetter) {
        super(resourceGetter);
    }

    @Override
    protected Object config(String resource, Object configurable) throws Exception {
        // Requires this Xerces class on the classpath; otherwise creating the reader fails with
        // SAXException.
        XMLReader rdr = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
        rdr.setContentHandler(getElementsHandler(configurable));
        rdr.parse(new InputSource(getResourceAsStream(resource)));
        // The object passed in is returned, not the handler's root object, so the handler must
        // apply its results to configurable itself.
        return configurable;
    }

    protected abstract BasicElementsHandler getElementsHandler(Object configurable);

}
