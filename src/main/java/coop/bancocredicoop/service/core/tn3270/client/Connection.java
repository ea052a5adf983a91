/*
 * Declares what a 3270 terminal session client offers: waiting for text, reading the screen,
 * sending keys, positioning the cursor and closing.
 */
package coop.bancocredicoop.service.core.tn3270.client;

import coop.bancocredicoop.common.exception.ServiceException;

public interface Connection {
	public abstract void close();

	public abstract boolean WAITFORSTRINGIN(String search, int x, int y,long messageTimeout, String pantalla, String nroPantalla) throws ServiceException;

	public abstract String getScreen(String nroIteracion, String pantalla, String search) throws ServiceException;

	public abstract void SEND(String keys, int maxConnectionAttempts,long timeBySendKey) throws ServiceException ;

	public abstract void SETCURSOR(String pos) throws ServiceException;

	public abstract int getScreenColSize(String pantalla);

	/**
	 * The implementation throws when the current screen reports the host system as interrupted.
	 */
	void checkSistemaInterrumpido() throws ServiceException;
	
}
