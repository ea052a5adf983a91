/*
 * Default filter that keeps search attributes in the order they were added, plus a base, and turns
 * them into one LDAP expression that joins several attributes with AND. The builder in this
 * package fills it through addAttribute and on.
 */
package coop.bancocredicoop.services.ldap.filter;

import coop.bancocredicoop.services.ldap.domain.LDAPSearchAttribute;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class LDAPSearchFilterBase implements LDAPSearchFilter {
    private List atributos = new ArrayList();
    private String base;

    public String makeFilter() {
        StringBuffer filtro = new StringBuffer();
        for (Iterator iter = atributos.iterator(); iter.hasNext(); ) {
            LDAPSearchAttribute element = (LDAPSearchAttribute) iter.next();
            filtro.append("(").append(element.makeSearchable()).append(")");
        }
        // If makeSearchable gives a=1 and b=2, the result is (&(a=1)(b=2)). A single attribute
        // gives just (a=1), and an empty list gives an empty string.
        return atributos.size() > 1 ? "(&" + filtro + ")" : filtro.toString();
    }

    public boolean hasAttributes() { return atributos.size() > 0; }

    public void addAttribute(LDAPSearchAttribute attribute) {
        atributos.add(attribute);
    }

    public List getAttributes() {
        // Returns the internal list itself, so changes made through it alter what makeFilter
        // produces later.
        return atributos;
    }

    /**
     * The base stays null until this is called.
     */
    protected void on(String base) { this.base = base; }
    public String getBase() { return base; }


}
