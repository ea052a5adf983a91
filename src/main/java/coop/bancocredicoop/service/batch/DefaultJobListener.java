/*
 * Job listener that logs a job's parameters and stamps its report at both ends of a run.
 * beforeJobStart records the start time and the STARTED status on the job's own report.
 * afterJobEnd records the end time and settles the final status. It also copies a computed result
 * from a computational last processor into the report and, in JMX mode, pushes the update to the
 * job monitor. It keeps the job itself so it can reach the job's report, pipeline and monitor.
 */
package coop.bancocredicoop.service.batch;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class DefaultJobListener implements JobListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultJobListener.class.getName());

    private BatchTaskImpl job;

    DefaultJobListener(BatchTaskImpl job) {
        this.job = job;
    }

    @Override
    public void beforeJobStart(JobParameters jobParameters) {
        String dataSource = jobParameters.getDataSource();
        long limit = jobParameters.getLimit();
        long timeout = jobParameters.getTimeout();
        String jobName = jobParameters.getName();
        RetryPolicy retryPolicy = jobParameters.getRetryPolicy();
        LOGGER.info("Starting job ''{}''", jobName);
        LOGGER.info("Execution id: {}", jobParameters.getExecutionId());
        LOGGER.info("Host name: {}", jobParameters.getHostname());
        LOGGER.info("Data source: {}", dataSource != null ? dataSource : "N/A");
        LOGGER.info("Reader retry policy: {}", retryPolicy);
        LOGGER.info("Reader keep alive: {}", jobParameters.isKeepAlive());
        LOGGER.info("Skip: {}", jobParameters.getSkip());
        // Limit and timeout print N/A while they still equal their defaults; a timeout of 150000
        // ms prints as 2m, because toMinutes truncates.
        LOGGER.info("Limit: {}", (limit != JobParameters.DEFAULT_LIMIT ? limit : "N/A"));
        LOGGER.info("Timeout: {}", (timeout != JobParameters.DEFAULT_TIMEOUT ? TimeUnit.MILLISECONDS.toMinutes(timeout) + "m" : "N/A"));
        LOGGER.info("Strict mode: {}", jobParameters.isStrictMode());
        LOGGER.info("Silent mode: {}", jobParameters.isSilentMode());
        LOGGER.info("Jmx mode: {}", jobParameters.isJmxMode());
        LOGGER.info("Job ''{}'' started", jobName);
        // The start time is set after all the parameter logging, so that logging is not counted in
        // the run's metrics.
        job.getJobReport().getMetrics().setStartTime(System.currentTimeMillis());
        job.getJobReport().setStatus(JobStatus.STARTED);
    }

    @Override
    public void afterJobEnd(JobReport jobReport) {
        jobReport.getMetrics().setEndTime(System.currentTimeMillis());
        // ABORTED and FAILED are kept as they were set during the run; any other status, such as
        // STARTED, becomes COMPLETED.
        if (!(jobReport.getStatus().equals(JobStatus.ABORTED) || jobReport.getStatus().equals(JobStatus.FAILED))) {
            jobReport.setStatus(JobStatus.COMPLETED);
        }
        // Reportamos los resultados en caso de que el pipeline sea un pipeline computacional
        RecordProcessor lastRecordProcessor = job.getPipeline().getLastProcessor();
        // Only the pipeline's last processor is checked, and its getComputationResult value is
        // wrapped in a JobResult even when it is null.
        if (lastRecordProcessor instanceof ComputationalRecordProcessor) {
            ComputationalRecordProcessor computationalRecordProcessor = (ComputationalRecordProcessor) lastRecordProcessor;
            Object jobResult = computationalRecordProcessor.getComputationResult();
            jobReport.setJobResult(new JobResult(jobResult));
        }
        if (job.getJobReport().getParameters().isJmxMode())
            job.getJobMonitor().notifyJobReportUpdate();
        LOGGER.info("Job ''{}'' finished with exit status: {}", jobReport.getParameters().getName(), jobReport.getStatus());
    }
}
