/*
 * Eagerly built singleton that holds the one BusinessTransactionFactory used by
 * BusinessTransaction.begin. It starts with DummyTransactionFactory, and setFactory replaces it
 * for all later create calls.
 */
package coop.bancocredicoop.common.transactions;

public class TransactionManager
{
    private static TransactionManager instance = new TransactionManager();
    private BusinessTransactionFactory factory = new DummyTransactionFactory();

    private TransactionManager()
    {
    }

    public static TransactionManager getInstance()
    {
        return instance;
    }

    public BusinessTransactionFactory getFactory()
    {
        return factory;
    }

    public void setFactory(BusinessTransactionFactory factory)
    {
        this.factory = factory;
    }

    public static BusinessTransaction create()
    {
        return getInstance().getFactory().create();
    }
}
