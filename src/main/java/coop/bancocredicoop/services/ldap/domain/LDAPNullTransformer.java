/*
 * Returns the very same set it receives, null included, for callers that need an LDAPTransformer
 * without any rewriting.
 */
package coop.bancocredicoop.services.ldap.domain;

import javax.naming.NamingException;

public class LDAPNullTransformer implements LDAPTransformer {

	public LDAPBasicAttributes transform(LDAPBasicAttributes atributos) throws NamingException {
		return atributos;
	}

}
