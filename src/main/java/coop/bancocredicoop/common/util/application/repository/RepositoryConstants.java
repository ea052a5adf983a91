package coop.bancocredicoop.common.util.application.repository;

import coop.bancocredicoop.common.context.ContextConstants;

/**
 * Repository specific {@link ContextConstants}.
 *
 *
 */
public interface RepositoryConstants extends ContextConstants
{
    /** The key with which the current session is registered. */
    public static final String SESSION = "repository.session";

    /** The key with which the current transaction is registered */
    public static final String TRANSACTION = "repository.transaction";
    /**
     * Registered alongside TRANSACTION under the repository.transaction prefix, with a distinct
     * key so both fit in one context.
     */
    public static final String TRANSACTION_OWNER = "repository.transaction.owner";

    /** The key with which the current context's filterable domain files' root folder is registered */
    public static final String ROOT_FOLDER = "repository.domain.folder.root";
    /**
     * Same repository.domain prefix as ROOT_FOLDER.
     */
    public static final String PERSPECTIVE = "repository.domain.perspective.current";
}
