package coop.bancocredicoop.service.core.sender.crecerxxi;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.service.core.request.Message;
import coop.bancocredicoop.service.core.request.MessageImpl;
import coop.bancocredicoop.service.core.sender.exception.ConnectionServiceException;
import coop.bancocredicoop.service.core.sender.exception.TransformerException;
import coop.bancocredicoop.service.core.sender.http.HttpChannel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP channel whose request path is the service path, the message identifier, and then the
 * encoded message text.
 */
public class CrecerXXIChannel extends HttpChannel{

	private static Logger logger = LoggerFactory.getLogger(CrecerXXIChannel.class.getName());

	
	public CrecerXXIChannel() {
		super();
	}

	
	public CrecerXXIChannel(String host, int port, int timeout) {
		super(host, port, timeout);
	}

	
	public CrecerXXIChannel(String host, int port, int timeout, String pathService) {
		super(host, port, timeout, pathService);
	}
	
	
	@Override
	public Message receive() throws ServiceException {
		String output = null;
		try {
			//El estatus es 200
			if(responseHttp.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
				throw new ConnectionServiceException(
						"Se ha obtenido una respuesta HTML con codigo de error["+responseHttp.getStatusLine().getStatusCode()+"]. "+
						"Respuesta obtenida: ["+(output!=null?output:responseHttp.getStatusLine().getReasonPhrase())+"]");
			}
			HttpEntity entity = responseHttp.getEntity();
            // EntityUtils decodes the body. It is then re-encoded and read back as ISO-8859-1.
            byte[] bytes = EntityUtils.toString(entity).getBytes("ISO-8859-1");
            output = new String(bytes , "ISO-8859-1");
			
			logger.debug("Readed ["+output+"]"+"("+getHttpClient()+")"); 
			
			return MessageImpl.newInstance(output);
		} catch (SocketTimeoutException toexc) {
			ServiceException iexc = ExceptionFactory.createServiceException(
					toexc, "ERRRCV", 2);
			iexc.initCause(toexc);
			logger.error("InteractionTCPRA, CANCELA LA RECEPCION DE DATOS POR TIMEOUT",toexc);
			throw iexc;
		} catch (IOException e) {
			ServiceException iexc = ExceptionFactory.createServiceException(
					e, "ERRRCV", 2);
			iexc.initCause(e);
			logger.error("InteractionTCPRA, FALLA LA RECEPCION DE DATOS",e);
			throw iexc;
		} catch (TransformerException re) {
			ServiceException iexc = ExceptionFactory.createServiceException(
					re, "ERRRCV", 2);
			iexc.initCause(re);
			logger.error("InteractionTCPRA, FALLA LA CONVERSION DE DATOS RECIBIDOS",re);
			throw iexc;
		}
	}
	
	/**
	 * Si el atributo queryMessage es TRUE el servicio se realiza como si fueran parametros de la url (ej: htts://www/urlServicio?parametroInfo)<br>
	 * Si eo atributo queryMessage es FALSE el servicio se realiza formando parte de la url (ej: htts://www/urlServicio/parametroInfo)<br>
	 */
	@Override
	protected String getFullPath(Message message) throws UnsupportedEncodingException{
		// The separators added here are not encoded, only the message text. For example,
		// pathService "/svc" and identifier "42" give "/svc/42?<encoded text>" for a query message
		// and "/svc/42/<encoded text>" otherwise.
		StringBuffer path = new StringBuffer();
		String messageString = message.getText();
		messageString = encode(messageString);
		
		path.append(getPathService()).append("/").append(message.getIdentificador());
		if(message.isQueryMessage())
			path.append("?");
		else 
			path.append("/");
		path.append(messageString);
		return path.toString();
	}


	/* (non-Javadoc)
	 * @see coop.bancocredicoop.service.core.sender.http.HttpChannel#toString()
	 */
	@Override
	public String toString() {
		return super.toString();
	}


	
	
	
	
}
