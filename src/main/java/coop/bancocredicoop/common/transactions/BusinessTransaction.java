/*
 * Ties a transaction object to the current Context under the parameter key "context.transaction",
 * so code running in that context can reach it through current(). begin asks the factory held by
 * TransactionManager for a new transaction and connects it. commit and rollback run the subclass
 * hooks and then always remove the transaction from the context. Subclasses supply the real
 * commit, rollback, save and delete work, while this class only handles the context bookkeeping
 * and the error wrapping.
 */
package coop.bancocredicoop.common.transactions;

import coop.bancocredicoop.common.context.Context;
import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ExceptionUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Es responsable de colaborar con el contexto, para que las clases objeto
* cuya transacci&oacute;n sea obligatoria, puedan obtener la transacci&oacute;n.
 *<br>
* La presencia de una transacci&oacute;n sobre el contexto asegura que la ejecuci&oacute;n se encuentra
* bajo una transacci&oacute;n.<br>
* Las implementaciones ser&aacute;n espec&iacute;ficas dependendiendo del DAO Factory. Por tal motivo
* pueden adaptarse a mecanismos propios de transactionalidad, provistas por JDBC, Hibernate, etc.<br>
* M&eacute;todos como {@link coop.bancocredicoop.common.transactions.BusinessTransaction#begin()},
* {@link #commit()} y {@link #rollback()} ocultan estos detalles.
*/
public abstract class BusinessTransaction
{
    public final static Logger logger = LoggerFactory.getLogger(BusinessTransaction.class);

    /**
    * Obtiene la transacci&oacute;n contenida en el contexto actual.
    * @return BusinessTransaction
    */
    public static BusinessTransaction current()
    {
        // doConnect writes this same key and disconnect removes it; changing the key in only one
        // place would break current, isConnected and disconnect.
        return ((BusinessTransaction) Context.getCurrentContext().getParameter(
            "context.transaction"));
    }

    /**
    * Inicia la creaci&oacute;n de una BusinessTransaction en el contexto actual.<br>
    * La vida de la nueva transacci&oacute;n se extiende hasta que es commiteada o
    * rolleada (la responsabilidad recae sobre quien la devolvi&oacute;).<br>
    * @return BusinessTransaction
    */
    public static BusinessTransaction begin()
    {
        logger.debug("Creating transaction...");
        // Creation and connection happen together, so the returned transaction is already current
        // and the caller is left to end it with commit or rollback.
        BusinessTransaction transaction = TransactionManager.create();
        transaction.connect();
        logger.debug("Transaction created: " + transaction);
        return transaction;
    }

    /**
    * Valida la conexion al contexto.
    * @return boolean
    */
    public boolean isConnected()
    {
        // Compares identity, so this is true only when this exact instance is the one stored, not
        // another transaction with equal state.
        return Context.getCurrentContext().getParameter("context.transaction") == this;
    }

    /**
    * Conecta esta transacci&oacute;n y crea el
    * contexto de ser necesario.
     * @throws coop.bancocredicoop.common.exception.ProgramException
    */
    public final void connect()
    {
        try
        {
            logger.debug("Connecting transaction " + this + "...");
            // Nota: si es null, ya queda conectado.
            Context.createIfNotPresent(this);

            // doConnect is skipped when this instance is already stored, so it is never stored
            // twice.
            if (!isConnected())
            {
                doConnect();
            }
            logger.debug("Transaction " + this + " connected.");
        }
        catch (Exception exception)
        {
            logger.debug("Transaction connect failed: " + this);
            // Any failure, including one from createIfNotPresent, is wrapped through
            // ExceptionFactory, so callers only see the exception that factory creates.
            throw ExceptionFactory.createProgramException(exception);
        }
    }

    /**
    * Desconecta esta transaccion del contexto.
    * @throws coop.bancocredicoop.common.exception.ProgramException
    */
    public void disconnect()
    {
        logger.debug("Disconnecting transaction " + this + "...");
        // Only the key is passed, not this instance, so whatever transaction is stored under the
        // key is removed.
        Context.getCurrentContext().secureRemoveParameter("context.transaction");
        logger.debug("Transaction disconnected: " + this + " )");
    }
    /**
        *M&eacute;todo de ayuda para la conexion
        * @throws java.lang.Exception
        */
    protected void doConnect() throws Exception { Context.getCurrentContext().secureSetParameter(
        "context.transaction", this); }
    /**
    * ID &uacute;nico de la transacci&oacute;n.
    * @return long
    */
    public abstract long getId();
    /**
    * Commitea esta transacci&oacute;n.<br>
    * Se llama inmediatamente antes de desconectar la transacci&oacute;n del contexto.
    * En efecto, cualquier objeto tocado previamente por esta transacci&oacute;n, se
    * encontrara reconstruido en el contexto, ya con otra transacci&oacute;n (futura).
    */
    public final void commit()
    {
        try
        {
            logger.debug("About to commit " + this + " ...");
            // If this assertion throws, doCommit is skipped and the failure is wrapped below, yet
            // the finally block still runs doAfterCommit and disconnect.
            ExceptionUtil
                .assertTrue(isConnected(), "Se intento commitear una transaccion no conectada al contexto.");
            doCommit();
            logger.debug("Transaction commited successfully: " + this);
        }
        catch (Exception exception)
        {
            logger.debug("Transaction commit failed: " + this);
            throw ExceptionFactory.createProgramException(exception);
        }
        finally
        {
            try
            {
                // Runs before disconnect, so the hook still finds this transaction in the context;
                // its errors are only logged, so they never hide a commit failure.
                doAfterCommit();
            }
            catch (Exception exception)
            {
                logger.warn("Chained error on commit:" + this, exception);
            }
            // Runs whether or not the commit succeeded, so a failed commit still leaves no
            // transaction in the context.
            disconnect();
        }
    }

    /**
    * Rolleamos la transacci&oacute;n.<br>
    * La transacci&oacute;n asociada se desconecta, con lo que al intentar
    * actualizar la base de datos, recuperar&aacute; la informaci&oacute;n que
    * posea la base de datos, salvo que previamente la hubiese commiteado.
    */
    public final void rollback()
    {
        try
        {
            logger.debug("About to rollback transaction: " + this);
            doRollback();
        }
        catch (Exception exception)
        {
            // Rollback failures are logged and dropped, so rollback does not throw from doRollback
            // and can be called from a catch block without masking the first exception.
            logger.warn("An exception ocurred while rolling back transaction: " + this, exception);
        }
        // This is outside any finally, but because doRollback errors are caught above, disconnect
        // still runs after a failed rollback.
        disconnect();
    }
    /**
    * realiza el Commit de la Transaccion. Implmentacion a cargo de descebdientes
    * @throws java.lang.Exception
    */
    public abstract void doCommit() throws Exception;
    /**
    * Funcion llamada Despues del commit
     * @throws java.lang.Exception
    */
    public abstract void doAfterCommit() throws Exception;
    /**
    * realiza el Rollback de la Transaccion. Implmentacion a cargo de descebdientes
    * @throws java.lang.Exception
    */
    public abstract void doRollback() throws Exception;
    /**
    * Persiste el objeto recibido.
    * Obligatoriamente detrAs de la firma de este metodo debe ir una operaci&oacute;n de
    * consistencia de datos por contrapartida de negocio.
    * En efecto, hay casos en donde no se debe persistir en determinadas circunstancias
    * (ejemplo: no actualizar un UserLog con informaci&oacute;n de menor antig&uuml;edad
    * que su anterior estado previamente persistido).
    * @param persistenObject Object
    */
    public abstract void save(Object persistenObject);
    
    public abstract void delete(Object persistenObject);
}
