/*
 * SaxConfigurator parses XML resources into an object created by createInstance. For each element,
 * its handler's beginElement returns the object standing for that element, and endElement receives
 * the parent's object and the child's so it can link them. MenuConfigurator uses this to build a
 * tree of Nodo values.
 */
package coop.bancocredicoop.common.sax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import coop.bancocredicoop.common.exception.ProgramException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.xml.sax.SAXException;

public class SaxConfiguratorTest {

    static class Nodo {
        String nombre;
        List<Object> hijos = new ArrayList<Object>();

        public String toString() {
            // A node prints as its name followed by the list of its children, for example
            // "prestamos[]" for a node with none.
            return nombre + hijos;
        }
    }

    /** "menu" names the configured root, "texto" collects text, any other element is a child Nodo. */
    static class MenuConfigurator extends SaxConfigurator {
        protected Object createInstance() {
            return new Nodo();
        }

        /**
         * raiz is the instance from createInstance; the "menu" handler returns it instead of a new
         * Nodo, so the root element's children are attached to that same object.
         */
        protected BasicElementsHandler getElementsHandler(final Object raiz) {
            final BasicElementsHandler handler = new BasicElementsHandler();
            handler.addElementHandler("menu", new ElementHandler() {
                public Object beginElement(Element element) {
                    ((Nodo) raiz).nombre = element.getAttribute("nombre");
                    return raiz;
                }

                public void endElement(Object parent, Object child, Element element) {
                }
            });
            handler.addElementHandler("texto", new ElementHandler() {
                public Object beginElement(Element element) {
                    // This makes the element's text go into the object returned below, whose
                    // string the end handler adds to the parent's children.
                    handler.setStackReadyForText(true);
                    return new StringBuffer();
                }

                public void endElement(Object parent, Object child, Element element) {
                    ((Nodo) parent).hijos.add(child.toString());
                }
            });
            handler.setDefaultElementHandler(new ElementHandler() {
                public Object beginElement(Element element) {
                    Nodo nodo = new Nodo();
                    // Elements without a nombre attribute get "?" as their name.
                    nodo.nombre = element.getAttribute("nombre", "?");
                    return nodo;
                }

                public void endElement(Object parent, Object child, Element element) {
                    ((Nodo) parent).hijos.add(child);
                }
            });
            return handler;
        }
    }

    @Test
    public void turnsTheXmlFileIntoATree() {
        Object menu = new MenuConfigurator().config("menu/menu.xml");
        assertEquals("principal[cuentas[Saldo & movimientos, saldo[]], prestamos[]]", menu.toString());
    }

    @Test
    public void aListAppliesEveryFileToTheSameInstance() {
        Nodo menu = (Nodo) new MenuConfigurator().config(Arrays.asList("menu/menu.xml", "menu/menu.xml"));
        // Both files attach their two top children to the one root instance, giving 4.
        assertEquals(4, menu.hijos.size());
    }

    @Test
    public void anElementWithoutHandlerStopsTheParse() {
        MenuConfigurator soloMenu = new MenuConfigurator() {
            protected BasicElementsHandler getElementsHandler(Object raiz) {
                BasicElementsHandler handler = super.getElementsHandler(raiz);
                // Without a default handler, the first element not named "menu" or "texto" has no
                // handler.
                handler.setDefaultElementHandler(null);
                return handler;
            }
        };
        try {
            soloMenu.config("menu/menu.xml");
            fail();
        } catch (ProgramException expected) {
            // The ProgramException wraps an exception naming the element, item here, which in turn
            // wraps the SAXException from the parser.
            Throwable parse = expected.getCause();
            assertTrue(parse.getMessage().contains("item"));
            assertTrue(parse.getCause() instanceof SAXException);
        }
    }
}
