/*
 * Routes each repository operation to a repository chosen by the class of the object or query,
 * looked up in a ClassHierarchyMap, and runs it inside a TransactionalOperation. If no transaction
 * is current, the operation begins one, commits on success and rolls back on failure; if one is
 * already open, it joins it and leaves commit to the caller. Any exception is rethrown wrapped by
 * ProgramException.wrap.
 */
package coop.bancocredicoop.common.util.application.repository;

import coop.bancocredicoop.common.collections.map.ClassHierarchyMap;
import coop.bancocredicoop.common.exception.ProgramException;
import coop.bancocredicoop.common.transactions.BusinessTransaction;

import java.util.List;

public class RepositoryRegistry extends AbstractRepository
{
	private ClassHierarchyMap m_registry = new ClassHierarchyMap();

	public void registerRepository(Class _objectClass, IRepository _repository)
	{
		m_registry.put(_objectClass, _repository);
	}

	public IRepository getRepository(Class _objectClass)
	{
		return (IRepository) m_registry.lookup(_objectClass);
	}

	public void store(final Object _object)
	{
		new TransactionalOperation()
		{
			public Object doExecute()
			{
				getRepository(_object.getClass()).store(_object);
				return null;
			}
		}.execute();
	}

	public void remove(final Object _object)
	{
		new TransactionalOperation()
		{
			public Object doExecute()
			{
				getRepository(_object.getClass()).remove(_object);
				return null;
			}
		}.execute();
	}

	public List select(final IQuery _query)
	{
		return(List) new TransactionalOperation()
		{
			public Object doExecute()
			{
				return getRepository(_query.getObjectClass()).select(_query);
			}
		}.execute();
	}

	/**
	 * Unlike the other operations this routes by the given class, not by an object's runtime
	 * class.
	 */
	public Object retrieveByPK(final Class _class, final Object _object)
	{
		return new TransactionalOperation()
		{
			public Object doExecute()
			{
				return getRepository(_class).retrieveByPK(_class, _object);
			}
		}.execute();
	}

	public Object retrieve(final IQuery _query)
	{
		return new TransactionalOperation()
		{
			public Object doExecute()
			{
				return getRepository(_query.getObjectClass()).retrieve(_query);
			}
		}.execute();
	}

	public Object retrieve(final IQuery _query, final boolean isCacheable)
	{
		return new TransactionalOperation()
		{
			public Object doExecute()
			{
				return getRepository(_query.getObjectClass()).retrieve(_query, isCacheable);
			}
		}.execute();
	}

	abstract class TransactionalOperation
	{
		public abstract Object doExecute();

		public Object execute()
		{
			Object result = null;

			// Records whether a transaction was already open, so only a transaction begun here is
			// committed or rolled back here; for example, a call made between Repository.begin and
			// commit performs no commit itself.
			boolean wasInTransaction = BusinessTransaction.current() != null;

			if(!wasInTransaction)
			{
				BusinessTransaction.begin();
			}

			try
			{
				result = this.doExecute();
			}
			catch(Exception error)
			{
				if(!wasInTransaction)
				{
					BusinessTransaction.current().rollback();
				}
				
				// Also wraps failures inside an outer transaction, which stays open for the caller
				// to roll back.
				throw ProgramException.wrap(error);
			}

			if(!wasInTransaction)
			{
				BusinessTransaction.current().commit();
			}

			return result;
		}
	}

	public void evict(final Object object) {
		new TransactionalOperation() {
			public Object doExecute() {
				getRepository(object.getClass()).evict(object);
				return null;
			}
		}.execute();
	}
}
