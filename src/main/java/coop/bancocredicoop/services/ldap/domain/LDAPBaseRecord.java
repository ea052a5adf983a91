/*
 * Wraps an LDAPBasicAttributes set as a directory record and reads values out of it. The set
 * arrives through a constructor or setAttributes, which LDAPRecordBuilder calls after creating the
 * record reflectively, or is created lazily by addAttribute. getAttribute copies each stored
 * Attribute into a new LDAPBasicAttribute, and the cn, sn and uid getters read their values
 * through it or directly from the set.
 */
package coop.bancocredicoop.services.ldap.domain;

import coop.bancocredicoop.common.exception.ExceptionFactory;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

public class LDAPBaseRecord implements LDAPRecord {
	
	/**
	 * Null until a constructor, setAttributes or the first addAttribute sets it; getUID handles
	 * null, but getAttribute, removeAttribute and the cn and sn getters throw NullPointerException
	 * on it.
	 */
	private LDAPBasicAttributes persistents;
	
	protected LDAPBaseRecord( LDAPBasicAttributes atributos ) {
		persistents = atributos;
	}
	
	protected LDAPBaseRecord() {
		
	}
	
	protected void setAttributes( LDAPBasicAttributes atributos ) {
		persistents = atributos;
	}

	@Override
	public String[] getSearchableAttributes() {
		return new String[]{ LDAPAttribute.USER_ID, LDAPAttribute.SUR_NAME, LDAPAttribute.CANONICAL_NAME, LDAPAttribute.OBJECT_CLASS };
	}
	
	@Override
	public String getCanonicalName(){
		// Throws NullPointerException when the record has no cn, because getAttribute returns null
		// for a missing attribute; getSurName behaves the same for sn.
		return this.getAttribute( LDAPAttribute.CANONICAL_NAME ).getValue().toString();
	}
	
	public String getSurName(){
		return this.getAttribute( LDAPAttribute.SUR_NAME).getValue().toString();
	}
	
	@Override
	public LDAPBasicAttribute getAttribute( String attributeName ) {
		try {
			Attribute atributo = persistents.get( attributeName );
			if ( atributo == null ) {
				return null;
			}
			else {
				// A single-valued attribute is rebuilt from its one value; the returned object is
				// new, so adding values to it leaves the stored set unchanged.
				return ( atributo.size() > 1 )
					? new LDAPBasicAttribute( atributo.getID(), atributo.getAll() )
					: new LDAPBasicAttribute( atributo.getID(), atributo.get() );
			}
		}
		catch( NamingException exception ) {
			// NamingException from reading the values becomes a program exception that carries the
			// requested attribute name.
			throw ExceptionFactory
				.createProgramException( "No se puede obtener el atributo que se pide" )
				.addInfo( "atributo ", attributeName );
		}
	}
	
	/**
	 * A record with no attribute set, or no uid attribute, yields an empty string.
	 */
	@Override
	public String getUID() {
		if ( persistents != null && persistents.get( LDAPAttribute.USER_ID ) != null ) {
			try {
				// Attribute.get returns one value, so a multi-valued uid yields only that first
				// entry.
				return persistents.get( LDAPAttribute.USER_ID ).get().toString();
			}
			catch( NamingException exception ) {
				throw ExceptionFactory
					.createProgramException( "No se puede obtener el dato requerido utilizando el atributo uid" )
					.addInfo( "Exception", exception );
			}
		}
		else {
			return "";
		}
	}
	
	public void removeAttribute( String atributo ) {
		persistents.remove( atributo );
	}
	
	@Override
	public void addAttribute( LDAPBasicAttribute atributo ) {
		// Lazily creates a case-sensitive set; put replaces any stored attribute with the same ID.
		if ( persistents == null ) {
			persistents = new LDAPBasicAttributes();
		}
		persistents.put( atributo );
	}

	@Override
	public LDAPBasicAttributes getPersistibleAttributes() {
		return persistents;
	}
}
