package coop.bancocredicoop.common.context;

/**
 * Interface que contiene las constantes que se usan para poder referenciar diferentes objetos que son guardados en
 * el objeto CallerContext
 */
public interface ContextConstants {
    /**
     * Símbolo para referirse al propietario del contexto.
     */
    String CONTEXT_OWNER = "context.owner";

    /**
     * Símbolo para indicar al padre del contexto.
     */
    String CONTEXT_PARENT = "context.parent";

    /**
     * Símbolo para referirse a la transacción actual.
     */
    String TRANSACTION = "context.transaction";

    /**
     * Símbolo para referirse al proveedor de transacciones.
     */
    String TRANSACTION_PROVIDER = "context.transaction.provider";

}
