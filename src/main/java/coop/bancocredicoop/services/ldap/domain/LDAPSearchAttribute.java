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
	 * For example, ID "uid" and value "jdoe" give "uid=jdoe". The value's \, *, (, ) and NUL are
	 * escaped (RFC 4515), so it is matched as written.
	 */
	public String makeSearchable() {
		StringBuffer value = new StringBuffer();
		for ( char c : this.getValue().toCharArray() ) {
			if ( "\\*()\0".indexOf( c ) >= 0 ) value.append( String.format( "\\%02x", (int) c ) );
			else value.append( c );
		}
		return this.getID() + "=" + value;
	}
}
