package coop.bancocredicoop.common.config;

import coop.bancocredicoop.common.exception.ExceptionFactory;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementación abstracta de la interface {@link Configurator}
 */
public abstract class AbstractConfigurator implements Configurator {

    /**
     * Set through setName; getProperty and getNotNullProperty prefix every key with it, so it must
     * be assigned before any lookup. ResourcesMap.getConfigurator does this.
     */
    private String name;
    private ResourceGetter resourceGetter;

    /**
     * Logs under the Configurator category, not the subclass. Subclasses can redirect logging by
     * overriding getLog.
     */
    private Logger logger = LoggerFactory.getLogger(Configurator.class);

    public AbstractConfigurator() {
        this(new ClasspathResourceGetter());
    }

    public AbstractConfigurator(ResourceGetter resourceGetter) {
        this.resourceGetter = resourceGetter;
    }

    /**
     * Obtiene una propiedad del archivo de configuración
     * 
     * @param property
     *            nombre de la propiedad
     * 
     * @return el valor de la propiedad
     */
    protected String getProperty(String property) {
        // Keys are scoped by configuration name. For example, name "defaultFactory" and property
        // "x" read "defaultFactory.x". With no name set, the key becomes "null.x".
        return ResourcesMap.getProperty(getName() + "." + property);
    }

    /**
     * Obtiene una propiedad y asegura que sea no nulo
     * 
     * @param property
     *            nombre de la propiedad
     * 
     * @return el valor de la propiedad
     */
    protected String getNotNullProperty(String property) {
        return ResourcesMap.getNotNullProperty(getName() + "." + property);
    }

    /**
     * Crea un objeto especificado por la propiedad
     * 
     * @param property
     *            nombre de la propiedad
     * 
     * @return el objeto generado; falla cuando no existe la propiedad
     */
    protected Object createObject(String property) {
        try {
            // Class.newInstance needs an accessible no-argument constructor. Any failure,
            // including a missing property, is rethrown as a configuration exception.
            return Class.forName(getNotNullProperty(property)).newInstance();
        } catch (Exception exc) {
            throw ExceptionFactory.createConfigurationException(exc);
        }
    }

    /**
     * Crea un objeto especificado por la propiedad
     * 
     * @param property
     *            nombre de la propiedad
     * 
     * @return el objeto generado, null cuando no existe la propiedad
     */
    protected Object createObjectIfPresent(String property) {
        try {
            // Only an absent property gives null. A present property whose class cannot be loaded
            // or instantiated still throws.
            String clazz = getProperty(property);
            if (clazz != null) {
                return Class.forName(clazz).newInstance();
            }
            logger.debug("No se encontro la propiedad: " + property);
            return null;
        } catch (Exception exc) {
            throw ExceptionFactory.createConfigurationException(exc);
        }
    }

    /**
     * @see coop.bancocredicoop.common.config.Configurator#config(java.util.List)
     */
    public Object config(List resources) {
        // Declared outside the try so the error message can name the file being applied when it
        // failed. It stays null if createInstance fails.
        String item = null;
        try {
            getLog().debug("Configurating: " + getName());
            // One instance is created and every resource is applied to it in list order, so later
            // files act on what earlier ones set. An empty list returns the unconfigured instance.
            Object instance = createInstance();
            for (Iterator iter = resources.iterator(); iter.hasNext();) {
                item = iter.next().toString();
                getLog().debug("Adding resource to configuration: " + item);
                config(item, instance);
            }
            getLog().debug("Configurated: " + getName());
            return instance;
        } catch (Exception exc) {
            throw ExceptionFactory.createConfigurationException(
                    "Error al configurar el recurso: " + getName() + ", hubo un problema con el archivo " + item, exc);
        }
    }

    /**
     * @see coop.bancocredicoop.common.config.Configurator#config(java.lang.String)
     */
    public Object config(String resource) {
        try {
            // The abstract config applies the single resource to a fresh instance and returns its
            // result.
            return config(resource, createInstance());
        } catch (Exception exc) {
            throw ExceptionFactory.createConfigurationException(exc);
        }
    }

    /**
     * Carga la configuración definida en el recurso sobre el objeto dado
     * 
     * @param resource
     *            nombre del recurso
     * 
     * @param target
     *            objeto que se configura
     * 
     * @return el objeto con la configuración
     * 
     * @throws Exception
     */
    protected abstract Object config(String resource, Object target) throws Exception;

    /**
     * Crea el objeto que se configura
     * 
     * @return objeto sin configurar
     */
    protected abstract Object createInstance() throws Exception;

    /**
     * Obtiene un recurso desde el resourceGetter del objeto configurator
     * 
     * @return un recurso disponible como InputStream
     */
    public InputStream getResourceAsStream(String resource) {
        // The getter defaults to ClasspathResourceGetter and may be replaced through
        // setResourceGetter.
        return getResourceGetter().getResourceAsStream(resource);
    }

    /**
     * @return el nombre de la configuración
     */
    public String getName() {
        return name;
    }

    /**
     * @return el objeto usado para obtener los streams de los recursos
     */
    public ResourceGetter getResourceGetter() {
        return resourceGetter;
    }

    /**
     * Asigna el nombre de la configuración
     * 
     * @param configuration
     *            nombre de la configuración
     */
    public void setName(String configuration) {
        this.name = configuration;
    }

    /**
     * Asigna el objeto que obtendrá los recursos
     * 
     * @param resourcesGetter
     *            lector de recursos
     */
    public void setResourceGetter(ResourceGetter resourcesGetter) {
        this.resourceGetter = resourcesGetter;
    }

    /**
     * Obtiene el logger de la clase para poder ser reescrito.
     * 
     * @return el logger
     */
    protected Logger getLog() {
        return logger;
    }
}
