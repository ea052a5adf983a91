package coop.bancocredicoop.service.batch;

import java.util.ArrayList;
import java.util.List;

/**
 * Representa la información de un registro en un archivo plano descompuesta en {@link FlatFileField}
 */
class FlatFileRecord extends StringRecord {

    private List<FlatFileField> flatFileFields;

    public FlatFileRecord(Header header, String payload) {
        super(header, payload);
        flatFileFields = new ArrayList<FlatFileField>();
    }

    /**
     * Returns the list itself, so callers fill the record's fields through it.
     */
    public List<FlatFileField> getFlatFileFields() {
        return flatFileFields;
    }
}
