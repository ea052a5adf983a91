package coop.bancocredicoop.service.batch;

/**
 * Politica de reintentos de lectura que {@link JobParameters} nombra. {@link BatchTaskImpl} lee
 * cada registro una sola vez, asi que sus parametros no llevan ninguna.
 */
public class RetryPolicy {
}
