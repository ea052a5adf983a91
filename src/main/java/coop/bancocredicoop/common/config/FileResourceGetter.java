package coop.bancocredicoop.common.config;

import java.io.InputStream;
import java.net.URL;

public class FileResourceGetter extends AbstractResourceGetter {

    private String path;

    /**
     * Obtiene el archivo desde la raíz
     */
    public FileResourceGetter() {
        // The default root is "/", so names become "/name" before reaching the class loader.
        this("/");
    }

    /**
     * Obtiene el archivo desde la ruta dada
     * 
     * @param path
     *            ruta raíz de los recursos
     */
    public FileResourceGetter(String path) {
        this.path = path;
    }

    /**
     * @see coop.bancocredicoop.common.config.ResourceGetter#getResourceAsStream(java.lang.String)
     */
    public InputStream getResourceAsStream(String name) {
        // There is no found check, so a missing resource returns null to the caller.
        InputStream result = getClass().getClassLoader().getResourceAsStream(formatResourceName(name));
        return result;
    }

    /**
     * @see coop.bancocredicoop.common.config.ResourceGetter#getResource(java.lang.String)
     */
    public URL getResource(String name) {
        // The name goes to the class loader as given, without the root or slash normalization.
        URL result = getClass().getClassLoader().getResource(name);
        return result;
    }

    protected String getRoot() {
        return path;
    }

}
