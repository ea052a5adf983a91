/*
 * Supplies transaction control for repositories by delegating to the current BusinessTransaction,
 * leaving data access to subclasses.
 */
package coop.bancocredicoop.common.util.application.repository;

import coop.bancocredicoop.common.transactions.BusinessTransaction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractRepository implements IRepository
{
	private Logger mLogger = LoggerFactory.getLogger(this.getClass());

	public void begin()
	{
		BusinessTransaction.begin();
	}

	public void commit()
	{
		BusinessTransaction.current().commit();
	}

	/**
	 * Tolerates having no current transaction, as after a failed commit, logging a warning instead
	 * of throwing.
	 */
	public void rollback()
	{
		BusinessTransaction lTx = BusinessTransaction.current();
		if(lTx == null)
		{
			mLogger.warn("No se encontro transaccion para rollbackear. Posible rollback luego de fallo en commit.");
			return;
		}

		lTx.rollback();
	}

	public void flushAndClear()
	{
	}
}
