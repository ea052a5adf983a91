package coop.bancocredicoop.service.core.sender.http;

import org.apache.http.client.HttpClient;

/**
 * El httpClient se usa en forma NO AUTENTICADA.
 */
public class NullAutentication implements HttpAutentication {

    /*
     * @see HttpAutentication#doAutentication(HttpClient)
     */
    public void doAutentication(HttpClient client) {
    }
}
