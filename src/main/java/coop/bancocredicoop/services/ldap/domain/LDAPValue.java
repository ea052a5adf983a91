/*
 * Wraps a raw attribute value: getReal returns it as is, and toString delegates to it, so a null
 * value throws NullPointerException.
 */
package coop.bancocredicoop.services.ldap.domain;

public class LDAPValue implements Valuable {

	public Object value;
	
	public LDAPValue(Object original){
		this.value = original;
	}
	
	@Override
	public String toString() {
		return this.value.toString();
	}
	@Override
	public Object getReal() {
		return this.value;
	}
}
