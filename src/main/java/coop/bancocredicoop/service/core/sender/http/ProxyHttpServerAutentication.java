/*
 * Rejects proxy authentication: every call to doAutentication throws
 * UnsupportedOperationException, so no credentials are ever set on the client.
 */
package coop.bancocredicoop.service.core.sender.http;

import org.apache.http.client.HttpClient;

/**
 * Autenticacion contra un proxy; no soportada.
 */
public class ProxyHttpServerAutentication extends HttpServerAutentication {

    /*
     * @see HttpAutentication#doAutentication(HttpClient)
     */
    public void doAutentication(HttpClient client) {
        throw new UnsupportedOperationException("Imposible setear credenciales para un proxy");
    }
}
