/*
 * Serves values from a properties file, each passed through the CipherStrategy before it is
 * returned. The file is loaded once, lazily, on the first getProperty, from the classpath or else
 * the file system. setPropertyFileName and setCipherStrategy must be called before that first
 * call.
 */
package coop.bancocredicoop.common.security.service;

import coop.bancocredicoop.services.security.strategy.CipherStrategy;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertiesService {
        private static Logger logger =
		LoggerFactory.getLogger(PropertiesService.class.getName());
	private Properties properties = null;
	private CipherStrategy cipherStrategy;
        private String propertyFileName;

	public PropertiesService() {
	    super();
        }

	public String getProperty(String property) {
	    // A missing key hands null to the strategy's apply, and its result is returned as is.
	    return cipherStrategy.apply(getProperties().getProperty(property));

	}
	private Properties getProperties() {
	    // After the first attempt properties is never null again. A load that fails is only logged
	    // and never retried, leaving an empty or partly filled set.
	    if (properties == null) {
		try {
		    properties = new Properties();
		    properties.load(getInputStream());
		} catch (Exception e) {
                    logger.error("error ", e);
		}
	    }
	    return properties;
	}

	private InputStream getInputStream() throws FileNotFoundException {
            try {
                // A name without a leading "/" is resolved relative to this class's package on the
                // classpath.
                InputStream resource = PropertiesService.class.getResourceAsStream(propertyFileName);
                // not on the classpath: fall back to the file system
                if (resource == null) {
                    return new FileInputStream(propertyFileName);
                }
                return resource;
            } catch (NullPointerException e) {
                return new FileInputStream(propertyFileName);
            }
	}

	/**
	 * @param cipherStrategy the cipherStrategy to set
         */
	public void setCipherStrategy(CipherStrategy cipherStrategy) {
	    this.cipherStrategy = cipherStrategy;
	}

        public void setPropertyFileName(String file){
            this.propertyFileName = file;
        }
}
