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
            // The ISO-8859-1 bytes are read back as Cp500, one char per byte; chars outside
            // ISO-8859-1 become '?' first.
            return new String(request.getBytes("ISO-8859-1"), "Cp500");
        }
        catch (UnsupportedEncodingException e) {
            throw ExceptionFactory.createProgramException("Error transformando el mensaje de input ", e);
        }
    }
}
