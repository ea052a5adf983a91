package coop.bancocredicoop.common.config;

import java.io.InputStream;
import java.net.URL;

/**
 * Interface que define los mecanismos para obtención de recursos
 */
public interface ResourceGetter {

    /**
     * Obtiene un recurso ubicado con la ubicación relativa
     * 
     * @param relativeLocation
     *            ubicación relativa
     * 
     * @return objeto InputStream con el contenido del recurso
     */
    public InputStream getResourceAsStream(String relativeLocation);

    /**
     * Obtiene un objeto URL que apunta al recurso solicitado
     * 
     * @param relativeLocation
     *            ubicación relativa
     * 
     * @return objeto URL con la ubicación del recurso
     */
    public URL getResource(String relativeLocation);

}
