/*
 * Fluent builder for the default filter. on and withAttribute fill a single LDAPSearchFilterBase,
 * and build returns that object only if at least one attribute was added. Attributes end up joined
 * with AND, in the order of the withAttribute calls.
 */
package coop.bancocredicoop.services.ldap.filter;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.services.ldap.domain.LDAPSearchAttribute;
import coop.bancocredicoop.services.ldap.domain.LDAPSearchAttributeBuilder;

public class LDAPSearchFilterBuilder {
    /**
     * Each builder holds one filter, and build returns this same object, so later calls on the
     * builder still change a filter that has already been handed out.
     */
    private LDAPSearchFilterBase filtro = new LDAPSearchFilterBase();

    public static LDAPSearchFilterBuilder newInstance() {
        return new LDAPSearchFilterBuilder();
    }

    public LDAPSearchFilterBuilder on(String base) {
        filtro.on(base);
        return this;
    }

    /**
     * Agrega el atributo para la busqueda
     * Es <b>OBLIGATORIO</b> usar este metodo para iniciar la busqueda
     * @param attribute
     * @return
     */
    public LDAPSearchFilterBuilder withAttribute(LDAPSearchAttribute attribute) {
        filtro.addAttribute(attribute);
        return this;
    }

	/**
	 * idem
	 * @param key
	 * @param value
	 * @return
	 */
    public LDAPSearchFilterBuilder withAttribute(String key, String value) {
        // Turns key and value into an attribute through LDAPSearchAttributeBuilder, then adds it
        // the same way as the other overload.
        filtro.addAttribute(
                LDAPSearchAttributeBuilder
                .newInstance(key, value)
        		.build());
        return this;
    }

    public LDAPSearchFilter build() {
        // With no attributes, makeFilter would return an empty string, so building is refused with
        // a program exception.
        if (!filtro.hasAttributes())
        	throw ExceptionFactory.createProgramException("No se puede construir un filtro sin ningun atributo de busqueda");
        return filtro;
    }
}
