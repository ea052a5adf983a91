/*
 * Takes the whole record, so the id may draw on its header or its payload.
 */
package coop.bancocredicoop.service.batch;

/**
 * Da el identificador con el que un {@link RecordReprocessor} recuerda un registro.
 */
public interface UniqueRecordReprocessorGenerator {

    public String id(Record record);
}
