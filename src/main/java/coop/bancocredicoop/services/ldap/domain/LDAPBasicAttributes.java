/*
 * Gives the JNDI BasicAttributes set a domain type; each constructor passes straight to the
 * matching superclass constructor.
 */
package coop.bancocredicoop.services.ldap.domain;

import javax.naming.directory.BasicAttributes;

public class LDAPBasicAttributes extends BasicAttributes {

	private static final long serialVersionUID = -2996604638339044042L;

	/**
	 * This form is case-sensitive, so uid and UID are different IDs.
	 */
	public LDAPBasicAttributes() {
		super();
	}

	public LDAPBasicAttributes(boolean ignoreCase) {
		super(ignoreCase);
	}

	public LDAPBasicAttributes(String attrID, Object val) {
		super(attrID, val);
	}

	public LDAPBasicAttributes(String attrID, Object val, boolean ignoreCase) {
		super(attrID, val, ignoreCase);
	}
}
