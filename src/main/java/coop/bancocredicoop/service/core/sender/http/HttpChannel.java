/*
 * Carries request and response messages over HTTP with Apache HttpClient, keeping the client, the
 * last request and the last response in fields shared by open, send, receive and close. Calls must
 * follow the order open, send, receive, close, because send uses the client built by open and
 * receive reads the response stored by send. That shared state allows one exchange at a time per
 * instance. A SimpleHttpMessage gets a GET or POST built with URIBuilder and form or query
 * parameters. Any other message becomes a POST whose text is URL-encoded into the query string by
 * getFullPath. Subclasses change the URL and body by overriding createMethod and getFullPath.
 */
package coop.bancocredicoop.service.core.sender.http;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.crecerxxi.server.exposicion.ResponseTO;
import coop.bancocredicoop.service.core.request.ChannelImpl;
import coop.bancocredicoop.service.core.request.Message;
import coop.bancocredicoop.service.core.request.MessageImpl;
import coop.bancocredicoop.service.core.sender.exception.ConnectionServiceException;
import coop.bancocredicoop.service.core.sender.exception.TransformerException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpChannel extends ChannelImpl {

	/**
	 * Query parameter added as "&parseable=false" when a message reports it is not parseable.
	 */
	public static final String PARSEABLE_PARAM="parseable";
	public boolean parameter=false;
	public boolean post=true;	
	/**
	 * True by default: receive deserializes the body into a ResponseTO and returns the text. When
	 * false, receive returns the raw bytes as a SimpleHttpMessage.
	 */
	private boolean responseUnserializable = true;
	private String pathService;
	
	/**
	 * Written by send and read by receive. It keeps only the latest exchange.
	 */
	protected HttpResponse responseHttp;
	protected HttpClient httpClient;
	protected HttpRequestBase httpMethod;	

	private String user="";
	private String password="";	

	/**
	 * Milliseconds. 0 makes close skip closing idle and expired connections.
	 */
	private int idleTimeout = 0;
	
	private String protocolMethod = "http";
	
	private static Logger logger = LoggerFactory.getLogger(HttpChannel.class.getName());
	
	/**
	 * open calls setAuthentication, which is empty here. This strategy is only stored through the
	 * setter.
	 */
	private HttpAutentication httpAutentication = new NullAutentication();
	/**
	 * When null, escapeXStream hands the response to the serializer unchanged.
	 */
	private XMLEscaper xmlEscaper = null;
	
	public HttpChannel() {
		super();
	}
	
	public HttpChannel(String host, int port, int transmitionTimeout) {
		super(host, port, transmitionTimeout);		
	}
	
	public HttpChannel(String host, int port, int transmitionTimeout, String pathService) {
		super(host, port, transmitionTimeout);	
		this.pathService = pathService;
		
	}

	/**
	 * Builds a new client on each call. The socket timeout comes from the transmission timeout and
	 * the connect timeout from getTimeout. send fails on a null client until this runs, and again
	 * after close.
	 */
	public void open() {				
		
		RequestConfig.Builder config = RequestConfig.custom();
		config.setSocketTimeout(getTransmitionTimeout()).setConnectTimeout(getTimeout());
		config.setAuthenticationEnabled(true);
		
		httpClient = HttpClients.custom().setDefaultRequestConfig(config.build()).build();
		
		setAuthentication();
	}	
	
	/**
	 * Empty hook run at the end of open, after httpClient exists, so an override can configure
	 * that client.
	 */
	protected void setAuthentication() {
	}	
	
	/**
	 * Picks the request builder by runtime type: SimpleHttpMessage uses createSimpleMethod, and
	 * any other message uses the overridable createMethod. The pre-send hook sees the built
	 * request before it goes out.
	 */
	public void send(Message message) throws ServiceException {
		try {
			if (SimpleHttpMessage.class.isInstance(message)) {
				httpMethod = createSimpleMethod((SimpleHttpMessage) message);
			} else {
				httpMethod = createMethod(message);
			}
			// Hook invoked before sending
			getHookServiceStrategy().doPreSend(message, httpMethod);			
			
			// The response entity is not read here. It stays open in responseHttp until receive
			// consumes it or close releases the request.
			responseHttp=httpClient.execute(httpMethod);

			logger.debug(new StringBuilder().append("Sended [").append(message.getText()).append(
					"]").append("(").append(this.toString()).append(")").toString());
		
		}catch (ConnectTimeoutException e) {
			// ConnectTimeoutException is a subclass of IOException, so this catch must stay before
			// the IOException one. Otherwise connect timeouts would be reported as ERRSND.
			logger.error("Se ha superado el tiempo de espera", e);
			throw new ConnectionServiceException("ERROR-00205: Se ha superado el tiempo de espera", e);
			
		}catch (IOException e) {			
			// Send-side I/O failures get the code ERRSND and interaction stage 1.
			ServiceException iexc = ExceptionFactory.createServiceException("ERROR-00204: " + e.getMessage(), e);
			iexc.setErrorCode("ERRSND");
			iexc.setInteractionStage(1);
			logger.error("NO PUDO LLEVARSE A CABO EL ENVIO", e);					
			throw iexc;
		} catch (TransformerException te) {
			ServiceException iexc = ExceptionFactory.createServiceException("ERROR-72898: InteractionTCPRA, NO PUDO LLEVARSE A CABO EL ENVIO", te);
			iexc.setErrorCode("ERRSND");
			iexc.setInteractionStage(1);
			logger.error("InteractionTCPRA, NO PUDO LLEVARSE A CABO EL ENVIO", te);
			throw iexc;
		} catch (IllegalStateException e) {
			throw new ConnectionServiceException("ERROR-72898: Error de formato en el mensaje enviado", e);
		} catch (URISyntaxException e) {
			// A bad URI gets the code ERRSND, but no interaction stage is set.
			ServiceException iexc = ExceptionFactory.createServiceException("ERROR-72898: InteractionTCPRA, NO PUDO LLEVARSE A CABO EL ENVIO", e);
			iexc.setErrorCode("ERRSND");
			throw iexc;
		}
	}
	
	/**
	 * Reads the response left by send. Status 500 to 507 gives a ServiceException with stage 10.
	 * Any other status except 200 gives a ConnectionServiceException with the code and reason
	 * phrase.
	 */
	public Message receive() throws ServiceException {
		String output = null;
		try {
			if (responseHttp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				if (responseHttp.getStatusLine().getStatusCode() >= 500
						&& responseHttp.getStatusLine().getStatusCode() <= 507) {
					ServiceException se = ExceptionFactory
							.createServiceException("Error interno del servidor. Por favor intente mas tarde");
					se.setInteractionStage(10);
					throw se;
				}
				throw new ConnectionServiceException("Se ha obtenido una respuesta HTML con codigo de error["
								+ responseHttp.getStatusLine().getStatusCode()
								+ "]. Respuesta obtenida: [" + ((output != null) ? output  : responseHttp.getStatusLine().getReasonPhrase()) + "]");
			}
			HttpEntity entity = responseHttp.getEntity();
			// EntityUtils picks the charset from the response. The ISO-8859-1 round trip keeps
			// every char that fits in one byte.
			byte [] bytes = EntityUtils.toString(entity).getBytes("ISO-8859-1");

			ResponseTO responseTO;

			if (isResponseUnserializable()) {
				output = new String(bytes, "ISO-8859-1");
				// The serializer gets the text after optional escaping, while the returned message
				// carries the unescaped text.
				responseTO = (ResponseTO) getSerializer().deserialize(
						escapeXStream(output));

				logger.debug(new StringBuilder().append("Readed [").append(
						output).append("]").append("(").append(this.toString())
						.append(")").toString());

				// Se dispara algun codigo posterior a la recepcion de los datos
				getHookServiceStrategy().doPostReceive(responseTO);

				return MessageImpl.newInstance(output);
			} else {
				// Here no hook runs and nothing is deserialized, so the caller gets the bytes as
				// received.
				return SimpleHttpMessage.newInstance(bytes);
			}
			
		} catch (SocketTimeoutException toexc) {
			// A read timeout gets ERRRCV and stage 2.
			logger.error("Se produjo un SocketTimeout en receive ", toexc);
			ServiceException iexc = ExceptionFactory.createServiceException(
					"ERROR-00204: " + toexc.getMessage(), toexc);
			iexc.setInteractionStage(2);
			iexc.setErrorCode("ERRRCV");
			throw iexc;
		} catch (IOException e) {
			// Other read failures get ERRSND and stage 1, the same code and stage that send uses.
			ServiceException iexc = ExceptionFactory.createServiceException(
					"ERROR-00204: " + e.getMessage(), e);
			iexc.setErrorCode("ERRSND");
			iexc.setInteractionStage(1);
			logger.error("NO PUDO LLEVARSE A CABO LA RECEPCION", e);
			throw iexc;
		} catch (TransformerException re) {
			ServiceException iexc = ExceptionFactory.createServiceException(
					"ERROR-72898: falla la conversion de los datos", re);
			iexc.setErrorCode("ERRRCV");
			iexc.setInteractionStage(2);
			logger.error("InteractionTCPRA, NO PUDO LLEVARSE A CABO La transformacion de los datos ", re);
			throw iexc;
		}
	}

	/**
	 * Releases the request, if one was sent, and closes the client, so open must be called again
	 * before the next send.
	 */
	public void close() {
		// Safe to call twice: httpMethod and httpClient are nulled, so a second call skips the
		// release.
		logger.info("Closing and releasing connections");
		if (httpMethod != null) {
			
			// Returns the request's connection to the client before the client is closed.
			httpMethod.releaseConnection();
			if (this.idleTimeout != 0) {
				httpClient.getConnectionManager().closeIdleConnections(idleTimeout, TimeUnit.MILLISECONDS);
				httpClient.getConnectionManager().closeExpiredConnections();
			}
			httpMethod = null;
		}
		HttpClientUtils.closeQuietly(httpClient);
		httpClient = null;
	}

	public String getPathService() {
		return pathService;
	}


	public void setPathService(String pathService) {
		this.pathService = pathService;
	}

	
	/**
	 * Returns silently only when the stage is -1 and hasError is false. Otherwise the error code
	 * is the message up to its first space, so "ERR-001 Cuenta inexistente" gives "ERR-001". A
	 * message with no space gives its first 11 chars, and a null message gives a fixed text. The
	 * thrown exception carries the response's stage.
	 */
	protected void getException(ResponseTO responseTO) throws ServiceException {
		if (responseTO.getInteractionStage() == -1
				&& !responseTO.hasError())
			return;

		String errorCode = "";
		if (responseTO.getMessage()!=null){
			int index = responseTO.getMessage().indexOf(" ");
			if (index == -1)
				index = 11;
			errorCode = responseTO.getMessage().substring(0, index);
		}else{
			errorCode="No se tiene ERRORCODE";
		}
		ServiceException se = ExceptionFactory.createServiceException(responseTO.getMessage(), errorCode);
		se.setInteractionStage(responseTO.getInteractionStage());
		throw se;
	}	
	
	/**
	 * pathService and servicio are joined with no separator, for example "/api" + "/consulta".
	 */
	private HttpRequestBase createSimpleMethod(SimpleHttpMessage message) throws URISyntaxException, UnsupportedEncodingException {
		String path = getPathService() + message.getServicio();
		
		URIBuilder builder = new URIBuilder();
		// The port from ChannelImpl goes into the URI separately, unlike createHostPath, which
		// joins host and port into one string.
		builder.setScheme(getProtocolMethod()).setHost(getHost()).setPort(getPort()).setPath(path);
		
		// The message, not the channel's post flag, decides between POST and GET.
		if (message.isPost()) {
			HttpPost post = new HttpPost(builder.build());
			this.doParameter(message.getParameters(), post, message.getText());
			return post;
		}else {
			HttpGet get = new HttpGet(builder.build());
			get.setURI(builder.build());
			this.doParameter(message.getParameters(), get, message.getText());
			return get;
		}
	}
	
	@SuppressWarnings("unchecked")
	protected HttpRequestBase doParameter (Map parameters, HttpPost method, String text) throws URISyntaxException, UnsupportedEncodingException {
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		if (parameters.size() > 0) {
			Iterator it = parameters.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry param = (Map.Entry)it.next();
				postParameters.add(new BasicNameValuePair(param.getKey().toString(), param.getValue().toString()));
			}
			method.setEntity(new UrlEncodedFormEntity(postParameters));
			
		} else {
			String newPath = method.getURI().getScheme() + "://" + method.getURI().getRawAuthority()
					+ method.getURI().getPath() + this.getBarra(method.getURI().getPath()) + text;			
			method.setURI(new URI(newPath));
		}
		return method;
	}
	
	@SuppressWarnings("unchecked")
	public HttpRequestBase doParameter(Map parameters, HttpGet method, String text) throws URISyntaxException {
		String path = "";
		
		try {
			if (parameters.size() > 0) {				
				path += "?";
				Iterator it = parameters.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry param = (Map.Entry)it.next();
					path += param.getKey().toString()+"="+URLEncoder.encode(param.getValue().toString(), "UTF-8");					
					if (it.hasNext()) {
						path+="&";
					}
				}
			} 
			
			String newPath = method.getURI().getScheme() + "://" + method.getURI().getRawAuthority()
					+ method.getURI().getPath() + this.getBarra(method.getURI().getPath()) + path + text;
			method.setURI(new URI(newPath));

			logger.debug("Creando metodo invocacion en  [" + newPath + "]");			
			return method;
			
		} catch (UnsupportedEncodingException e) {
			logger.error(e.getMessage());
			// Rethrown as URISyntaxException so the callers' existing catch blocks handle it.
			throw new URISyntaxException("Tipo de parametro no soportado", (path + text));
		} 		
	}	
	
	/**
	 * Returns "" when the path already ends in "/", and "/" otherwise, including for null. This
	 * way exactly one slash separates the path from what follows.
	 */
	private String getBarra(String text) {
		return (text!=null && text.endsWith("/")) ? "" : "/";
	}

	public String getProtocolMethod() {
		return (protocolMethod.endsWith("://"))?protocolMethod.replaceAll("://",""):protocolMethod;
	}


	public void setProtocolMethod(String protocolMethod) {
		this.protocolMethod = protocolMethod;
	}


	public String getUser() {
		return user;
	}


	public void setUser(String user) {
		this.user = user;
	}


	public String getPassword() {
		return password;
	}


	public void setPassword(String password) {
		this.password = password;
	}


	public HttpClient getHttpClient() {
		return httpClient;
	}
	
	/**
	 * Only the hook-adjusted pathService, with no host, query or message text.
	 */
	protected String createServicePath(Message message) {		
		StringBuffer path = new StringBuffer();		
		path.append(getHookServiceStrategy().hookPathService(getPathService(),message));		
		return path.toString();
	}

	/**
	 * "host:port" with no scheme, for example "srv:8080". createMethod puts it between the
	 * scheme and the full path.
	 */
	protected String createHostPath() {
		return getHost() + ":" + getPort();
	}

	protected HttpRequestBase createMethod(Message message) throws UnsupportedEncodingException, URISyntaxException {

		String fullPath = getFullPath(message);		
		logger.debug("Invocation data:"+ fullPath+ " ("+this.toString()+")");
		
		URIBuilder builder = new URIBuilder(this.getProtocolMethod() + "://" + this.createHostPath() + fullPath);

		return new HttpPost(builder.build());
	}

	/**
	 * Unlike the subclass overrides, this result has no host: createMethod prefixes it. "?" is
	 * always added, and the parameter name is left out for query messages. For example,
	 * pathService "/svc", param name "xml", text "a=b" and a non-parseable message give
	 * "/svc?xml=a%3Db&parseable=false".
	 */
	protected String getFullPath(Message message) throws UnsupportedEncodingException {	
		
		// Se encoda el mensaje para poder ser transmitido via http
		String encoded=this.encode(message.getText());		
		
		StringBuffer path = new StringBuffer();		
		path.append(getHookServiceStrategy().hookPathService(getPathService(),message));
		path.append("?");
		if (!message.isQueryMessage()) {
			path.append(getParamName() + "=");
		}
		path.append(encoded);
		if (!message.isParseable()){
			path.append("&" + PARSEABLE_PARAM + "=false");
		}
		return path.toString();
	}

	/**
	 * Form-style encoding with ISO-8859-1 bytes: a space becomes "+" and "=" becomes "%3D".
	 */
	protected String encode(String text) throws UnsupportedEncodingException {
		return URLEncoder.encode(text,"ISO-8859-1");
	}

	protected HttpRequestBase getHttpMethod() {
		return httpMethod;
	}
	
	public String toString() {
		return super.toString();
	}

	private String escapeXStream(String response) {
		if (xmlEscaper == null) return response;  
		return xmlEscaper.escapeXStream(response);		
	}
	
	public XMLEscaper getXmlEscaper() {
		return xmlEscaper;
	}

	public void setXmlEscaper(XMLEscaper xmlEscaper) {
		this.xmlEscaper = xmlEscaper;
	}

	public boolean isResponseUnserializable() {
		return responseUnserializable;
	}

	public void setResponseUnserializable(boolean responseUnserializable) {
		this.responseUnserializable = responseUnserializable;
	}

	public void setHttpAutentication(HttpAutentication autentication) {
		this.httpAutentication=autentication;
	}

	public void setIdleTimeout(int idleTimeout) {
		this.idleTimeout = idleTimeout;
	}

	public int getIdleTimeout() {
		return this.idleTimeout;
	}

	public boolean isParameter() {
		return parameter;
	}

	public void setParameter(boolean parameter) {
		this.parameter = parameter;
	}

	public boolean isPost() {
		return post;
	}

	public void setPost(boolean post) {
		this.post = post;
	}
}
