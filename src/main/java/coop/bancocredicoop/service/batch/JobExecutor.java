package coop.bancocredicoop.service.batch;

import coop.bancocredicoop.service.batch.run.BatchTask;

/**
 * Esta clase permite ejecutar un {@link coop.bancocredicoop.service.batch.run.BatchTask} a través de la invocación a {@link JobExecutor#execute(coop.bancocredicoop.service.batch.run.BatchTask)}
 */
public class JobExecutor {

    JobExecutor() {
    }

    /**
     * Runs the task on the calling thread and returns its report once it finishes.
     */
    public static JobReport execute(BatchTask job) {
        return job.call();
    }
}
