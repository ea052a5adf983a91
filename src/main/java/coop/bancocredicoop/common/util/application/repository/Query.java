/*
 * Plain IQuery holding a target class, optional query text and a parameter map; it never supplies
 * list parameters.
 */
package coop.bancocredicoop.common.util.application.repository;

import java.util.HashMap;
import java.util.Map;

public class Query implements IQuery
{
	private Class mClazz;
	private String mQuery;
	private Map mParameters = new HashMap();

	public Query(Class clazz)
	{
		this(clazz, null, null);
	}

	public Query(Class clazz, Map parameters)
	{
		this(clazz, null, parameters);
	}

	public Query(Class clazz, String query)
	{
		this(clazz, query, null);
	}

	public Query(Class clazz, String query, Map parameters)
	{
		setQuery(query);
		setObjectClass(clazz);
		// Overwrites the field initializer, so the map may be null here until getParameters
		// creates an empty one.
		mParameters = parameters;
	}

	public void setQuery(String query)
	{
		mQuery = query;
	}

	public String getQuery()
	{
		return(mQuery);
	}

	public Map getParameters()
	{
		if(mParameters == null)
		{
			mParameters = new HashMap();
		}
		return(mParameters);
	}

	public Class getObjectClass()
	{
		return(mClazz);
	}

	public void setObjectClass(Class clazz)
	{
		mClazz = clazz;
	}

	/**
	 * Always null, so callers of getParametersLists must handle null.
	 */
	public Map getParametersLists()
	{
		return null;
	}
}
