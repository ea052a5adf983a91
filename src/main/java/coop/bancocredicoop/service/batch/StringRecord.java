/*
 * A convenience subclass that only binds the payload type to String.
 */
package coop.bancocredicoop.service.batch;

/**
 * Registro cuyo contenido es un texto, como una linea de un archivo plano.
 */
public class StringRecord extends GenericRecord<String> {

    public StringRecord(Header header, String payload) {
        super(header, payload);
    }
}
