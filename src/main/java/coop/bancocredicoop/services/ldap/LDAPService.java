/*
 * Declares the directory operations callers use: binding with stored or given credentials,
 * filtered searches returning record lists, creating, replacing and deleting entries, per-line
 * file commands, password changes and reading a single attribute value. Which entry each operation
 * targets, and when a connection opens, is left to implementations.
 */
package coop.bancocredicoop.services.ldap;

import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.services.ldap.domain.LDAPBasicAttributes;
import coop.bancocredicoop.services.ldap.domain.LDAPRecord;
import coop.bancocredicoop.services.ldap.filter.LDAPSearchFilter;

import java.util.List;

public interface LDAPService {

    boolean login() throws ServiceException;

    boolean login(String username, String password) throws ServiceException;

    List findByFilter( LDAPSearchFilter filter) throws ServiceException;

    String getBase();

    boolean save( LDAPRecord record) throws ServiceException;

    boolean delete( LDAPRecord record) throws ServiceException;

    boolean update( LDAPRecord record, LDAPBasicAttributes newAttributes) throws ServiceException;

    void doCommandByFile( String filePath, LDAPCommand command) throws ServiceException;

    void changePassword( String userCanonicalName, String newPassword, String base) throws ServiceException;

    String getAttributeValue(String attributeName) throws ServiceException;

    boolean logout() throws ServiceException;
}
