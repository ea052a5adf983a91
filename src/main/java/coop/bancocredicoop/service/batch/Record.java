/*
 * Generic over the payload type P that getPayload returns.
 */
package coop.bancocredicoop.service.batch;

/**
 * Un registro leido por un {@link BatchTaskImpl}: su cabecera y su contenido.
 */
public interface Record<P> {

    public Header getHeader();

    public P getPayload();
}
