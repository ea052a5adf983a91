package coop.bancocredicoop.service.core.sender.esb;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.crecerxxi.server.exposicion.ResponseTO;
import coop.bancocredicoop.service.core.request.Message;
import coop.bancocredicoop.service.core.request.MessageBase;
import coop.bancocredicoop.service.core.sender.exception.ConnectionServiceException;
import coop.bancocredicoop.service.core.sender.exception.TransformerException;
import coop.bancocredicoop.service.core.sender.socket.Parser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Channel implementation using http protocol
 *
 */
public class HttpChannel extends coop.bancocredicoop.service.core.sender.http.HttpChannel{
	private static Logger logger = LoggerFactory.getLogger(HttpChannel.class.getName());
	
	/**
	 * Constructor for setter injection
	 */
	public HttpChannel(){
		super();
	}
	/**
	 * Constructor for constructor injection
	 * @param host  server host name
	 * @param port  server port
	 */
	public HttpChannel(String host, int port, int timeout){
		super(host,port,timeout);
	}
	/**
	 * Constructor for constructor injection
	 * @param host  server host name
	 * @param port  server port
	 * @param pathService the path service to call
	 */
	public HttpChannel(String host, int port, int timeout, String pathService){
		super(host,port, timeout, pathService);
	}
	
	
	/**
	 * Needed because the parameter map below is a raw Map.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected HttpRequestBase createMethod(Message message) throws  URISyntaxException, UnsupportedEncodingException{
		// The URI is built without the message text. The text is sent as a POST parameter, named
		// by getParamName() when the name is replaceable and "message" otherwise.
		String path = createServicePath(message);
		logger.debug("Invocation data:"+path+" ("+toString()+")");
		URIBuilder uriBuilder = new org.apache.http.client.utils.URIBuilder();
		uriBuilder
			.setHost(createHostPath())
			.setPath(path)
			.setScheme(getProtocolMethod());
		HttpPost post = new HttpPost(uriBuilder.build());
		
		Map parameters = new HashMap();
		if(isReplaceableParamName())
			parameters.put(getParamName(), message.getText());
		else
			parameters.put("message", message.getText());
			
		doParameter(parameters, post, message.getText());
		return post;
		
	}
	
	
	@Override
	public MessageBase receive(Parser parser) throws ServiceException {
		// The body is read once and parsed twice. It is first parsed as a ResponseTO for the error
		// processor and the post-receive hook, then parsed again into the returned message. If
		// parseResponseTO throws, the hook is not called.
		String responseReceived = receiveTXT();
		ResponseTO response = parser.parseResponseTO(responseReceived, getBackendServiceErrorProcessor());
		getHookServiceStrategy().doPostReceive(response);
		return parser.parse(responseReceived);
	}	
	public String receiveTXT() throws ServiceException {
		String output = null;
		try {
			//El estatus es 200
			if(responseHttp.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
				// Status 500 to 507 becomes a generic retry-later ServiceException with
				// interaction stage 10. Every other non-200 status becomes a
				// ConnectionServiceException, and that includes other 2xx codes and 508 and above.
				if(responseHttp.getStatusLine().getStatusCode() >= 500 && responseHttp.getStatusLine().getStatusCode() <= 507){
					ServiceException se = ExceptionFactory.createServiceException("Error interno del servidor. Por favor intente mas tarde");
					se.setInteractionStage(10);
					throw se;
				}
				
				throw new ConnectionServiceException(
						"Se ha obtenido una respuesta HTML con codigo de error["+responseHttp.getStatusLine().getStatusCode()+"]. "+
						"Respuesta obtenida: ["+(output!=null?output:responseHttp.getStatusLine().getReasonPhrase())+"]");
			}
			
			HttpEntity entity = responseHttp.getEntity();
            // The body is decoded by EntityUtils, re-encoded and read as ISO-8859-1. Keep this in
            // step with the crecerxxi channel.
            byte[] bytes = EntityUtils.toString(entity).getBytes("ISO-8859-1");
            output = new String(bytes , "ISO-8859-1");
			logger.debug("Readed ["+output+"]"+"("+toString()+")"); 
			return output;
		} catch (SocketTimeoutException toexc) {
			ServiceException iexc = ExceptionFactory.createServiceException(
					toexc, "ERRRCV", 2);
			logger.error("CANCELA LA RECEPCION DE DATOS POR TIMEOUT",toexc);
			throw iexc;
		} catch (IOException e) {
			ServiceException iexc = ExceptionFactory.createServiceException(
					e, "ERRRCV", 2);
			logger.error("FALLA LA RECEPCION DE DATOS",e);
			throw iexc;
		} catch (TransformerException re) {
			ServiceException iexc = ExceptionFactory.createServiceException(
					re, "ERRRCV", 2);
			logger.error("FALLA LA CONVERSION DE DATOS RECIBIDOS",re);
			throw iexc;
		}
	}
	
	/**
	 * Si el atributo queryMessage es TRUE el servicio se realiza como si fueran parametros de la url (ej: htts://www/urlServicio?parametroInfo)<br>
	 * Si eo atributo queryMessage es FALSE el servicio se realiza formando parte de la url (ej: htts://www/urlServicio/parametroInfo)<br>
	 */
	@Override
	protected String getFullPath(Message message) throws UnsupportedEncodingException{
		StringBuffer path = new StringBuffer();
		String messageString = message.getText();
		// The text is encoded even when it is not used. Only query messages append "?" plus the
		// text. Other messages get just the path returned by the hook.
		messageString = encode(messageString);	
		path.append(getHookServiceStrategy().hookPathService(getPathService(),message));
		if(message.isQueryMessage()){
			path.append("?");
			path.append(messageString);
		}
		return createHostPath()+path.toString();
	}

	/* (non-Javadoc)
	 * @see coop.bancocredicoop.service.core.sender.http.HttpChannel#toString()
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}
