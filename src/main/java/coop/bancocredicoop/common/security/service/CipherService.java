package coop.bancocredicoop.common.security.service;

import java.io.IOException;
import java.math.BigInteger;
import java.security.PrivateKey;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * Contract for turning text into a BigInteger with a private key and back with a public key. The
 * setters configure the key path and the input file that decode uses with no argument.
 */
public interface CipherService {

    public abstract String decode(BigInteger source) throws SecurityException;

    public abstract String decode(String source) throws SecurityException;

    public abstract String decode() throws Exception;

    /**
     * Unlike the one-argument form, this variant declares any Exception rather than only
     * SecurityException.
     */
    public String decode(String source, String file) throws Exception;

    public abstract BigInteger encode(String source, PrivateKey pk) throws IOException,
            IllegalStateException, IllegalBlockSizeException, BadPaddingException;

    public abstract BigInteger encode(String source) throws IOException, IllegalStateException,
            IllegalBlockSizeException, BadPaddingException;

    public abstract void setPublicKeyPath(String publicKey);
    
    public abstract void setDesFile(String desFile);

}
