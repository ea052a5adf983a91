/*
 * Holds a captcha's text and the moment it was built, and renders the text as a PNG on demand.
 * CaptchaServiceImpl encrypts the instance and, after decrypting it, reads the text and creation
 * time back to check the answer and the expiry.
 */
package coop.bancocredicoop.common.captcha;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

class CaptchaImpl implements Captcha {
	private String text;
	private byte[] image;
	/**
	 * Epoch milliseconds taken when the instance is created, so a copy obtained later by
	 * decryption keeps the original creation time.
	 */
	private long time = System.currentTimeMillis();
	
	
	public CaptchaImpl(String texto) {
		super();
		this.text = texto;
	}

	
	
	public CaptchaImpl(String text, byte[] image) {
		super();
		this.text = text;
		this.image = image;
	}



	public byte[] getImage() throws ServiceException {
		try{
			// A null text is replaced here and stays replaced, so getText afterwards returns the
			// placeholder.
			if( text == null ) text = "C A P T C H A";
	        BufferedImage bufferedImage = new BufferedImage(200, 40, BufferedImage.TYPE_INT_ARGB);
	        Graphics g = bufferedImage.getGraphics();    
	        g.setFont(new Font("serif",Font.PLAIN,20));
	        g.setColor(Color.RED); 
	        g.drawString(text,50, 24);
	        g.drawLine(20,5,20,36);
	        g.drawLine(40,5,20,36);
	        g.drawLine(60,5,20,36);
	        g.drawLine(100,5,20,36);
	        g.drawLine(120,5,20,36);
	        g.drawLine(140,5,180,36);
	        g.drawLine(120,5,180,36);
	        g.drawLine(100,5,180,36);
	        g.dispose();
	        
            // Each call redraws and re-encodes the 200x40 image, and any failure, including one
            // from ImageIO, becomes a ServiceException.
            ByteArrayOutputStream stream = new ByteArrayOutputStream(); 
            ImageIO.write(bufferedImage, "png", stream);
            return stream.toByteArray();
		}catch (Exception e) {
			throw ExceptionFactory.createServiceException("No se pudo crear la imagen", e);
		}
	}
	public String getText() {
		return text;
	}
	public long getTime() {
		return time;
	}

}
