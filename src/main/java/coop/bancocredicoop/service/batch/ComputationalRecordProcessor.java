package coop.bancocredicoop.service.batch;

/**
 * Procesadores cuyo fin último es obtener un valor, datos calculados sobre los registros
 */
public interface ComputationalRecordProcessor<I extends coop.bancocredicoop.service.batch.Record, O extends coop.bancocredicoop.service.batch.Record, R> extends RecordProcessor<I, O> {

    /**
     * Read after the job ends, and only when this is the pipeline's last processor.
     */
    public R getComputationResult();
}
