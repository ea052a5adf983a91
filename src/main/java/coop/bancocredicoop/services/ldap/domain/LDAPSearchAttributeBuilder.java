/*
 * Wraps creation of an LDAPSearchAttribute behind a static factory; build uses AssertUtils to
 * check that the ID and value are not empty before returning it.
 */
package coop.bancocredicoop.services.ldap.domain;

import coop.bancocredicoop.common.util.application.asserts.AssertUtils;

public class LDAPSearchAttributeBuilder {

	private LDAPSearchAttribute attribute;
	
	private LDAPSearchAttributeBuilder( String id, String value ) {
		attribute = new LDAPSearchAttribute( id, value );
	}
	
	public static LDAPSearchAttributeBuilder newInstance( String id, String value ) {
		return new LDAPSearchAttributeBuilder( id, value );
	}
	
	public LDAPSearchAttribute build() {
		AssertUtils.assertNotEmpty( attribute.getID() );
		AssertUtils.assertNotEmpty( attribute.getValue() );
		// Each call returns the same instance.
		return attribute;
	}
	
}
