/*
 * Holds a job's name, its data source description and its JMX flag, plus an execution id and a
 * host name filled in when the object is built.
 */
package coop.bancocredicoop.service.batch;

import coop.bancocredicoop.common.util.Utils;

import java.util.UUID;

/**
 * Parametros de un job. {@link BatchTaskImpl} lee todos los registros de su fuente, sin salto,
 * limite, tiempo maximo ni reintentos, y sigue ante un registro fallido: los getters de esas
 * opciones dan el valor que significa "ninguno".
 */
public class JobParameters {

    /**
     * The largest long value, so any count or time stays below it.
     */
    public static final long DEFAULT_LIMIT = Long.MAX_VALUE;

    public static final long DEFAULT_TIMEOUT = Long.MAX_VALUE;

    private String name;

    private String dataSource;

    private boolean jmxMode;

    /**
     * A new random UUID for every JobParameters, so two runs with the same name still get
     * different ids.
     */
    private String executionId = UUID.randomUUID().toString();

    /**
     * Looked up once per instance, at construction.
     */
    private String hostname = Utils.getHostName();

    /**
     * @param dataSource descripcion de la fuente de los registros, o null
     * @param jmxMode si al terminar el job su {@link JobMonitor} avisa a sus oyentes
     */
    public JobParameters(String name, String dataSource, boolean jmxMode) {
        this.name = name;
        this.dataSource = dataSource;
        this.jmxMode = jmxMode;
    }

    public String getName() {
        return name;
    }

    public String getDataSource() {
        return dataSource;
    }

    public boolean isJmxMode() {
        return jmxMode;
    }

    public String getExecutionId() {
        return executionId;
    }

    public String getHostname() {
        return hostname;
    }

    /**
     * These getters return constants, not state: the limit and the timeout are the maximum long,
     * skip is 0, and there is no retry policy.
     */
    public long getLimit() {
        return DEFAULT_LIMIT;
    }

    public long getTimeout() {
        return DEFAULT_TIMEOUT;
    }

    public long getSkip() {
        return 0;
    }

    public RetryPolicy getRetryPolicy() {
        return null;
    }

    public boolean isKeepAlive() {
        return false;
    }

    public boolean isStrictMode() {
        return false;
    }

    public boolean isSilentMode() {
        return false;
    }
}
