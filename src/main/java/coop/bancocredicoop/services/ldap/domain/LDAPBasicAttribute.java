/*
 * Extends the JNDI BasicAttribute with the same four constructors plus getValue, which wraps the
 * first value in a Valuable.
 */
package coop.bancocredicoop.services.ldap.domain;

import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;

public class LDAPBasicAttribute extends BasicAttribute {
	private static final long serialVersionUID = 2089455153054021377L;

	public LDAPBasicAttribute(String attrID) {
		super(attrID);
	}

	public LDAPBasicAttribute(String attrID, boolean ordered) {
		super(attrID, ordered);
	}

	public LDAPBasicAttribute(String attrID, Object val) {
		super(attrID, val);
	}

	public LDAPBasicAttribute(String attrID, Object val, boolean ordered) {
		super(attrID, val, ordered);
	}
	
	public Valuable getValue(){
		try {
			Object obj = this.get();
			return new LDAPValue(obj);
		} catch (NamingException e) {
			e.printStackTrace();
			// When reading the value throws NamingException, the stack trace is printed and a
			// NullLDAPValue is returned instead of propagating the error.
			return new NullLDAPValue();
		}
	}

}
