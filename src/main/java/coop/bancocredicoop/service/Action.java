/*
 * A callback with no arguments and no result; failures can surface only as unchecked exceptions.
 */
package coop.bancocredicoop.service;

/**
 * Una accion que se ejecuta sola, sin parametros; {@link coop.bancocredicoop.service.stress.StressAction}
 * la corre en su propio hilo.
 */
public interface Action {

    public void execute();
}
