/*
 * Screen logger whose log method ignores every call.
 */
package coop.bancocredicoop.service.core.tn3270.client;

public class NullScreenLogger implements ScreenLogger {

	public void log(Connection con, String search, String pantalla, String texto) {
		//Do nothing
	}
}
