/*
 * Captcha contract: the answer text, the creation time, and an image whose rendering may throw
 * ServiceException.
 */
package coop.bancocredicoop.common.captcha;

import coop.bancocredicoop.common.exception.ServiceException;

import java.io.Serializable;

public interface Captcha extends Serializable {
	byte[] getImage() throws ServiceException;
	String getText();
	long getTime();

}
