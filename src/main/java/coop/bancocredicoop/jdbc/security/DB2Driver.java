/*
 * JDBC driver that wraps the IBM DB2 JCC driver so that the configured password can be stored
 * encoded. Loading the class registers a wrapper instance with java.sql.DriverManager and keeps a
 * private vendor driver. connect copies the caller's properties, picks a plain or an encrypted
 * CipherStrategy from the "strategy" and "keyPath" properties, puts the strategy's output in place
 * of the password and delegates to the vendor driver. The other Driver and JCC methods delegate
 * unchanged.
 */
package coop.bancocredicoop.jdbc.security;

import coop.bancocredicoop.services.security.strategy.CipherStrategy;
import coop.bancocredicoop.services.security.strategy.EncriptedStrategy;
import coop.bancocredicoop.services.security.strategy.PlainStrategy;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import java.util.logging.Logger;

public class DB2Driver implements Driver {

	 public Logger getParentLogger() {
	        return null;
	    }

	/**
	 * Single vendor driver shared by all wrapper instances, set once in the static initializer.
	 */
	private static com.ibm.db2.jcc.DB2Driver driver = null;
	private CipherStrategy strategy = null;

    static {
    	try {
    		// Registering the wrapper lets java.sql.DriverManager hand connection requests to
    		// connect. The new vendor instance is then deregistered, so it is reached only as this
    		// wrapper's delegate.
    		java.sql.DriverManager.registerDriver(new DB2Driver());    		
    		driver = new com.ibm.db2.jcc.DB2Driver(); 
    		java.sql.DriverManager.deregisterDriver(driver);
    	} catch (Exception e) {
    		// A setup failure aborts class initialization with a RuntimeException, which
    		// Class.forName callers see as an initialization error.
    		throw new RuntimeException("Problems configurating driver! "+e.getMessage());
		}
    }
    
	public Connection connect(String url, Properties info) throws SQLException {
		Properties props = new Properties();
		// Works on a copy, so the caller's Properties keep the password as it was given.
		cloneProperties(info, props);
		// Only the exact value "encripted" selects decoding; a missing or different strategy value
		// uses the password as given.
		if("encripted".equals(info.getProperty("strategy"))){
			setEncripted(info.getProperty("keyPath"));
		}else{
			setPlain();
		}
		// The branch above sets the strategy field just before this line. Example: with strategy
		// "encripted" and a keyPath naming an existing file, EncriptedStrategy converts the stored
		// password before it reaches DB2.
		props.put("password", strategy.apply(info.getProperty("password")));
		return driver.connect(url, props);
	}

	private void setPlain() {
		strategy = new PlainStrategy();
	}
	
	private void setEncripted(String keyPath) throws SQLException {
		// Throws a RuntimeException when keyPath is null or names no existing file, before any
		// connection attempt.
		if ( keyPath != null && ( new File(keyPath).exists() )) {
			strategy = new EncriptedStrategy(keyPath);
		} else {
			if (keyPath == null){
				throw new RuntimeException("El archivo de clave ["+keyPath+"] no puede ser nula con password encriptado");
			}
			throw new RuntimeException("El archivo de clave ["+keyPath+"] no existe");
		}
		
	}

	private void cloneProperties(final Properties source, final Properties destination) {
		Iterator iter = source.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry element = (Map.Entry) iter.next();
			destination.put(element.getKey(), element.getValue());
		}
	}

	public boolean acceptsURL(String url) throws SQLException {
		return driver.acceptsURL(url);
	}

	public boolean equals(Object obj) {
		return driver.equals(obj);
	}

	public int getJccBuildCertification() {
		return driver.getJccBuildCertification();
	}

	public int getJCCBuildCertification() {
		return driver.getJCCBuildCertification();
	}

	public int getJccBuildNumber() {
		return driver.getJccBuildNumber();
	}

	public int getJCCBuildNumber() {
		return driver.getJCCBuildNumber();
	}

	public String[] getJccCompatibleJREVersions() {
		return driver.getJccCompatibleJREVersions();
	}

	public String[] getJCCCompatibleJREVersions() {
		return driver.getJCCCompatibleJREVersions();
	}

	public int getMajorVersion() {
		return driver.getMajorVersion();
	}

	public int getMinorVersion() {
		return driver.getMinorVersion();
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		return driver.getPropertyInfo(url, info);
	}

	public int hashCode() {
		return driver.hashCode();
	}

	public boolean jdbcCompliant() {
		return driver.jdbcCompliant();
	}

	public String toString() {
		return "Credicoop db2 encripted driver";
	}

}
