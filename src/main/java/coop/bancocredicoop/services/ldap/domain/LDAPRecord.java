/*
 * Contract for a directory record: attribute IDs to search by, adding and reading attributes, the
 * full set to persist, and cn, sn and uid shortcuts.
 */
package coop.bancocredicoop.services.ldap.domain;

public interface LDAPRecord {
	
	public String[] getSearchableAttributes();
	
	public void addAttribute( LDAPBasicAttribute atributo );
	
	public LDAPBasicAttribute getAttribute( String atributo );

	public LDAPBasicAttributes getPersistibleAttributes();
	
	public String getCanonicalName();
	
	public String getSurName();

	public String getUID();
}
