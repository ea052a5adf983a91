/*
 * The factory TransactionManager starts with; each create call returns a new DummyTransaction.
 */
package coop.bancocredicoop.common.transactions;

public class DummyTransactionFactory
    implements BusinessTransactionFactory
{
    /* (non-Javadoc)
     * @see coop.bancocredicoop.common.transactions.BusinessTransactionFactory#create()
     */
    public BusinessTransaction create()
    {
        return new DummyTransaction();
    }

}
