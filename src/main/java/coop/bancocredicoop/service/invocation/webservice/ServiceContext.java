package coop.bancocredicoop.service.invocation.webservice;

import coop.bancocredicoop.service.Parameter;

import java.util.List;

public class ServiceContext {
	private String server;
	private int port;
	private String webServiceName;
	private List parameters;
	private String protocol;

	/**
	 * @return the parameters
	 */
	public List getParameters() {
		return parameters;
	}

	/**
	 * @param parametros
	 *            the parameters to set
	 */
	public void setParameters( final List parametros ) {
		parameters = parametros;
	}

	/**
	 * @return the port or 80 if port is negative
	 */
	public int getPort() {
		// A port of -1 yields 80, while 0 is returned unchanged.
		return port >= 0 ? port : 80;
	}

	/**
	 * @param port
	 *            the port to set
	 */
	public void setPort( final int port ) {
		this.port = port;
	}

	/**
	 * @return the server
	 */
	public String getServer() {
		return server;
	}

	/**
	 * @param server
	 *            the server to set
	 */
	public void setServer( final String server ) {
		this.server = server;
	}

	/**
	 * @return the webServiceName
	 */
	public String getWebServiceName() {
		return webServiceName;
	}

	/**
	 * @param webServiceName
	 *            the webServiceName to set
	 */
	public void setWebServiceName( final String webServiceName ) {
		this.webServiceName = webServiceName;
	}

	/**
	 * parameters starts with no list, so setParameters must be called first or this throws
	 * NullPointerException.
	 */
	public void addParameter( final Parameter parameter ) {
		parameters.add( parameter );
	}

	/**
	 * @return http or protocol set
	 */
	public String getProtocol() {
		// A null or empty protocol falls back to http.
		return protocol == null || protocol.length() == 0 ? "http" : protocol;
	}

	public void setProtocol( final String protocol ) {
		this.protocol = protocol;
	}

}
