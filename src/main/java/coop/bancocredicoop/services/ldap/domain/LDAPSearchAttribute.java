package coop.bancocredicoop.services.ldap.domain;

public class LDAPSearchAttribute implements LDAPAttribute {

	private String id;
	private String value;
	
	protected LDAPSearchAttribute() {
		
	}
	
	protected LDAPSearchAttribute( String id, String value ) {
		this.id = id;
		this.value = value;
	}

	public String getID() {
		return id;
	}
	
	public String getValue(){
		return value;
	}
	
	/**
	 * For example, ID "uid" and value "jdoe" give "uid=jdoe". The value is inserted unchanged.
	 */
	public String makeSearchable() {
		return this.getID() + "=" + this.getValue();
	}
}
