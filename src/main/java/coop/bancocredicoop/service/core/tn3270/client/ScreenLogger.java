/*
 * Receives each screen text a connection reads, with its context.
 */
package coop.bancocredicoop.service.core.tn3270.client;

public interface ScreenLogger {
	public void log(Connection con,String search,String pantalla,String texto);
}
