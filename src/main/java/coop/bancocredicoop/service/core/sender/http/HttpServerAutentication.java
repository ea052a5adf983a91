package coop.bancocredicoop.service.core.sender.http;

/**
 * Autenticacion del pedido Http ante un servidor; cada subclase sabe contra cual.
 */
public abstract class HttpServerAutentication implements HttpAutentication {
}
