/*
 * Wraps the computed value as a plain Object; callers cast it to the type they expect.
 */
package coop.bancocredicoop.service.batch;

/**
 * El valor calculado por el {@link ComputationalRecordProcessor} que cierra el pipeline.
 */
public class JobResult {

    private Object result;

    public JobResult(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return result;
    }
}
