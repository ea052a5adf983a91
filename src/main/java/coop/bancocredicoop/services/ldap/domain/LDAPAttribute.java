/*
 * Names the LDAP attribute IDs used across the domain as string constants, inherited by every
 * implementing type; LDAPBaseRecord searches by uid, sn, cn and objectClass and reads uid, cn and
 * sn through them.
 */
package coop.bancocredicoop.services.ldap.domain;

public interface LDAPAttribute {

	public static final String DISTINGUISHED_NAME = "dn";
	public static final String SUR_NAME = "sn";
	public static final String CANONICAL_NAME = "cn";
	public static final String ORGANIZATION_UNIT = "ou";
	public static final String USER_ID = "uid";
	/**
	 * Spelled in lower case; a default LDAPBasicAttributes matches IDs case-sensitively, so
	 * lookups hit only this exact spelling.
	 */
	public static final String MEMBER_OF = "memberof";
	public static final String DEPARTMENT = "department";
	public static final String OBJECT_CLASS = "objectClass";
	public static final String PHONE_NUMBER = "telephoneNumber";
	public static final String USER_PASSWORD = "userpassword";
	public static final String LAST_USER_PASSWORD = "lastPasswords";
	public static final String UPDATE_PASSWORD_DATE = "lastModificationPassword";
}
