package coop.bancocredicoop.common.config;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ExceptionUtil;
import coop.bancocredicoop.common.text.MessageFormatter;
import coop.bancocredicoop.common.text.StringUtils;
import coop.bancocredicoop.common.util.ClassUtils;
import coop.bancocredicoop.common.util.collections.CollectionFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase que maneja cualquier tipo de recurso configurado en un archivo de propiedades.
 */
public class ResourcesMap  {

    private static final Logger logger = LoggerFactory.getLogger(ResourcesMap.class);

    /**
     * {0} is the property name and {1} the configuration file name.
     */
    private static final MessageFormatter PROPERTY_NOT_FOUND =
            new MessageFormatter("No se encontrï¿½ la propiedad {0} en el archivo de configuraciï¿½n {1}");

    private static final MessageFormatter CONFIGURATION_NOT_FOUND =
            new MessageFormatter("No se pudo encontrar el archivo de configuraciï¿½n: {0}");

    /**
     * Loaded once on first use and kept for the life of the class. Later changes to the file are
     * not seen.
     */
    private static Properties properties;
    private static String configFile;

    /**
     * @return Las propiedades definidas en el archivo.
     */
    private synchronized static Properties getProperties() {
        try {
            // The check and load run under the class lock, so concurrent first calls load the file
            // only once.
            if (properties == null) {
                InputStream configurationStream =
                        ResourcesMap.class.getClassLoader().getResourceAsStream(getConfigFileName());

                // Fails with the file name when the class loader finds nothing, rather than
                // letting load fail on a null stream.
                ExceptionUtil.assertNotNull(configurationStream, CONFIGURATION_NOT_FOUND.format(getConfigFileName()));

                properties = new Properties();
                try {
                    properties.load(configurationStream);
                } finally {
                    configurationStream.close();
                }
            }
            return properties;
        } catch (IOException e) {
            throw ExceptionFactory.createConfigurationException(e);
        }
    }

    /**
     * Nombre del archivo de configuración.
     * 
     * @return el nombre del archivo de configuración de recursos (por defecto resources.properties).
     */
    public static String getConfigFileName() {
        if (configFile == null) {
            // The system property overrides the default file name. It is read once and cached, so
            // setting it after the first call has no effect.
            configFile = System.getProperty("com.dorberio.framework.resources.config", "resources.properties");
            logger.info("Using configuration file: " + configFile);
        }
        return configFile;
    }

    /**
     * Obtiene una propiedad desde el archivo de configuración.
     * 
     * @param prop
     *            Nombre de la propiedad.
     * 
     * @return Valor de la propiedad prop
     */
    public static String getProperty(String prop) {

        return getProperties().getProperty(prop);
    }

    /**
     * Obtiene una propiedad desde el archivo de configuración.
     * 
     * @param property
     *            Nombre de la propiedad.
     * 
     * @return Valor de la propiedad property
     * 
     * @throws ConfigurationException
     *             si la propiedad devuelve <code>null</code>.
     */
    public static String getNotNullProperty(String property) {
        String prop = getProperty(property);
        ExceptionUtil.assertNotNull(prop, PROPERTY_NOT_FOUND.preFormat(property, getConfigFileName()));
        return prop;
    }

    /**
     * Obtiene un recurso.
     * 
     * @param name
     *            Nombre del recurso. Ej: defaultFactory
     * 
     * @return Valor de la propiedad defaultFactory.resource
     */
    public static String getResource(String name) {
        return getProperties().getProperty(name + ".resource");
    }

    /**
     * Obtiene una lista con los recursos de configuración.
     * 
     * @param name
     *            Nombre del conjunto de recursos. Ej: defaultFactory
     * 
     * @return Valor de la propiedad defaultFactory.resources
     */
    public static List getResources(String name) {
        String value = getProperties().getProperty(name + ".resources");
        if (value != null) {
            // Entries in "<name>.resources" are split with ", " as the separator argument.
            // Arrays.asList returns a fixed-size list.
            String[] resources = StringUtils.split(value, ", ");
            return Arrays.asList(resources);
        }
        // A missing property returns a list instead of null, so config(List) can iterate it
        // without a null check.
        return CollectionFactory.createList();
    }

    /**
     * Obtiene el configurador para un determinado recurso
     * 
     * @param resource
     *            nombre del recurso
     * 
     * @return el configurador
     */
    public static Configurator getConfigurator(String resource) {
        // The class is named by "<resource>.configurator".
        Configurator configurator = (Configurator) ClassUtils.newInstance(getProperty(resource + ".configurator"));
        // Setting the name makes the configurator's own lookups use the "<resource>." prefix.
        configurator.setName(resource);
        return configurator;
    }

    /**
     * Obtiene la configuración para un determinado recurso
     * 
     * @param resource
     *            nombre del recurso
     * 
     * @return el objeto configurado
     */
    public static Object configure(String resource) {
        return configure(resource, getConfigurator(resource));
    }

    /**
     * Obtiene la configuración para un determinado recurso con un configurador dado
     * 
     * @param resource
     *            nombre del recurso
     * @param configurator
     *            configurador para la configuración
     * 
     * @return el objeto configurado
     */
    public static Object configure(String resource, Configurator configurator) {
        List resources = getResources(resource);
        // Each listed file is applied in order to one instance created by the configurator.
        return configurator.config(resources);
    }

}
