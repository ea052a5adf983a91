/*
 * Contract for an LDAP search filter: makeFilter gives the filter expression, getBase gives the
 * subtree to search in, and getAttributes gives the attribute objects the filter was built from.
 */
package coop.bancocredicoop.services.ldap.filter;

import java.util.List;

public interface LDAPSearchFilter {
	/**
	 * Devuelve el formato del filtro a aplicar en forma de  cadena
	 * @return cadena con el filtro en formato LDAP
	 */
	public String makeFilter();
    /**
     * Subarbol en el cual hay que aplicar el filtro
     * @return cadena con el subarbol (base) a aplicar
     */
	public String getBase();

	/**
	 * Devuelve los atributos adicionales que utiliza el filtro
	 * @return una lista (<code>List</code>) con los atributos que lo componen
	 */
	public List getAttributes();
}
