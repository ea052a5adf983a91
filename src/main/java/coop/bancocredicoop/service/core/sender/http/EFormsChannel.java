/*
 * Sends a message as an HTTP POST whose form body holds the message text in the field inputXML, to
 * a URL made from host, port, pathService and the message identifier. The inherited send calls the
 * createMethod override below and stores the reply in responseHttp, so send must run before
 * receive on the same instance. Unlike the base receive, the reply text is wrapped directly in a
 * ResponseTO for the post-receive hook, with no serializer or XML escaper, and the
 * responseUnserializable flag is not consulted.
 */
package coop.bancocredicoop.service.core.sender.http;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.crecerxxi.server.exposicion.ResponseTO;
import coop.bancocredicoop.service.core.request.Message;
import coop.bancocredicoop.service.core.request.MessageImpl;
import coop.bancocredicoop.service.core.sender.exception.ConnectionServiceException;
import coop.bancocredicoop.service.core.sender.exception.TransformerException;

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
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EFormsChannel extends HttpChannel {

	private boolean encode=false;	

	public EFormsChannel() {
		super();
	}

	private static Logger logger = LoggerFactory.getLogger(EFormsChannel.class.getName());
	
	public EFormsChannel(String host, int port, int transmitionTimeout) {
		super(host,port,transmitionTimeout);
	}
	
	public EFormsChannel(String host, int port, int transmitionTimeout, String pathService){
		super(host, port, transmitionTimeout, pathService);
	}

	protected HttpRequestBase createMethod(Message message) throws URISyntaxException, UnsupportedEncodingException {
		
		String fullPath=getFullPath(message);		
		logger.debug("Invocation data:"+ fullPath+ " ("+this.toString()+")");
		HttpPost method = new HttpPost(getProtocolMethod() + "://" + fullPath);
		// The map always has exactly one entry, so doParameter takes its non-empty branch: it sets
		// a URL-encoded form body and leaves the URI unchanged.
		Map params = new HashMap();
		params.put("inputXML", message.getText());
		doParameter(params, method, message.getText());
		return method;
	}
	
	/**
	 * Overrides the base version, which builds a query string and returns no host. This one
	 * returns "host:port" + pathService + "/" + identifier, for example "srv:8080/forms/A1".
	 * pathService is used as is, without hookPathService, and the message text is not encoded into
	 * the path.
	 */
	protected String getFullPath(Message message) {	
			
		StringBuffer path = new StringBuffer();		
		
		path.append(getPathService()).append("/").append(message.getIdentificador());
		return createHostPath() + path.toString();
	}
	
	public boolean getEncode() {
		return encode;
	}

	public void setEncode(boolean encode) {
		this.encode = encode;
	}
	
	/**
	 * Reads responseHttp, which is set by send. Status 500 to 507 gives a ServiceException with
	 * interaction stage 10. Any other status except 200 gives a ConnectionServiceException with
	 * the code and reason phrase, for example "[404]. Respuesta obtenida: [Not Found]".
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
				throw new ConnectionServiceException(
						"Se ha obtenido una respuesta HTML con codigo de error["
								+ responseHttp.getStatusLine().getStatusCode()
								+ "]. Respuesta obtenida: [" + ((output != null) ? output  : responseHttp.getStatusLine().getReasonPhrase()) + "]");
			}
			HttpEntity entity = responseHttp.getEntity();
			// The body text is turned into bytes and read back as ISO-8859-1.
			byte [] bytes = EntityUtils.toString(entity).getBytes("ISO-8859-1");
			output = new String(bytes, "ISO-8859-1");
			
			// The ResponseTO is built from the raw text and used only for the hook. The caller
			// gets the text, not this object.
			ResponseTO responseTO = new ResponseTO(output);
			
			logger.debug(new StringBuilder().append("Readed [").append(output).append(
				"]").append("(").append(this.toString()).append(")").toString());

			// Se dispara algun codigo posterior a la recepcion de los datos
			getHookServiceStrategy().doPostReceive(responseTO);
			return MessageImpl.newInstance(output);
		} catch(SocketTimeoutException toexc) {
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
}
