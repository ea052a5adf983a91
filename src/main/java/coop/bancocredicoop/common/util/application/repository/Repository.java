/*
 * Static facade that resolves the repository of the current AppSession on every call and forwards
 * each operation to it. Nothing is cached, so each call sees whatever repository the session holds
 * at that moment. The Class-and-Map overloads wrap their arguments in a new Query, which routes by
 * that class when the session repository is a RepositoryRegistry.
 */
package coop.bancocredicoop.common.util.application.repository;

import coop.bancocredicoop.common.util.application.session.AppSession;

import java.util.List;
import java.util.Map;

public class Repository
{
	protected static IRepository current()
	{
		return AppSession.current().repository();
	}

	public static void begin()
	{
		current().begin();
	}

	public static void store(Object p_object)
	{
		current().store(p_object);
	}

	public static void remove(Object p_object)
	{
		current().remove(p_object);
	}

	public static Object retrieve(IQuery p_query)
	{
		return current().retrieve(p_query);
	}

	public static Object retrieve(IQuery p_query, boolean isCacheable)
	{
		return current().retrieve(p_query, isCacheable);
	}

	/**
	 * Builds a Query with no text, only class and parameters; a null map becomes an empty one when
	 * read.
	 */
	public static Object retrieve(Class p_clase, Map p_parametros)
	{
		return(current().retrieve(new Query(p_clase, p_parametros)));
	}

	public static Object retrieve(Class p_clase, Map p_parametros, boolean isCacheable)
	{
		return(current().retrieve(new Query(p_clase, p_parametros), isCacheable));
	}

	public static List select(IQuery p_query)
	{
		return current().select(p_query);
	}

	public static Object retrieveByPK(Class persistence_class, Object pk)
	{
		return current().retrieveByPK(persistence_class, pk);
	}

	public static List select(Class p_clase, Map p_parametros)
	{
		return(current().select(new Query(p_clase, p_parametros)));
	}

	public static void commit()
	{
		current().commit();
	}

	public static void rollback()
	{
		current().rollback();
	}

	public static void flushAndClear()
	{
		current().flushAndClear();
	}

	public static void evict(Object object) {
		current().evict(object);
	}
}
