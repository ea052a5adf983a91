/*
 * Type for attribute values: getReal gives the underlying object, and toString gives its text.
 */
package coop.bancocredicoop.services.ldap.domain;

public interface Valuable{
	
	public String toString();
	public Object getReal();
}
