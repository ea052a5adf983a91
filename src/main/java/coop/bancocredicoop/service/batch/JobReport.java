/*
 * The shared result of one job run, filled while it runs: metrics are created with the report and
 * start at 0, while status and jobResult stay null until set.
 */
package coop.bancocredicoop.service.batch;

/**
 * Lo que devuelve un job: sus parametros, sus tiempos, su estado final y, si el pipeline es
 * computacional, su resultado.
 */
public class JobReport {

    private JobParameters parameters;

    private JobMetrics metrics = new JobMetrics();

    private JobStatus status;

    private JobResult jobResult;

    public JobReport(JobParameters parameters) {
        this.parameters = parameters;
    }

    public JobParameters getParameters() {
        return parameters;
    }

    public JobMetrics getMetrics() {
        return metrics;
    }

    public JobStatus getStatus() {
        return status;
    }

    /**
     * BatchTaskImpl sets FAILED here when reading the records fails.
     */
    public void setStatus(JobStatus status) {
        this.status = status;
    }

    public JobResult getJobResult() {
        return jobResult;
    }

    public void setJobResult(JobResult jobResult) {
        this.jobResult = jobResult;
    }
}
