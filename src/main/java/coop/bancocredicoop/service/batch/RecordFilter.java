package coop.bancocredicoop.service.batch;

/**
 * Procesador que deja pasar el registro tal cual o lo descarta devolviendo null; un registro
 * descartado no sigue por el pipeline.
 */
public interface RecordFilter<R extends Record> extends RecordProcessor<R, R> {
}
