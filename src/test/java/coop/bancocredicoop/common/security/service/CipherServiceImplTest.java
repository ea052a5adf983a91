/*
 * CipherServiceImpl turns a secret into a large number with one RSA key and back with the other,
 * reading keys from the configured paths. The number can come as a BigInteger, as its decimal
 * text, from a file, or from a set value. EncriptedStrategy and PropertiesService use it to decode
 * stored passwords. The secret is encoded once per class into a temporary folder that all tests
 * share.
 */
package coop.bancocredicoop.common.security.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import coop.bancocredicoop.batch.security.EncodeSecretExample;
import coop.bancocredicoop.common.security.cipher.BasicCipher;
import coop.bancocredicoop.services.security.strategy.EncriptedStrategy;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CipherServiceImplTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static BigInteger encoded;

    @BeforeClass
    public static void encode() throws Exception {
        // The tests below read public.key and private.key from this folder, so they rely on this
        // call having written them there.
        encoded = EncodeSecretExample.encode("s3creto", folder.getRoot());
    }

    private static String path(String name) {
        return new File(folder.getRoot(), name).getPath();
    }

    private static String write(String name, String content) throws Exception {
        return Files.writeString(folder.getRoot().toPath().resolve(name), content).toString();
    }

    @Test
    public void decodesTheNumberTheTextTheKeyFileAndTheDesFileForms() throws Exception {
        CipherServiceImpl cipher = new CipherServiceImpl();
        cipher.setPublicKeyPath(path("public.key"));
        cipher.setPrivateKeyPath(path("private.key"));
        BigInteger other = cipher.encode("otro");

        assertEquals("s3creto", cipher.decode(encoded));
        assertEquals("otro", cipher.decode(other.toString()));
        // A fresh instance can decode when the public key path is passed as an argument, without
        // setters.
        assertEquals("s3creto", new CipherServiceImpl().decode(encoded.toString(), path("public.key")));

        // The space and line break around the number show the file content is accepted with
        // surrounding whitespace.
        cipher.setDesFile(write("des", " " + encoded + "\n"));
        assertEquals("s3creto", cipher.decode());
        // Once an encoded value is set, decode() returns its secret rather than the one in the
        // file.
        cipher.setEncoded(other + "\n");
        assertEquals("otro", cipher.decode());
    }

    @Test
    public void decodesACipherTextWhoseFirstByteOnlyRepeatsTheSign() throws Exception {
        // A modulus just under 2^512 makes cipher texts 0xFF 0x80.. (toByteArray drops the 0xFF) common
        BigInteger e = BigInteger.valueOf(65537), p, q, phi;
        do {
            // Each prime is 2^256 minus a random number of up to 128 bits, then moved up to the
            // next prime, so the product of p and q lies just under 2^512.
            p = BigInteger.ONE.shiftLeft(256).subtract(new BigInteger(128, new SecureRandom())).nextProbablePrime();
            q = BigInteger.ONE.shiftLeft(256).subtract(new BigInteger(128, new SecureRandom())).nextProbablePrime();
            phi = p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE));
        } while (!phi.gcd(e).equals(BigInteger.ONE));
        KeyFactory factory = KeyFactory.getInstance("RSA");
        PrivateKey key = factory.generatePrivate(new RSAPrivateKeySpec(p.multiply(q), e.modInverse(phi)));
        Files.write(folder.getRoot().toPath().resolve("512.key"),
            factory.generatePublic(new RSAPublicKeySpec(p.multiply(q), e)).getEncoded());
        CipherServiceImpl cipher = new CipherServiceImpl();
        cipher.setPublicKeyPath(path("512.key"));
        BigInteger number;
        int i = 0;
        do {
            // Encodes with the private key built here; decoding reads the matching public key from
            // 512.key.
            number = cipher.encode("clave" + ++i, key);
        } while (number.signum() > 0 || number.toByteArray().length == 64);
        assertEquals("clave" + i, cipher.decode(number));
    }

    @Test
    public void failsWithoutTheKeyFileAndOnTextThatIsNotANumber() throws Exception {
        CipherServiceImpl cipher = new CipherServiceImpl();
        cipher.setPublicKeyPath(path("missing.key"));
        try {
            cipher.decode(encoded);
            fail();
        } catch (SecurityException expected) {
        }
        try {
            // The text form is read as a decimal number, and "abc" fails there before the missing
            // key can fail the call.
            cipher.decode("abc");
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void strategiesDecodeOrPassTheValueOn() throws Exception {
        assertEquals("s3creto", BasicCipher.newInstance(new EncriptedStrategy(path("public.key"))).decode(encoded.toString()));
        // A DecoderServiceManager built without arguments returns the value unchanged.
        assertEquals("plano", new DecoderServiceManager().decode("plano"));
        try {
            new EncriptedStrategy(path("missing.key")).apply(encoded.toString());
            fail();
        } catch (RuntimeException expected) {
            // The strategy reports its failure to decode as a RuntimeException with this fixed
            // message.
            assertEquals("No se pudo obtener el password", expected.getMessage());
        }
    }

    @Test
    public void propertiesServiceDecodesEachValueThroughItsStrategy() throws Exception {
        PropertiesService properties = new PropertiesService();
        properties.setPropertyFileName(write("db.properties", "db.password=" + encoded + "\n"));
        properties.setCipherStrategy(new EncriptedStrategy(path("public.key")));

        // The stored value is the encoded number; getProperty passes it through the strategy and
        // returns the secret.
        assertEquals("s3creto", properties.getProperty("db.password"));
    }
}
