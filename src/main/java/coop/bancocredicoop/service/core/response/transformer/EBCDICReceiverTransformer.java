package coop.bancocredicoop.service.core.response.transformer;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.service.core.transform.MessageTransformer;

import java.io.UnsupportedEncodingException;

/**
 * Convertidor de la respuesta desde EBCDIC (Cp500)
 */
public class EBCDICReceiverTransformer implements MessageTransformer {

    public String transform(String response) {
        try {
            // Reverse of the sender transform: chars are encoded as Cp500 and those bytes read
            // back as ISO-8859-1, one char per byte.
            return new String(response.getBytes("Cp500"), "ISO-8859-1");
        }
        catch (UnsupportedEncodingException e) {
            throw ExceptionFactory.createProgramException("Error parseando datos recibidos", e);
        }
    }
}
