/*
 * Input and output record types may differ, so consecutive steps must agree; returning null drops
 * the record.
 */
package coop.bancocredicoop.service.batch;

/**
 * Un paso del pipeline de un {@link BatchTaskImpl}: recibe el registro que dejo el paso anterior y
 * devuelve el que recibe el siguiente. Una excepcion marca el registro como fallido.
 */
public interface RecordProcessor<I extends Record, O extends Record> {

    public O processRecord(I record) throws Exception;
}
