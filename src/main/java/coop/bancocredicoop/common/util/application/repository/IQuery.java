/*
 * Describes a query by target class, query text and parameter maps.
 */
package coop.bancocredicoop.common.util.application.repository;

import java.util.Map;

public interface IQuery
{
	public Class getObjectClass();

	public String getQuery();

	public Map getParameters();
	public Map getParametersLists();
}
