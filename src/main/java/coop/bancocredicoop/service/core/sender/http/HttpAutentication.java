package coop.bancocredicoop.service.core.sender.http;

import org.apache.http.client.HttpClient;

/**
 * Realiza la autenticacion de un pedido Http. 
 *
 */
public interface HttpAutentication {
	/**
	 * Implementations apply authentication settings to the given client.
	 */
	public void doAutentication(HttpClient httpClient);
}
