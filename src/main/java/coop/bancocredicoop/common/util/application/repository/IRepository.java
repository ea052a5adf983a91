/*
 * Defines storing, removing and looking up objects by query or primary key, together with begin,
 * commit, rollback, flushing and eviction.
 */
package coop.bancocredicoop.common.util.application.repository;

import java.util.List;

public interface IRepository
{
	public void store(Object p_object);

	public void remove(Object p_object);

	public List select(IQuery p_query);

	public Object retrieve(IQuery p_query);
	public Object retrieve(IQuery p_query, boolean isCacheable);

	public Object retrieveByPK(Class persistence_class, Object pk);

	public void begin();

	public void commit();

	public void rollback();
	
	public void flushAndClear();

	public void evict(Object object);
}
