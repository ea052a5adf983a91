/*
 * Builds an entry's name as uid=<record UID>,<service base>, for example uid=user1,ou=people.
 */
package coop.bancocredicoop.services.ldap;

import coop.bancocredicoop.services.ldap.domain.LDAPRecord;

public class LDAPIdentifier {

    public String makeIdentifier( LDAPRecord record, LDAPService service) {
        return "uid="+record.getUID() + "," + service.getBase();
    }

}
