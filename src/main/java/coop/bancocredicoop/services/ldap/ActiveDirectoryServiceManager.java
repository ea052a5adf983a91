/*
 * Reuses the LDAP service manager unchanged as the Active Directory implementation.
 */
package coop.bancocredicoop.services.ldap;

public class ActiveDirectoryServiceManager extends LDAPServiceManager implements ActiveDirectoryService {

}
