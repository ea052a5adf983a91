/*
 * Resolves resource names against the class loader that loaded this class, with an empty root, so
 * names are looked up as given except that backslashes become slashes. A missing resource raises
 * ResourceNotFoundException instead of returning null.
 */
package coop.bancocredicoop.common.config;

import java.io.InputStream;
import java.net.URL;

/**
 * Obtener de recursos del <i>classpath</i>
 */
public class ClasspathResourceGetter extends AbstractResourceGetter {

    /**
     * @see coop.bancocredicoop.common.config.ResourceGetter#getResourceAsStream(java.lang.String)
     */
    public InputStream getResourceAsStream(String name) {
        name = formatResourceName(name);
        InputStream result = getClass().getClassLoader().getResourceAsStream(name);
        assertResourceFound(name, result);
        return result;
    }

    /**
     * @see coop.bancocredicoop.common.config.ResourceGetter#getResource(java.lang.String)
     */
    public URL getResource(String name) {
        name = formatResourceName(name);
        URL result = getClass().getClassLoader().getResource(name);
        assertResourceFound(name, result);
        return result;
    }

    /**
     * @see coop.bancocredicoop.common.config.AbstractResourceGetter#getRoot()
     */
    protected String getRoot() {
        // An empty root gets no separator appended, so "conf\\a.xml" resolves to "conf/a.xml".
        return "";
    }
}
