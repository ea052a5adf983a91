/*
 * Holds only the position number, which BatchTaskImpl uses in its log messages.
 */
package coop.bancocredicoop.service.batch;

/**
 * Cabecera de un registro: su numero de orden en la fuente, empezando por 1.
 */
public class Header {

    private long number;

    public Header(long number) {
        this.number = number;
    }

    public long getNumber() {
        return number;
    }
}
