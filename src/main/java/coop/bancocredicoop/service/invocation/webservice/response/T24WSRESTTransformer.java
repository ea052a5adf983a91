/*
 * Turns a raw T24 response into its data string. The response text is deserialized into a
 * ResponseTO, which is rejected when it carries an error or when its data fails the prefix check;
 * otherwise the data is returned. Deserialization failures become program exceptions that carry
 * only the original message text.
 */
package coop.bancocredicoop.service.invocation.webservice.response;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.crecerxxi.server.XStreamSerializer;
import coop.bancocredicoop.crecerxxi.server.exposicion.ResponseTO;
import coop.bancocredicoop.service.invocation.webservice.Transformer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class T24WSRESTTransformer implements Transformer {

	private static Logger log = LoggerFactory.getLogger(T24WSRESTTransformer.class.getName());

	public Object transform(Object response) {
		
		ResponseTO dto = null;
		try {
			// Deserialization runs before the debug logging, so a response that cannot be parsed
			// is never logged here.
			dto = XStreamSerializer.getInstance().deserializeResponse(response.toString());
		} catch (ServiceException e) {
			throw ExceptionFactory.createProgramException("Error descerializando el response "+ e.getMessage());
		}
		log.debug("respuesta T24");
		log.debug(response.toString());
		if ( dto.hasError() ){
			log.debug("Se obtuvo una ResponseTO con error", dto.getException());
			throw ExceptionFactory.createProgramException(dto.getException());
		}
		if(!isValid(dto.getData())){
			log.debug("Se obtuvo una ResponseTO invalido", dto.getException());
			throw ExceptionFactory.createProgramException("Data is Not Valid [ " + dto.getData() + " ]");
		}
		return dto.getData();
	}
	
	/**
	 * Accepts only non-null data that begins with two slashes: "//x" passes, while "x//" and null
	 * fail.
	 */
	private boolean isValid(String data){
		if(data != null && data.startsWith("//"))
			return true;
		else
			return false;
	}

}
