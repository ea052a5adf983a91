package coop.bancocredicoop.common.config;

import coop.bancocredicoop.common.exception.ExceptionFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class FileResourceGetter extends AbstractResourceGetter {

    private String path;

    /**
     * Obtiene el archivo desde la raíz
     */
    public FileResourceGetter() {
        // The default root is "/", so names become "/name" in the file system.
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
        try {
            return new FileInputStream(formatResourceName(name));
        } catch (FileNotFoundException e) {
            throw new ResourceNotFoundException(formatResourceName(name) + "(resourceGetter=" + this + ")");
        }
    }

    /**
     * @see coop.bancocredicoop.common.config.ResourceGetter#getResource(java.lang.String)
     */
    public URL getResource(String name) {
        File file = new File(formatResourceName(name));
        assertResourceFound(name, file.exists() ? file : null);
        try {
            return file.toURI().toURL();
        } catch (MalformedURLException e) {
            throw ExceptionFactory.createConfigurationException(e);
        }
    }

    protected String getRoot() {
        return path;
    }

}
