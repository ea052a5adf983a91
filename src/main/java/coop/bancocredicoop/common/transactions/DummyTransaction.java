/*
 * Does no transactional work: its id is always 0 and every hook is empty, so commit and rollback
 * only do the base class's context bookkeeping.
 */
package coop.bancocredicoop.common.transactions;

public class DummyTransaction
    extends BusinessTransaction
{
    public long getId()
    {
        return 0;
    }

    public void doCommit()
    {
    }

    public void doRollback() throws Exception
    {
    }

    public void doAfterCommit() throws Exception
    {
    }

    @Override
    public void delete(Object persistenObject)
    {
    }

    @Override
    public void save(Object persistenObject)
    {
    }
}
