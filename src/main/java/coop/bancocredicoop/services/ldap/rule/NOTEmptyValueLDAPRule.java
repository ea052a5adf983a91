/*
 * Accepts only a non-null value of at least one character; null or an empty string raises a
 * ServiceException with the value attached.
 */
package coop.bancocredicoop.services.ldap.rule;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;

public class NOTEmptyValueLDAPRule implements LDAPRule {

    public void validate(String value) throws ServiceException {
        // Example: "x" returns at once, while both "" and null reach the throw below.
        if (
                (value != null)
                && (value == null || value.length() > 0) ) {
            return;
        } else {
            throw ExceptionFactory.createServiceException("El valor de busqueda es vacio ")
                .addInfo("valor: ", value);
        }
    }
}
