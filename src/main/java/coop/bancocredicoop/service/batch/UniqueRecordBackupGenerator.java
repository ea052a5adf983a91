/*
 * Takes the whole record, so the id may draw on its header or its payload.
 */
package coop.bancocredicoop.service.batch;

/**
 * Da el identificador con el que un {@link RecordBackupProcessor} guarda un registro.
 */
public interface UniqueRecordBackupGenerator {

    public String id(Record record);
}
