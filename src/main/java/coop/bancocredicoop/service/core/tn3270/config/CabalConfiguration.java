/*
 * Holds mutable settings that callers read through getters: timing values, a length limit, strings
 * for sign-on, user, server and LU name, a bundle path, a conversion properties file name, the
 * port, an environment name, a per-key timeout map, a screen-dump flag and a connection attempt
 * limit. Every field except environment and timeOutMap starts with a value, so an instance can be
 * read before any setter runs. Setters store what they are given without checks, so null or
 * negative values pass through unchanged.
 */
package coop.bancocredicoop.service.core.tn3270.config;

import java.util.Map;

public class CabalConfiguration {
	
	private long timeOut                  = 200;
	private long timeBySendKey            = 300;
	private long maxLongitudComercio      = 11;
	
	/**
	 * These string fields share one declaration; all but environment start from a literal, and
	 * environment stays null until setEnvironment, which getEnvironment hides from callers.
	 */
	private String signName               = "blanc", 
					signPass              = "blanc", 
					userName              = "blanc", 
					userPass              = "blanc",
					server                = "blanc",
					luName                = "blanc",
					bundle                = "/bundle/cabal/",
					cabalConversionProperties = "cabal.conversiones.properties",
					environment;
	
	/**
	 * No initial value: getTimeOutMap returns null until setTimeOutMap runs, and the setter stores
	 * the caller's map reference itself, so later changes made through that reference show up
	 * here.
	 */
	private Map<String, Long> timeOutMap;                     

	private int port                    = 23;
	private boolean dumpScreenToFile    = false;
	private int maxConnectionAttempts   = 10;

	

	public long getTimeOut() {
		return timeOut;
	}

	public long getTimeBySendKey() {
		return timeBySendKey;
	}

	public long getMaxLongitudComercio() {
		return maxLongitudComercio;
	}

	public String getSignName() {
		return signName;
	}

	public String getSignPass() {
		return signPass;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPass() {
		return userPass;
	}

	public String getServer() {
		return server;
	}

	public int getPort() {
		return port;
	}

	public String getLuName() {
		return luName;
	}

	public String getBundle() {
		return bundle;
	}

	public String getCabalConversionProperties() {
		return cabalConversionProperties;
	}

	public void setTimeOut(long timeOut) {
		this.timeOut = timeOut;
	}

	public void setTimeBySendKey(long timeBySendKey) {
		this.timeBySendKey = timeBySendKey;
	}

	public void setSignName(String signName) {
		this.signName = signName;
	}

	public void setSignPass(String signPass) {
		this.signPass = signPass;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPass(String userPass) {
		this.userPass = userPass;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setLuName(String luName) {
		this.luName = luName;
	}

	public void setBundle(String bundle) {
		this.bundle = bundle;
	}

	public void setCabalConversionProperties(String cabalConversionProperties) {
		this.cabalConversionProperties = cabalConversionProperties;
	}

	public void setMaxLongitudComercio(long maxLongitudComercio) {
		this.maxLongitudComercio = maxLongitudComercio;
	}
	
	

	/**
	 * @return the timeOutMap
	 */
	public Map<String, Long> getTimeOutMap() {
		return timeOutMap;
	}

	/**
	 * @param timeOutMap the timeOutMap to set
	 */
	public void setTimeOutMap(Map<String, Long> timeOutMap) {
		this.timeOutMap = timeOutMap;
	}

	/**
	 * @return the environment
	 */
	public String getEnvironment() {
		// A null environment reads back as the empty string, so callers can concatenate or compare
		// without a null check; setEnvironment(null) also reads back as empty.
		return environment != null ? environment : "";
	}

	/**
	 * @param environment the environment to set
	 */
	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	/**
	 * @param maxConnectionAttempts the maxConnectionAttempts to set
	 */
	public void setMaxConnectionAttempts(int maxConnectionAttempts) {
		this.maxConnectionAttempts = maxConnectionAttempts;
	}

	/**
	 * This name lacks the is or get prefix, so JavaBeans introspection does not pair it with
	 * setDumpScreenToFile as a readable property; callers must call it directly.
	 */
	public boolean dumpScreenToFile() {
		return dumpScreenToFile;
	}

	/**
	 * @param dumpScreenToFile the dumpScreenToFile to set
	 */
	public void setDumpScreenToFile(boolean dumpScreenToFile) {
		this.dumpScreenToFile = dumpScreenToFile;
	}

	/**
	 * Defaults to 10 unless setMaxConnectionAttempts ran; the value is stored as given, so zero or
	 * a negative number passes through.
	 */
	public int getMaxConnectionAttempts() {
		return this.maxConnectionAttempts;
	}	
	
}
