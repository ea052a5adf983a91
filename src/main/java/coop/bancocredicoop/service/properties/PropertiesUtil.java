/*
 * Holds one lazily created shared instance that wraps a single Properties object. getProperties
 * reloads the named classpath resource into that object on every call and then returns the value
 * for the key. Loads merge into the same object, so keys from different files share one namespace.
 */
package coop.bancocredicoop.service.properties;

import coop.bancocredicoop.common.exception.ExceptionFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertiesUtil {

	private Properties properties = new Properties();
	private static PropertiesUtil instance;
	private static Logger log = LoggerFactory.getLogger(PropertiesUtil.class.getName());

	public static synchronized PropertiesUtil getInstance() {
		if (instance == null) {
			instance = new PropertiesUtil();
		}
		return instance;
	}

	public String getProperties(String fileName, String property) {

		try {
			load(fileName);
		} catch (IOException e) {
			log.debug("Error al leer el archivo de configuracion " + fileName + " - Exception: " + e.getMessage());
			throw ExceptionFactory.createProgramException("Error al leer el archivo de configuracion " + fileName, e);
		}
		return get(property);
	}

	public void load(String fileName) throws IOException {
		log.debug("Levantando el archivo de configuracion " + fileName);
		// A resource missing from the classpath gives a null stream, which properties.load rejects
		// with NullPointerException, not IOException.
		InputStream fis = getClass().getClassLoader().getResourceAsStream(fileName);
		properties.load(fis);
		fis.close();
	}

	public String get(String property) {
		log.debug("Buscando el valor para la clave " + property);
		return (String) properties.get(property);
	}

	public Properties getProperties() {
		return properties;
	}

}
