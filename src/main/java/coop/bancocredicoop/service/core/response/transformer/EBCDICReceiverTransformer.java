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
            // Reverse of the sender transform: the ISO-8859-1 chars are the Cp500 bytes, one
            // char per byte.
            return new String(response.getBytes("ISO-8859-1"), "Cp500");
        }
        catch (UnsupportedEncodingException e) {
            throw ExceptionFactory.createProgramException("Error parseando datos recibidos", e);
        }
    }
}
