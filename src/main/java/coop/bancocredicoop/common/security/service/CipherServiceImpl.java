/*
 * Encrypts text with an RSA private key into a signed BigInteger, and decrypts such numbers, or
 * their decimal strings, with an RSA public key through the Bouncy Castle provider. The public key
 * is read from an X.509-encoded file and the private key from a Java-serialized PrivateKey file,
 * both on every call. The no-argument decode takes its decimal input from setEncoded if set,
 * otherwise from the file named by setDesFile. Decrypted bytes are read as UTF-8, matching how
 * encode turns text into bytes.
 */
package coop.bancocredicoop.common.security.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CipherServiceImpl implements CipherService {
    private final static Logger LOG = LoggerFactory.getLogger(CipherServiceImpl.class.getName());
    static {
        // Registers Bouncy Castle once, when the class loads, so that the "BC" provider named in
        // provider can be found by getCipher and getPublicKey.
        Security.addProvider(new BouncyCastleProvider());
    }
    private String algorithm;
    private String provider;
    private String publicKeyPath;
    private String desFile;
    private String encoded = null;
    /**
     * There is no default here, so encode(String) needs setPrivateKeyPath first; a null path makes
     * FileInputStream throw NullPointerException.
     */
    private String privateKeyPath;

    public CipherServiceImpl() {
        super();
        this.algorithm = "RSA";
        this.provider = "BC";
        this.publicKeyPath = "public.key";
        this.desFile = "";
    }

    public final String decode() throws Exception{
        // A value set through setEncoded takes precedence, and desFile is then never read. Either
        // source is trimmed, so a trailing newline in the file does not break the decimal parse.
        if(getEncoded() != null)
            return decode(encoded.trim());
        return decode(new String(readFile(getDesFile())).trim());
    }
    
    /* (non-Javadoc)
     * @see coop.bancocredicoop.common.security.service.CipherService#decode(java.math.BigInteger)
     */
    public final String decode(BigInteger encoded) throws SecurityException {
        String retval = null;
        // Every failure, whether an unreadable key file or bad padding, becomes a
        // SecurityException carrying only the message; the original cause is not attached.
        try {
            PublicKey publicKey = readPublicKey();
            retval = decode(encoded.toByteArray(), publicKey);
        } catch (Exception e) {
            throw new SecurityException("ERROR haciendo decoding de la clave [" + e.getMessage() + "]");
        }
        return retval;
    }
    
    /* (non-Javadoc)
     * @see coop.bancocredicoop.common.security.service.CipherService#decode(java.lang.String)
     */
    public final String decode( String encoded) throws SecurityException {
    
        // The string must be decimal digits with an optional sign. Because parsing happens before
        // the call, a bad string throws NumberFormatException instead of SecurityException.
        return decode( new BigInteger(encoded));
        
    }

    /* (non-Javadoc)
     * @see coop.bancocredicoop.common.security.service.CipherService#decode(java.lang.String, java.lang.String)
     */
    public final String decode(String encoded, String key) throws Exception {
        
        // A null key file falls back to publicKeyPath. Errors here propagate unwrapped.
        PublicKey publicKey = readPublicKey(key);
        return decode(new BigInteger(encoded).toByteArray(), publicKey);
        
    }
    private final String decode(byte[] encoded, PublicKey publicKey)
	    throws IllegalStateException, IllegalBlockSizeException,
	    BadPaddingException {
	//decoding
	byte[] dec = encoded;		
	Cipher cipher = getCipher(Cipher.DECRYPT_MODE, publicKey);		
	// toByteArray drops the leading 0x00 or 0xFF bytes that only repeat the sign: they are put
	// back up to a whole RSA block
	if (dec.length < cipher.getBlockSize()) {
	    dec = new byte[cipher.getBlockSize()];
	    // The fill byte restores the two's-complement sign. For example, with a block size of 128
	    // and 127 bytes starting with a byte below zero, the array is filled with 0xFF and the 127
	    // bytes are copied in from index 1.
	    Arrays.fill(dec, (byte) (encoded[0] < 0 ? -1 : 0));
	    System.arraycopy(encoded, 0, dec, dec.length - encoded.length, encoded.length);
	}
	byte[] decripted = cipher.doFinal (dec);
	// Bytes become text as UTF-8, as encode makes them.
	return new String(decripted, StandardCharsets.UTF_8);
    }
    private final Cipher getCipher(int mode, Key key){
	try {	    
	    // A new Cipher is made on each call, from the "BC" provider that this class registers.
	    Cipher cipher = Cipher.getInstance(algorithm, provider);
	    // The Cipher is initialised with whichever key is given, so the same helper serves
	    // private-key encryption and public-key decryption.
	    cipher.init(mode, key);
	    return cipher;
	} catch (Exception e) {
	    // Any provider, algorithm or key failure is logged, then rethrown as an unchecked
	    // RuntimeException wrapping the cause.
	    LOG.info("Problemas con el provider o el algoritmo solicitado");
	    LOG.error("error", e);
	    throw new RuntimeException(e);
	}
    }
    private final byte[] readFile(String fileName) throws IOException{
	File file = new File(fileName);
	InputStream input = new FileInputStream(file);  	
	// The array is sized once, from the file length at open time. If the file shrinks while being
	// read, the loop stops at end of stream and the unread tail stays zero.
	byte[] bytes = new byte[(int)file.length()];
	int offset = 0;
	int numRead = 0;
	try {
	    // read may return fewer bytes than asked, so the loop continues until the array is full or
	    // read returns -1.
	    while (offset < bytes.length && (numRead=input.read(bytes, offset, bytes.length-offset)) >= 0) {
		offset += numRead;
	    }
	} finally {
	    // Closing in finally releases the file even when a read fails.
	    input.close();
	}
	return bytes;
    }
    protected final PublicKey readPublicKey(String key)
	    throws GeneralSecurityException, IOException {
	if (key == null)
	    return readPublicKey();
	return getPublicKey(key);
    }
    public final PublicKey readPublicKey()
    throws GeneralSecurityException, IOException {
	return getPublicKey(publicKeyPath);
    }
    /* (non-Javadoc)
     * @see coop.bancocredicoop.common.security.service.CipherService#encode(java.lang.String, java.security.PrivateKey)
     */
    public final BigInteger encode(String plainText, PrivateKey privateKey)
    throws IOException, IllegalStateException,
    IllegalBlockSizeException, BadPaddingException {
	
	// Text is encoded as UTF-8, which decode(byte[], PublicKey) relies on when it rebuilds the
	// string.
	byte[] input = plainText.getBytes("UTF8");
	
	Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, privateKey);
	byte[] cry = cipher.doFinal (input);
	
	// BigInteger reads the bytes as signed two's complement, so output whose first byte is 0x80 or
	// higher gives a negative number. Decode reverses this through toByteArray and the sign fill.
	return new BigInteger(cry);				
    }
    /* (non-Javadoc)
     * @see coop.bancocredicoop.common.security.service.CipherService#encode(java.lang.String)
     */
    public final BigInteger encode(String plainText)
    throws IOException, IllegalStateException,
    IllegalBlockSizeException, BadPaddingException {
	return encode(plainText, getPrivateKey(getPrivateKeyPath()));
    }
    private PublicKey getPublicKey(String key) throws IOException, NoSuchAlgorithmException, NoSuchProviderException,
            InvalidKeySpecException {

        // The file must hold the DER SubjectPublicKeyInfo bytes that X509EncodedKeySpec expects,
        // and is read whole on every call.
        X509EncodedKeySpec clave = new X509EncodedKeySpec(readFile(key));
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm, provider);
        return keyFactory.generatePublic(clave);
    }
    private PrivateKey getPrivateKey(String path) throws FileNotFoundException, IOException{
	// Expects a Java-serialized PrivateKey object.
	ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path));
	PrivateKey pk = null;
	try {
	    pk = (PrivateKey) ois.readObject();
	} catch (ClassNotFoundException e) {
	    // If the key class cannot be found, the error is only logged and null is returned to the
	    // caller.
	    LOG.error("No se ha encontrado la clase PrivateKey!!", e);
	}
	ois.close();
	return pk;
    }
    /* (non-Javadoc)
     * @see coop.bancocredicoop.common.security.service.CipherService#setPublicKeyPath(java.lang.String)
     */
    public void setPublicKeyPath(String publicKeyPath) {
        this.publicKeyPath = publicKeyPath;
    }
    public String getEncoded() {
        return encoded;
    }
    /**
     * Any non-null value here makes decode() use it instead of reading desFile.
     */
    public void setEncoded(String encoded) {
        this.encoded = encoded;
    }
    /* (non-Javadoc)
     * @see coop.bancocredicoop.common.security.service.CipherService#setDesFile(java.lang.String)
     */
    public void setDesFile(String desFile) {
        this.desFile = desFile;
    }
    public String getDesFile() {
        return desFile;
    }

    public void setPrivateKeyPath(String privateKeyPath) {
        this.privateKeyPath = privateKeyPath;
    }

    public String getPrivateKeyPath() {
        return privateKeyPath;
    }

}
