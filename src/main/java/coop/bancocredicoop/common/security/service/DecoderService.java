package coop.bancocredicoop.common.security.service;

/**
 * Both return plain text. The no-argument form takes no input, so where its value comes from is up
 * to the implementation.
 */
public interface DecoderService {
    /**
     * Devuelve en texto plano la cadena previamente 
      * encriptada 
     * @param encoded encriptado
     * @return texto plano
     */
    public String decode(String encoded);
    /**
     * Devuelve texto plano.
     * @return texto plano
     */
    public String decode();
}
