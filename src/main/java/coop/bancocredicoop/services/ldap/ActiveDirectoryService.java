/*
 * Marks the Active Directory flavour of the LDAP service contract, adding nothing.
 */
package coop.bancocredicoop.services.ldap;

public interface ActiveDirectoryService extends LDAPService {

}
