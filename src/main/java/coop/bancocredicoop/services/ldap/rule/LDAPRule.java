/*
 * A check applied to one search value: returning normally accepts it, and throwing
 * ServiceException rejects it.
 */
package coop.bancocredicoop.services.ldap.rule;

import coop.bancocredicoop.common.exception.ServiceException;

public interface LDAPRule {
    public void validate(String value) throws ServiceException;
}
