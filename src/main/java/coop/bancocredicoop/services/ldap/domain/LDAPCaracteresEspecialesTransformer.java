/*
 * Copies an attribute set, passing every string value through StringUtils.sacarAcentos and then
 * StringUtils.sacarEnies. The input set is not modified; rewritten attributes go into a new set.
 */
package coop.bancocredicoop.services.ldap.domain;

import coop.bancocredicoop.common.text.StringUtils;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LDAPCaracteresEspecialesTransformer implements LDAPTransformer {
	
	private static Logger logger = LoggerFactory.getLogger( LDAPCaracteresEspecialesTransformer.class ); 

	public LDAPBasicAttributes transform(LDAPBasicAttributes atributos) throws NamingException {
		LDAPBasicAttributes otros = new LDAPBasicAttributes();
		// A null input gives a null result rather than an empty set.
		if ( atributos == null ) {
			logger.debug( "Los atributos a actualizar son nulos" );
			return null;
		}
		logger.debug( "Se estan actualizando [" + atributos.size() + "]" );
		NamingEnumeration na = atributos.getAll();
		while( na.hasMoreElements() ) {
			Attribute atributo = ( Attribute ) na.nextElement();
			NamingEnumeration ne = atributo.getAll();
			Attribute atributoActualizado = null;
			try {
				while( ne.hasMoreElements() ) {
					// A value that is not a String raises ClassCastException, which the catch
					// below logs without rethrowing.
					String oldValue = ( String ) ne.next();
					String value = StringUtils.sacarEnies( StringUtils.sacarAcentos( oldValue ));
					logger.debug( "Actualizando el atributo [" + oldValue + "]->[" + value + "]" );
					// Created on the first value only, so an attribute with no values leaves this
					// null and is copied unchanged below.
					if ( atributoActualizado == null ) atributoActualizado = new LDAPBasicAttribute( atributo.getID() );
					atributoActualizado.add( value );
				}
			}
			catch( Exception e ) {
				logger.error( "El atributo no pudo ser actualizado " + atributo.getID() );
			}
			// Falls back to the original attribute when nothing was rewritten, for example when it
			// has no values.
			if ( atributoActualizado != null ) {
				otros.put( atributoActualizado );
			}
			else {
				otros.put( atributo );
			}
		}
		return otros;
	}
}
