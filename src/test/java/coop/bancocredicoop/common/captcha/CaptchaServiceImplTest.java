/*
 * Checks CaptchaServiceImpl's JSON. The texto field is a number that ObjectCrypter decrypts back
 * to a Captcha, and imagen is a Base64 image of 200 by 40 pixels. Validation accepts the text
 * lower-cased with its spaces removed, and rejects a wrong guess or a number that is no captcha.
 */
package coop.bancocredicoop.common.captcha;

import static org.junit.Assert.*;

import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.common.util.ObjectCrypter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;

public class CaptchaServiceImplTest {

	private final CaptchaServiceImpl service = new CaptchaServiceImpl();

	@Test
	public void theJsonCarriesTheEncryptedTextAndAPngThatValidateAccepts() throws Exception {
		Matcher json = Pattern.compile("\\{\"texto\":\"(\\d+)\", \"imagen\":\"([A-Za-z0-9+/=]+)\"\\}")
			.matcher(service.createJson());
		assertTrue(json.matches());
		BigInteger texto = new BigInteger(json.group(1));
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(json.group(2))));
		assertEquals(200, image.getWidth());
		assertEquals(40, image.getHeight());

		String text = ((Captcha) new ObjectCrypter().decrypt(texto)).getText();
		assertTrue(text, text.matches("([A-Z] ){6}"));
		// Spaces are removed and letters lower-cased, so "A B C D E F " is submitted as "abcdef"
		// and accepted.
		assertTrue(service.validate(texto, text.replace(" ", "").toLowerCase()));
		// Submits the spaced text as decrypted to a separate service instance, and expects it to
		// be refused.
		assertFalse(new CaptchaServiceImpl().validate(texto, text));
		// Picks a guess that cannot match: BBBBBB if the captcha happens to be AAAAAA, otherwise
		// AAAAAA.
		assertFalse(service.validate(texto, "AAAAAA".equals(text.replace(" ", "")) ? "BBBBBB" : "AAAAAA"));
	}

	@Test
	public void aNumberThatIsNoCaptchaFailsValidation() {
		assertThrows(ServiceException.class, () -> service.validate(BigInteger.valueOf(12345), "ABCDEF"));
	}
}
