/*
 * Builds display names. createName(obj, "timer") gives "timer(x)" for an object named x, or
 * "timer(unnamed object)" otherwise.
 */
package coop.bancocredicoop.common.naming;

public class NamingUtils {
	
	public static final String DEFAULT_NAME_SEPARATOR = ".";
	
	
	public static String createName(Object obj, String name) {
		return name + "(" + (obj instanceof NamedObject? ((NamedObject)obj).getName() : "unnamed object") + ")";
	}
	
	
	public static String createFullName(HierarchicalNamedObject parent, NamedObject child) {
		if(parent == null) {
			return child.getName();
		}
		
		// A parent named "root.a" and a child "b" give "root.a.b". A null parent yields only the
		// child's name.
		return parent.getFullName() + NamingUtils.DEFAULT_NAME_SEPARATOR + child.getName();
	}

}
