/*
 * A plain holder of two timestamps, both 0 until set; a job's duration is endTime minus startTime,
 * for example 5000 - 2000 = 3000 ms.
 */
package coop.bancocredicoop.service.batch;

/**
 * Hora de inicio y de fin de un job, en milisegundos.
 */
public class JobMetrics {

    private long startTime;

    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
