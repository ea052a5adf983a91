package com.dorberio.common.reflect;

import java.lang.reflect.Field;

/**
 * Interface de Security Field Interceptor para el uso de "class enhancing".
 */
public interface SecurityFieldInterceptor {

	/**
	 * Determina sí el field en particular es accesible o no.
	 * 
	 * @param field el campo que se quiere saber si es accesible o no.
	 * @return <code>true</code> sí el campo es accesible, caso contrario
	 *         <code>false</code>.
	 */
	public boolean isFieldAccesible(Field field);

	/**
	 * Retorna el identificador del contexto de seguridad.
	 * 
	 * @return Un objeto que contiene el identificador.
	 */
	public Object getIdentifier();
}
