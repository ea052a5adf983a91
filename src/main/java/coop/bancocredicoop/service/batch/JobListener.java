/*
 * BatchTaskImpl calls each listener in the order added: beforeJobStart before the first read,
 * afterJobEnd after the loop.
 */
package coop.bancocredicoop.service.batch;

/**
 * Recibe el inicio y el fin de un {@link BatchTaskImpl}.
 */
public interface JobListener {

    public void beforeJobStart(JobParameters jobParameters);

    public void afterJobEnd(JobReport jobReport);
}
