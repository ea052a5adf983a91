/*
 * Valuable for a value that could not be read; both accessors return the string "null", never Java
 * null.
 */
package coop.bancocredicoop.services.ldap.domain;

public class NullLDAPValue implements Valuable{
	
	@Override
	public String toString() {
		return "null";
	}
	@Override
	public Object getReal() {
		return "null";
	}
}
