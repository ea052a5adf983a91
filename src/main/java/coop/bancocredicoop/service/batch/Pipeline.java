/*
 * Chains record processors so that each output becomes the next input, stopping early on null.
 */
package coop.bancocredicoop.service.batch;

import java.util.List;

/**
 * Los procesadores de un job, en orden.
 */
public class Pipeline {

    private List<RecordProcessor> processors;

    Pipeline(List<RecordProcessor> processors) {
        this.processors = processors;
    }

    public RecordProcessor getLastProcessor() {
        // Null for an empty pipeline; otherwise the processor added last.
        return processors.isEmpty() ? null : processors.get(processors.size() - 1);
    }

    /**
     * Pasa el registro por cada procesador; devuelve null si un filtro lo descarto.
     */
    Record process(Record record) throws Exception {
        Record current = record;
        for (RecordProcessor processor : processors) {
            current = processor.processRecord(current);
            if (current == null) {
                // Example: with processors A, B and C, if B returns null then C is never called;
                // exceptions propagate to the caller.
                return null;
            }
        }
        return current;
    }
}
