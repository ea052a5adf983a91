package coop.bancocredicoop.service.core.request.transformer;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.service.core.transform.MessageTransformer;

import java.io.UnsupportedEncodingException;

/**
 * Convertidor del paquete a EBCDIC (Cp500) para enviar
 */
public class EBCDICSenderTransformer implements MessageTransformer {

    public String transform(String request) {
        try {
            // The Cp500 bytes travel as ISO-8859-1 chars, one char per byte.
            return new String(request.getBytes("Cp500"), "ISO-8859-1");
        }
        catch (UnsupportedEncodingException e) {
            throw ExceptionFactory.createProgramException("Error transformando el mensaje de input ", e);
        }
    }
}
