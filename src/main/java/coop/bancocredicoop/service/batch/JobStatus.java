/*
 * The possible states of a job; BatchTaskImpl.call sets FAILED when a read fails.
 */
package coop.bancocredicoop.service.batch;

public enum JobStatus {
    STARTED, ABORTED, FAILED, COMPLETED
}
