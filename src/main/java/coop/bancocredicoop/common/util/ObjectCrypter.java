/*
 * Round-trips a Serializable object through Java serialization, AES and a BigInteger. encrypt and
 * decrypt must run in the same process, because the key is generated when the class loads and is
 * never stored.
 */
package coop.bancocredicoop.common.util;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.apache.commons.lang.SerializationUtils;

import coop.bancocredicoop.common.exception.ExceptionFactory;

/**
 * Serializes an object and encrypts it with a key made by this process, so that only this process
 * can decrypt it. The result is a positive number, which callers pass on as text.
 */
public class ObjectCrypter {

    /**
     * A new key is made each time the class loads, so a number encrypted before a restart can no
     * longer be decrypted.
     */
    private static final SecretKey KEY = createKey();

    private static SecretKey createKey() {
        try {
            return KeyGenerator.getInstance("AES").generateKey();
        } catch (NoSuchAlgorithmException e) {
            throw ExceptionFactory.createProgramException(e);
        }
    }

    public BigInteger encrypt(Object object) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, KEY);
        // A non-Serializable object fails this cast with ClassCastException.
        byte[] encrypted = cipher.doFinal(SerializationUtils.serialize((Serializable) object));
        // A leading 1 keeps the leading zero bytes of the cipher text in the number.
        byte[] marked = new byte[encrypted.length + 1];
        marked[0] = 1;
        System.arraycopy(encrypted, 0, marked, 1, encrypted.length);
        return new BigInteger(marked);
    }

    public Object decrypt(BigInteger encrypted) throws GeneralSecurityException {
        // toByteArray gives back the marked array with the 1 first, because a positive leading
        // byte needs no extra sign byte.
        byte[] marked = encrypted.toByteArray();
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, KEY);
        // Skips the marker byte at offset 0 and decrypts the rest.
        return SerializationUtils.deserialize(cipher.doFinal(marked, 1, marked.length - 1));
    }
}
