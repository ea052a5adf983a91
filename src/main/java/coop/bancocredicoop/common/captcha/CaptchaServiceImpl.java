/*
 * Issues captchas and checks answers without keeping a list of issued captchas. createJson sends
 * the Captcha, encrypted by ObjectCrypter, together with its Base64 PNG. validate decrypts that
 * token back into the Captcha and compares the answer. The only shared state is the static
 * ACEPTADOS map, which records answered captchas so that each one is accepted once within its
 * 30-minute lifetime.
 */
package coop.bancocredicoop.common.captcha;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.common.util.ObjectCrypter;
import coop.bancocredicoop.service.core.request.transformer.Base64SenderTransformer;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 *	Proveedor de servicios para soporte de captchas. 
 */
public class CaptchaServiceImpl {

	/**
	 * These are the bounds for randomNumber: 'A' is 65 and 'Z' is 90, so nextInt(26) plus 65
	 * always gives an uppercase letter from A to Z.
	 */
	private int minValue = (int)'A';
	private int maxValue = (int)'Z';	 
	
	/** Un captcha vale 30 minutos desde que se crea */
	private static final long VIGENCIA = 30 * 60 * 1000;
	/** Los captchas ya aceptados y la hora en que se crearon, hasta que vencen */
	private static final Map<String, Long> ACEPTADOS = new HashMap<String, Long>();

	/**
	 * Crea un captcha para imprimir en json de la siguiente forma ej.: 
	 * {"texto":"byegvfhsvowjnoidhaoisf", "imagen":"f2"} 
	 * 
	 *	Captcha { String text; byte[] image; long time; }
	 * 
	 * @return String
	 */

	public String createJson() throws ServiceException{
		try{
			Captcha captcha = new CaptchaImpl(this.getText());
			String  json = "{\"texto\":\"" + new ObjectCrypter().encrypt(captcha).toString()+ "\", \"imagen\":\"" +  new Base64SenderTransformer().transform(captcha.getImage()) + "\"}";
			return json; 
		}catch (Exception e) {
			throw ExceptionFactory.createServiceException("Error construyendo captcha ",e);
		}
	}
	
	public boolean validate(BigInteger cryptedCaptcha, String text) throws ServiceException{
		try{
			Captcha captcha = (Captcha)new ObjectCrypter().decrypt(cryptedCaptcha);
			// Both sides lose their spaces and only the user's input is uppercased, so the stored
			// "Q W E R T Y " matches "qwer ty". Because && short-circuits, a wrong answer never
			// reaches aceptar and does not use up the captcha.
			return captcha.getText().replaceAll(" ", "").equals( text.replaceAll(" ", "").toUpperCase() ) && this.aceptar(captcha);
		}catch (Exception e) {
			throw ExceptionFactory.createServiceException("Error validando captcha ",e);
		}
	}
	
	/**
	 * Acepta cada captcha una sola vez y mientras esta vigente; olvida los aceptados que vencieron.
	 */
	private boolean aceptar(Captcha captcha){
		// VIGENCIA is 1,800,000 ms, and anything created before limite has expired.
		long limite = System.currentTimeMillis() - VIGENCIA;
		synchronized( ACEPTADOS ){
			ACEPTADOS.values().removeIf(creado -> creado < limite);
			// The key joins the text and the creation time. put returns null only the first time a
			// key is stored, so a replayed token returns false. An expired captcha is rejected
			// before it is recorded.
			return captcha.getTime() >= limite && ACEPTADOS.put(captcha.getText() + captcha.getTime(), captcha.getTime()) == null;
		}
	}
	
	
    /**
     * @return una cadena de texto con 6 letras mayusculas aleatorias, cada una seguida de un espacio
     */
    public String getText(){
    	int num = 0;
    	StringBuffer buff = new StringBuffer();
    	for(int i=0;i<6;i++){
    		num = this.randomNumber();
    		buff.append((char)num);
			if( i < 6 )
				buff.append(" ");
    	}
    	
    	return buff.toString();
    }
    /**
     * @return un entero aleatoreo entre 65 y 90, incluyendo
     */
    public int randomNumber(){
    	Random r = new SecureRandom();
    	return (r.nextInt((maxValue)-(minValue)+1))+(minValue);
    }
}
