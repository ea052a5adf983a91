package coop.bancocredicoop.service.base;

/**
 * Interface que define el comportamiento
 * general que debe implementar los comandos
 * que ejecutarán negocios.
 */
public interface Command {

    /**
     * Runs the command without input; the overload below receives one argument.
     */
    public Object execute() throws Exception;

    public Object execute(Object info) throws Exception;
}
