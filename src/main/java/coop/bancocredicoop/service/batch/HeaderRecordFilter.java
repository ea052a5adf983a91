package coop.bancocredicoop.service.batch;

/**
 * Implementación de {@link RecordFilter} que filtra el registro cabecera
 * de un archivo plano
 */
public class HeaderRecordFilter implements RecordFilter<Record> {

    @Override
    public Record processRecord(Record record) {
        // Only record number 1 is dropped; returning null filters it out.
        if (record.getHeader().getNumber() == 1L) {
            return null;
        } else {
            return record;
        }
    }
}
