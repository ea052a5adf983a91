/*
 * Implements DecoderService by building a fresh BasicCipher with the default PlainStrategy on
 * every call and forwarding to its decode.
 */
package coop.bancocredicoop.common.security.service;

import coop.bancocredicoop.common.security.cipher.BasicCipher;

public class DecoderServiceManager implements DecoderService {
    public String decode() {
        
        return BasicCipher.newInstance().decode();
    }

    public String decode(String encoded) {
        
        return BasicCipher.newInstance().decode(encoded);
    }

}
