/*
 * Plain holder for a list of groups and a map of orderings, with string constants naming
 * ascending, descending and unordered orderings.
 */
package coop.bancocredicoop.common.util.collections;

import java.util.List;
import java.util.Map;

public class GroupCriteria {

	public static final String	ASCENDING	= "ascending";
	public static final String	DESCENDING	= "descending";
	public static final String	UNORDERED	= "unordered";

	public void addOrderBy(String name, String ordering) { }
	
	private List groups;
	private Map orderings;
	public List getGroups() {
		return groups;
	}
	public void setGroups(List groups) {
		this.groups = groups;
	}
	public Map getOrderings() {
		return orderings;
	}
	public void setOrderings(Map orderings) {
		this.orderings = orderings;
	}
}
