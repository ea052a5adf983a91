/*
 * Fluent builder for composite filters. withAttribute seeds the expression and marks the builder
 * as initialized; after that, and and or wrap the expression in further logical groups. The call
 * order decides the nesting, because each and or or encloses everything built before it. build
 * hands back the single composite this builder holds.
 */
package coop.bancocredicoop.services.ldap.filter;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.services.ldap.domain.LDAPSearchAttribute;
import coop.bancocredicoop.services.ldap.domain.LDAPSearchAttributeBuilder;

public class LDAPSearchFilterCompositeBuilder {
    private LDAPSearchFilterComposite filtro = new LDAPSearchFilterComposite();

    /**
     * Only withAttribute sets this flag; and and or check it, so an expression can never start
     * with an operator.
     */
    private boolean initialized = false;

    public static LDAPSearchFilterCompositeBuilder newInstance() {
        return new LDAPSearchFilterCompositeBuilder();
    }

    /**
     * Agrega el atributo para la busqueda
     * Es <b>OBLIGATORIO</b> usar este metodo para iniciar la busqueda
     * @param attribute
     * @return
     */
    public LDAPSearchFilterCompositeBuilder withAttribute(LDAPSearchAttribute attribute) {
        filtro.addAttribute(attribute);
        initialized = true;
        return this;
    }

	/**
	 * idem
	 * @param key
	 * @param value
	 * @return
	 */
    public LDAPSearchFilterCompositeBuilder withAttribute(String key, String value) {
        // Builds the attribute from key and value through LDAPSearchAttributeBuilder, then adds it
        // the same way as the other overload.
        filtro.addAttribute(
                LDAPSearchAttributeBuilder
                .newInstance(key, value)
        		.build());
        initialized = true;
        return this;
    }

	/**
	 * representa el operador logico AND
	 * @return Builder con el filtro indicado
	 */
    public LDAPSearchFilterCompositeBuilder and(LDAPSearchAttribute attribute) {
    	checkInicialized();
    	// Example: withAttribute(a).and(b).or(c) gives (| (c)(& (b)(a))), where (a), (b) and (c)
    	// are the parenthesized makeSearchable text of each attribute.
    	filtro.and(attribute);
    	return this;
    }

    /**
     * representa el operador logico OR
     * @return Builder con el filtro indicado
     */

    public LDAPSearchFilterCompositeBuilder or(LDAPSearchAttribute attribute) {
    	checkInicialized();
    	filtro.or(attribute);
    	return this;
    }

    private void checkInicialized() {
    	if (!initialized)
    		throw ExceptionFactory.createProgramException("Imposible construir un filtro comenzando por una composicion con AND u OR");
    }

    public LDAPSearchFilter build() {
        // Counts only attributes added through withAttribute, because the composite's and and or
        // leave the list untouched.
        if (!filtro.hasAttributes())
        	throw ExceptionFactory.createProgramException("No se puede construir un filtro sin ningun atributo de busqueda");
        return filtro;
    }
}
