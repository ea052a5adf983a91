/*
 * Interface holding a single string constant for a type name.
 */
package coop.bancocredicoop.common.annotation;

public interface Type {
	
	public static final String webi = "WEBI";
}
