/*
 * Concrete LDAPBaseRecord whose implicit public no-argument constructor lets
 * LDAPRecordBuilder.build create it reflectively.
 */
package coop.bancocredicoop.services.ldap.domain;

public class TestRecord extends LDAPBaseRecord {

}
