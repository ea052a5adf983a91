/*
 * The job runs to completion inside call, which then returns its report.
 */
package coop.bancocredicoop.service.batch.run;

import coop.bancocredicoop.service.batch.JobReport;

/**
 * Un job que {@link coop.bancocredicoop.service.batch.JobExecutor} ejecuta en el hilo que lo llama.
 */
public interface BatchTask {

    public JobReport call();
}
