/*
 * Produces test data for Desencriptador: a new 2048-bit RSA key pair saved in two formats, and a
 * secret encoded with the private key by CipherServiceImpl.
 */
package coop.bancocredicoop.batch.security;

import coop.bancocredicoop.common.security.service.CipherServiceImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

/**
 * The README's example: makes an RSA key pair, writes FOLDER/public.key (X.509) and
 * FOLDER/private.key (a serialized PrivateKey), encodes SECRET with the private key and prints the
 * number that Desencriptador decodes with the public key.
 * Usage: EncodeSecretExample SECRET FOLDER
 */
public class EncodeSecretExample {

    public static void main(String[] args) throws Exception {
        System.out.println(encode(args[0], new File(args[1])));
    }

    public static BigInteger encode(String secret, File folder) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // The result of mkdirs is ignored, so a folder that cannot be created only fails at the
        // file writes.
        folder.mkdirs();
        // getEncoded on an RSA public key gives X.509 SubjectPublicKeyInfo bytes, the form that
        // X509EncodedKeySpec reads.
        Files.write(new File(folder, "public.key").toPath(), pair.getPublic().getEncoded());
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, "private.key")))) {
            out.writeObject(pair.getPrivate());
        }
        // Each call overwrites both key files in the folder, so only the latest pair matches the
        // returned number.
        return new CipherServiceImpl().encode(secret, pair.getPrivate());
    }
}
