/*
 * Implements every repository operation as a no-op: store, remove and evict do nothing, select
 * returns a new empty list and each retrieve returns null, while begin, commit and rollback still
 * go through AbstractRepository.
 */
package coop.bancocredicoop.common.util.application.repository;

import java.util.ArrayList;
import java.util.List;

public class DummyRepository extends AbstractRepository
{

    public void store(Object object)
    {

    }

    public void remove(Object object)
    {

    }

    /**
     * A new list each call, so callers can add to it without affecting others.
     */
    public List select(IQuery query)
    {
        return new ArrayList();
    }

    public Object retrieve(IQuery query)
    {
        return null;
    }

    public Object retrieve(IQuery query, boolean isCacheable)
    {
        return null;
    }
    
    public Object retrieveByPK(Class clazz, Object object, boolean isCacheable) {
        return null;
    }

    public Object retrieveByPK(Class clazz, Object object)
    {
        return null;
    }

	public void flushAndClear()
	{
	}

	public void evict(Object object) {
	}

}
