/*
 * Encodes outgoing text as Base64 with Apache Commons Codec.
 */
package coop.bancocredicoop.service.core.request.transformer;

import coop.bancocredicoop.service.core.transform.MessageTransformer;

import org.apache.commons.codec.binary.Base64;

/**
 * Convertidor a Base64 para enviar
 */
public class Base64SenderTransformer implements MessageTransformer {

    public String transform(String request) {
        // The String becomes bytes in the platform default charset before it is encoded.
        return transform(request.getBytes());
    }

    public String transform(byte[] request) {
        return Base64.encodeBase64String(request);
    }
}
