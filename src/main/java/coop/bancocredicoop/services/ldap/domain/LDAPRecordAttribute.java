/*
 * Holds an ID with a JNDI Attribute of values, both set once by the constructor and exposed only
 * through getters.
 */
package coop.bancocredicoop.services.ldap.domain;

import javax.naming.directory.Attribute;

public abstract class LDAPRecordAttribute implements LDAPAttribute {

	private String id;
	private Attribute value;
	
	public LDAPRecordAttribute( String id, Attribute value ) {
		this.id = id;
		this.value = value;
	}

	public String getID() {
		return id;
	}
	
	public Attribute getValue(){
		return value;
	}
}
