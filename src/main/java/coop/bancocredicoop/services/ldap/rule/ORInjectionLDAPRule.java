/*
 * Rejects a search value that begins or ends with (|, the opening of an LDAP OR group, by throwing
 * a ServiceException that carries the value. Null and all other values pass.
 */
package coop.bancocredicoop.services.ldap.rule;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;

public class ORInjectionLDAPRule implements LDAPRule {

    public void validate(String value) throws ServiceException {
        // For example, (|(uid=*)) and x(| are rejected, while null skips the check entirely.
        if (value != null)
            if (value.startsWith("(|") || value.endsWith("(|"))
                throw ExceptionFactory.createServiceException("La cadena tiene caracteres no permitidos")
                        .addInfo("value", value);
    }
}
