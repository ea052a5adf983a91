/*
 * Sends the message text as a single form field of a POST and returns the response body as plain
 * text, with no deserialization and no post-receive hook. open, the inherited send, and close are
 * used as in HttpChannel. receive(Parser) wraps the text from receiveTXT in an OutputMessage. The
 * form field is named by getParamName when the parameter name is replaceable, and "message"
 * otherwise.
 */
package coop.bancocredicoop.service.core.sender.http;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.service.core.request.Message;
import coop.bancocredicoop.service.core.request.MessageBase;
import coop.bancocredicoop.service.core.response.OutputMessage;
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

public class HttpChannelEcho extends HttpChannel {

	public MessageBase receive(Parser parser) throws ServiceException {
		return OutputMessage.newInstance(receiveTXT());		
	}
	
	/**
	 * Uses HttpChannel's logger name, so this class logs under the base class's category.
	 */
	private static Logger logger = LoggerFactory.getLogger(HttpChannel.class.getName());
	
	/**
	 * Creates a new instance of HttpChannelEcho
	 */
	public HttpChannelEcho() {
		super();
	}

	public HttpChannelEcho(String host, int port, int transmitionTimeout) {
		super(host, port, transmitionTimeout);
	}
	
	public HttpChannelEcho(String host, int port, int transmitionTimeout,String pathService) {
		super(host, port, transmitionTimeout,pathService);
	}

	/**
	 * The path comes from createServicePath, which is pathService after the hook, and the host
	 * argument is createHostPath's "host:port" string. The map always has one entry, so
	 * doParameter sets a form body and leaves the URI as built.
	 */
	protected HttpRequestBase createMethod(Message message) throws URISyntaxException, UnsupportedEncodingException {

		String servicePath=createServicePath(message);		
		logger.debug("Invocation data:"+ servicePath+ " ("+this.toString()+")");
		
		URIBuilder builder = new URIBuilder();
		builder.setHost(this.createHostPath()).setPath(servicePath).setScheme(this.getProtocolMethod());
		
		HttpPost method = new HttpPost(builder.build());
		
		Map parameters = new HashMap();
		if (this.isReplaceableParamName()) {			
			parameters.put(getParamName(), message.getText());			
		} else {			
			parameters.put("message", message.getText());
		}
		this.doParameter(parameters, method, message.getText());
		
		return method;

	}
		
	
	/**
	 * Checks status the same way as HttpChannel.receive: 500 to 507 gives stage 10, and any other
	 * status except 200 gives a ConnectionServiceException. It returns the decoded body as is.
	 */
	public String receiveTXT() throws ServiceException {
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
				throw new ConnectionServiceException(
						"Se ha obtenido una respuesta HTML con codigo de error["
								+ responseHttp.getStatusLine().getStatusCode()
								+ "]. Respuesta obtenida: [" + ((output != null) ? output  : responseHttp.getStatusLine().getReasonPhrase()) + "]");
			}
			HttpEntity entity = responseHttp.getEntity();
			byte [] bytes = EntityUtils.toString(entity).getBytes("ISO-8859-1");
			output = new String(bytes, "ISO-8859-1");
			
			logger.debug(new StringBuilder().append("Readed [").append(output).append(
				"]").append("(").append(this.toString()).append(")").toString());

			return output;
		} catch(SocketTimeoutException toexc) {
			// Every failure is wrapped with the code "ERRRCV" and the value 2, and only the log
			// message differs.
			ServiceException iexc = ExceptionFactory.createServiceException(
					toexc,"ERRRCV",2);
			logger.error("CANCELA LA RECEPCION DE DATOS POR TIMEOUT", toexc);
			throw iexc;
		} catch(IOException e) {
			ServiceException iexc = ExceptionFactory.createServiceException(
					e,"ERRRCV",2);
			logger.error("FALLA LA RECEPCION DE DATOS", e);
			throw iexc;
		} catch(TransformerException re) {
			ServiceException iexc = ExceptionFactory.createServiceException(
					re,"ERRRCV",2);
			logger.error("FALLA LA CONVERSION DE DATOS RECIBIDOS", re);
			throw iexc;
		}
	}	
	
	/**
	 * Returns "host:port" plus the hook-adjusted path. The ISO-8859-1 encoded text is appended
	 * after "?" only for query messages, and other messages get no query at all.
	 */
	protected String getFullPath(Message message) throws UnsupportedEncodingException {	
		
		StringBuffer path = new StringBuffer();		
		String encoded=this.encode(message.getText());		
				
		path.append(getHookServiceStrategy().hookPathService(getPathService(),message));
		
		if (message.isQueryMessage()) {
			path.append("?");			
			path.append(encoded);			
		}
		
		return createHostPath() + path.toString();
	}
	
	public String toString(){
		return super.toString();
	}	
	
}
