/*
 * Unwraps a serialized ResponseTO. The shared XStreamSerializer deserializes the incoming string,
 * and only its data field is returned. A ServiceException raised while deserializing becomes a
 * program exception that carries just the original message text, not the exception itself.
 */
package coop.bancocredicoop.service.core.response.transformer;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.crecerxxi.server.XStreamSerializer;
import coop.bancocredicoop.crecerxxi.server.exposicion.ResponseTO;
import coop.bancocredicoop.service.core.transform.MessageTransformer;

public class ESB2TXTMessageTransformer implements MessageTransformer {

    public String transform(String string) {
        ResponseTO response;
        try {
            response = XStreamSerializer.getInstance().deserializeResponse(string);
        }
        catch (ServiceException e) {            
            throw ExceptionFactory.createProgramException("Error descerializando el response "+e.getMessage());
        }
        return response.getData();
    }

}
