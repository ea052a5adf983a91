package coop.bancocredicoop.common.config;

import java.util.List;

/**
 * Interface que define los contratos de los Configurator que pueden ser usados desde {@link ResourcesMap}
 */
public interface Configurator {

    /**
     * @return nombre de la configuración
     */
    public String getName();

    /**
     * Asigna el nombre de la configuración
     * 
     * @param name
     *            nombre de la configuración
     */
    public void setName(String name);

    /**
     * Realiza la configuración con los recursos especificados
     * 
     * @param resources
     *            recursos de configuración
     * 
     * @return objeto con la configuración cargada
     */
    public Object config(List resources);

    /**
     * Realiza la configuración con el recurso especificado
     * 
     * @param resource
     *            recurso de configuración
     * 
     * @return objeto con la configuración cargada
     */
    public Object config(String resource);

}
