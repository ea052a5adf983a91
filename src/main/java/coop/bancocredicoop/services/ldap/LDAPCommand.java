/*
 * Adapts a per-line action to the Command interface so that doCommandByFile can feed it each line
 * of a file.
 */
package coop.bancocredicoop.services.ldap;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.service.base.Command;

public abstract class LDAPCommand implements Command {

    /**
     * Always refuses, because a command needs a line to work on.
     */
    public Object execute() throws Exception {
        throw new UnsupportedOperationException("");
    }

    /**
     * Only a String context is accepted. It runs doCommand and returns true, while null or any
     * other type raises a ServiceException naming its class and value.
     */
    public Object execute(Object context) throws Exception {
        if (context instanceof String) {
            String line = (String) context;
            doCommand(line);
            return true;
        } else {
            throw ExceptionFactory.createServiceException( "No se tiene una linea de archivo sobre la cual invocar el comando")
                .addInfo("clase ", context != null ? context.getClass().getName() : "null")
                .addInfo("object", context != null ? context.toString() : "null");
        }
    }

    public abstract void doCommand(String line) throws ServiceException;

}
