/*
 * Opens a file by path as an InputStream through one shared instance. The caller owns the returned
 * stream and must close it.
 */
package coop.bancocredicoop.services.ldap.domain;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LDAPFileUtils {

	private static LDAPFileUtils instance = new LDAPFileUtils();

	private static Logger logger = LoggerFactory.getLogger(LDAPFileUtils.class);
	
	private LDAPFileUtils(){
		
	}
	
	public static LDAPFileUtils getInstance(){
		if(instance == null)
			instance = new LDAPFileUtils();
		return instance;
	}
	
	public InputStream getStreamByPath(String pathArchivo) throws FileNotFoundException {
		File source = new File(pathArchivo);
        logger.info("Cargando file from: " + source);
		// FileInputStream throws FileNotFoundException when the path is missing, is a directory or
		// cannot be opened, so no stream is created.
		InputStream in = new DataInputStream(new FileInputStream(source));
		return in;
	}
}
