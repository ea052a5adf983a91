/*
 * Connection helper configured through setters with a URL and Properties. getConnection loads the
 * wrapper driver class that matches the URL prefix, whose static initializer registers it with
 * java.sql.DriverManager, and then asks java.sql.DriverManager for the connection.
 */
package coop.bancocredicoop.jdbc.security;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public class DriverManager {

	private Properties connectionProperties;
	private String url;

	/**
	 * setUrl must be called first, because a null url throws NullPointerException at startsWith.
	 */
	public synchronized Connection getConnection() throws SQLException {
		return getConnection(getUrl());
	}

	public synchronized Connection getConnection(final String url) throws SQLException {
		try {
			// Class.forName initializes each class once, so repeated calls do not register the
			// driver again. URLs with other prefixes load nothing and rely on drivers that are
			// already registered.
			if(url.startsWith("jdbc:db2") ){
				Class.forName("coop.bancocredicoop.jdbc.security.DB2Driver");
			}
			if(url.startsWith("jdbc:mysql") ){
				Class.forName("coop.bancocredicoop.jdbc.security.MysqlDriver");
			}
		} catch (ClassNotFoundException e) {
			throw new SQLException("No se encuentra la clase coop.bancocredicoop.jdbc.security.DB2Driver en el classpath");
		}
		// The same Properties object is passed on, so the strategy, keyPath and password entries
		// reach the wrapper's connect.
		return java.sql.DriverManager.getConnection(url, getConnectionProperties());
	}

	public Properties getConnectionProperties() {
		return connectionProperties;
	}

	public void setConnectionProperties(Properties connectionProperties) {
		this.connectionProperties = connectionProperties;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
