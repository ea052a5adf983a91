/*
 * Forwards every IRepository call unchanged to the wrapped repository, so a subclass can override
 * selected methods and inherit the rest.
 */
package coop.bancocredicoop.common.util.application.repository;

import java.util.List;

public class RepositoryDecorator implements IRepository
{
	private IRepository mDecoratee;

	/**
	 * No null check; a null decoratee fails on the first forwarded call.
	 */
	public RepositoryDecorator(IRepository decoratee)
	{
		mDecoratee = decoratee;
	}

	/**
	 * Each forwarding method reads the decoratee through this getter, so a subclass overriding it
	 * changes where all calls go.
	 */
	public IRepository getDecoratee()
	{
		return mDecoratee;
	}

	public void store(Object object)
	{
		getDecoratee().store(object);
	}

	public void remove(Object object)
	{
		getDecoratee().remove(object);
	}

	public Object retrieveByPK(Class clazz, Object object)
	{
		return getDecoratee().retrieveByPK(clazz, object);
	}

	public List select(IQuery query)
	{
		return getDecoratee().select(query);
	}

	public void begin()
	{
		getDecoratee().begin();
	}

	public void commit()
	{
		getDecoratee().commit();
	}

	public void rollback()
	{
		getDecoratee().rollback();
	}

	public Object retrieve(IQuery query)
	{
		return getDecoratee().retrieve(query);
	}

	public Object retrieve(IQuery query, boolean isCacheable)
	{
		return getDecoratee().retrieve(query, isCacheable);
	}

	public void flushAndClear()
	{
		getDecoratee().flushAndClear();
	}

	public void evict(Object object) {
		getDecoratee().evict(object);

	}

}
