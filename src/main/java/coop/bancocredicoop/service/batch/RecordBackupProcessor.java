/*
 * Backs up records and tells whether one was already processed; unique takes the id generator.
 */
package coop.bancocredicoop.service.batch;

public interface RecordBackupProcessor {

    public boolean backup(Record record);

    public boolean alreadyProcessedRecord(Record record);

    public RecordBackupProcessor unique(UniqueRecordBackupGenerator unique);
}
