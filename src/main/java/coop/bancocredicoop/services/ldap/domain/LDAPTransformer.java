/*
 * Maps an attribute set to the set to use instead; an implementation may return its input.
 */
package coop.bancocredicoop.services.ldap.domain;

import javax.naming.NamingException;

public interface LDAPTransformer {

	public LDAPBasicAttributes transform( LDAPBasicAttributes attributes ) throws NamingException;
}
