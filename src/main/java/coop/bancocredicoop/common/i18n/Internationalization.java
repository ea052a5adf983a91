/*
 * Looks up message texts in properties bundles through a ResourceGetter and wraps each text in a
 * MessageFormatter. The lookup falls back from a language-and-country file to a language file to
 * the bare bundle. Every loaded file is kept in a static cache that all lookups share, keyed by
 * file name and getter.
 */
package coop.bancocredicoop.common.i18n;

import coop.bancocredicoop.common.config.ClasspathResourceGetter;
import coop.bancocredicoop.common.config.ResourceGetter;
import coop.bancocredicoop.common.config.ResourceNotFoundException;
import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.text.MessageFormatter;
import coop.bancocredicoop.common.util.collections.CollectionFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class Internationalization {
	
	private final static String DEFAULT_BUNDLE = "default";
	private static Map cache = CollectionFactory.createMap();
		
	private static Internationalization instance;
	
	//---------------------------------------------------
	// Public methods
	//---------------------------------------------------	

	public static Internationalization getInstance() {
		
		// Created lazily on the first call and then reused. The cache is static, so it is shared
		// whichever instance is used.
		if(instance == null) {
			instance = new Internationalization();
		}
		
		return instance;
	}
	
	public MessageFormatter getMessageFormatter(String item) {
		return getMessageFormatter(DEFAULT_BUNDLE, new ClasspathResourceGetter(), Locale.getDefault(), item);
	}
	
	public MessageFormatter getMessageFormatter(String bundle, ResourceGetter resourceGetter, String item) {
		
		/**
		 * Tambien puede pasarse como parametro en vez de ser default
		 */
		return getMessageFormatter(bundle, resourceGetter, Locale.getDefault(), item);
	}
	
	public MessageFormatter getMessageFormatter(ResourceGetter resourceGetter, String item) {
		return getMessageFormatter(DEFAULT_BUNDLE, resourceGetter, Locale.getDefault(), item);
	}
	
	public MessageFormatter getMessageFormatter(ResourceGetter resourceGetter, Locale locale, String item) {
		return getMessageFormatter(DEFAULT_BUNDLE, resourceGetter, locale, item);
	}

	public MessageFormatter getMessageFormatter(String bundleName, ResourceGetter resourceGetter, Locale locale, String item) {
	
	    try {
	    	// For bundle "default" and locale es_AR, the names tried are "default_es-AR", then
	    	// "default_es", then "default", each only when the previous one ends in
	    	// ResourceNotFoundException. A failure on the last name propagates to the caller.
	    	return new MessageFormatter(getProperties(bundleName + "_" + locale.getLanguage() + "-" + locale.getCountry(),
	    			resourceGetter).getProperty(item));
	    } catch (ResourceNotFoundException ex) {
		    try {
		        return new MessageFormatter(getProperties(bundleName + "_" + locale.getLanguage(),
		        		resourceGetter).getProperty(item));
		    } catch (ResourceNotFoundException ex2) {
		        return new MessageFormatter(getProperties(bundleName,
		        		resourceGetter).getProperty(item));
			}
		}
	}

	private Properties getProperties(String fileName, ResourceGetter resourceGetter) {
		// List key so equal file/getter pairs hit the same cache entry
		Object cacheKey = Arrays.asList(new Object[]{fileName, resourceGetter});
		
	    // Whether a newly built getter, such as the ClasspathResourceGetter made per call above,
	    // reuses an entry depends on that getter's equals and hashCode.
	    Properties prop = (Properties)cache.get(cacheKey);
	    
	    if (prop == null) {
		    prop = new Properties();
		    
		    try {
		        prop.load(resourceGetter.getResourceAsStream(fileName));
		    } catch (IOException ex) {
		        throw ExceptionFactory.createProgramException(ex);
		    }
		    
		    // Entries are stored only after a successful load. A file that is missing is therefore
		    // looked up again on every call.
		    cache.put(cacheKey, prop);
		}
	    return prop;	    
	}
	
}
