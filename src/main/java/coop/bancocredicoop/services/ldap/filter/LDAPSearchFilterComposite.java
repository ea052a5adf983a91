/*
 * Filter whose expression is a string grown one step at a time. addAttribute appends a
 * parenthesized attribute, while and and or wrap the new attribute together with everything built
 * so far in an AND or OR group.
 */
package coop.bancocredicoop.services.ldap.filter;

import coop.bancocredicoop.services.ldap.domain.LDAPSearchAttribute;

class LDAPSearchFilterComposite extends LDAPSearchFilterBase implements LDAPSearchFilter {

	   // un simple string no mas pero con el formato de expresion
	   // logica LDAP
	   private String filter = "";

	    public void addAttribute(LDAPSearchAttribute attribute) {
	        // This is plain concatenation, so two calls give (a)(b) with no operator around them.
	        filter += makeAttribute(attribute);
	        // Also stores the attribute in the inherited list, which hasAttributes and
	        // getAttributes read; and and or do not store theirs there.
	        super.addAttribute(attribute);
	    }

	    public void and(LDAPSearchAttribute attribute) {
	        // The new attribute comes first: with filter (a), and(b) yields (& (b)(a)), with a
	        // space after the operator.
	        this.filter = "(& " + makeAttribute(attribute) + filter + ")";
	    }

	    public void or(LDAPSearchAttribute attribute) {
            this.filter = "(| " + makeAttribute(attribute) + filter + ")";
        }

	    private String makeAttribute(LDAPSearchAttribute attribute) {
	        return "(" + attribute.makeSearchable() + ")";
	    }

	    public String makeFilter() {
	    	return filter;
	    }
}
