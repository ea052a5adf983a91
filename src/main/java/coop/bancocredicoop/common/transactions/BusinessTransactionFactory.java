/*
 * Supplies new BusinessTransaction instances; TransactionManager.create calls it for every begin.
 */
package coop.bancocredicoop.common.transactions;

public interface BusinessTransactionFactory
{
    public BusinessTransaction create();
}
