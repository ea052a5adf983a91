/*
 * A plain record holding a header and a payload of any type, both fixed at construction;
 * StringRecord fixes the payload type to String.
 */
package coop.bancocredicoop.service.batch;

public class GenericRecord<P> implements Record<P> {

    private Header header;

    private P payload;

    public GenericRecord(Header header, P payload) {
        this.header = header;
        this.payload = payload;
    }

    @Override
    public Header getHeader() {
        return header;
    }

    @Override
    public P getPayload() {
        return payload;
    }
}
