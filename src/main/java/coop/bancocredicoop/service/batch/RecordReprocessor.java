/*
 * BatchTaskImpl asks alreadyProcessedRecord before each record, calls saveSuccessfulRecord after a
 * full pipeline pass, and logs a false result.
 */
package coop.bancocredicoop.service.batch;

/**
 * Estado de reproceso de un job: recuerda los registros procesados con exito para que una nueva
 * ejecucion no los procese dos veces.
 */
public interface RecordReprocessor {

    public boolean saveSuccessfulRecord(Record record);

    public boolean alreadyProcessedRecord(Record record);

    public RecordReprocessor unique(UniqueRecordReprocessorGenerator unique);

    public void deleteStateRecords();

    public boolean isReprocess();
}
