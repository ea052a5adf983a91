/*
 * The constructor builds the pipeline, the report and its JMX monitor from the given parts, and
 * the getters expose them for the whole life of the task. call runs on the caller's thread and
 * shares its single JobReport with every listener.
 */
package coop.bancocredicoop.service.batch;

import coop.bancocredicoop.service.batch.run.BatchTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Un job: lee sus registros, saltea los que su {@link RecordReprocessor} ya dio por procesados,
 * pasa el resto por su {@link Pipeline} y guarda en el reprocessor cada registro que lo recorre
 * entero. Un registro fallido se registra y el job sigue; si falla la lectura o el reprocessor, el
 * job termina FAILED. Avisa el inicio y el fin a sus {@link JobListener}, primero al
 * {@link DefaultJobListener}.
 */
public class BatchTaskImpl implements BatchTask {

    private static final Logger LOGGER = LoggerFactory.getLogger(BatchTaskImpl.class);

    private Iterator<? extends Record> reader;

    private RecordReprocessor reprocessor;

    private Pipeline pipeline;

    private JobReport jobReport;

    private JobMonitor jobMonitor;

    private List<JobListener> jobListeners = new ArrayList<JobListener>();

    public BatchTaskImpl(JobParameters parameters, Iterator<? extends Record> reader,
            RecordReprocessor reprocessor, RecordProcessor... processors) {
        this.reader = reader;
        this.reprocessor = reprocessor;
        // The processors keep their varargs order; with none, every record passes through
        // unchanged.
        this.pipeline = new Pipeline(Arrays.asList(processors));
        this.jobReport = new JobReport(parameters);
        this.jobMonitor = new JobMonitor(jobReport);
        // Because it is added in the constructor, the default listener always comes before those
        // from addJobListener.
        jobListeners.add(new DefaultJobListener(this));
    }

    /**
     * Returns this so that several listeners can be added in one chained expression.
     */
    public BatchTaskImpl addJobListener(JobListener jobListener) {
        jobListeners.add(jobListener);
        return this;
    }

    @Override
    public JobReport call() {
        for (JobListener jobListener : jobListeners) {
            jobListener.beforeJobStart(jobReport.getParameters());
        }
        try {
            while (reader.hasNext()) {
                Record record = reader.next();
                // A RuntimeException from here or from saveSuccessfulRecord is not caught per
                // record, so it ends the loop and the job is marked FAILED.
                if (reprocessor.alreadyProcessedRecord(record)) {
                    LOGGER.debug("Registro " + record.getHeader().getNumber() + " ya procesado");
                    continue;
                }
                Record processed;
                try {
                    processed = pipeline.process(record);
                } catch (Exception e) {
                    // Any checked or unchecked exception from a processor only skips this record,
                    // which then never reaches saveSuccessfulRecord.
                    LOGGER.error("Se produjo un error procesando el registro " + record.getHeader().getNumber(), e);
                    continue;
                }
                // A record that a filter dropped comes back null and is not saved; a false result
                // from the save is only logged.
                if (processed != null && !reprocessor.saveSuccessfulRecord(record)) {
                    LOGGER.warn("No se pudo guardar el estado del registro " + record.getHeader().getNumber());
                }
            }
        } catch (RuntimeException e) {
            LOGGER.error("Se produjo un error leyendo los registros del job " + jobReport.getParameters().getName(), e);
            // The listeners still run afterwards because this catch does not rethrow; an Error
            // would skip them.
            jobReport.setStatus(JobStatus.FAILED);
        }
        for (JobListener jobListener : jobListeners) {
            jobListener.afterJobEnd(jobReport);
        }
        return jobReport;
    }

    public JobReport getJobReport() {
        return jobReport;
    }

    public Pipeline getPipeline() {
        return pipeline;
    }

    public JobMonitor getJobMonitor() {
        return jobMonitor;
    }
}
