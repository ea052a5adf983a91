/*
 * Builds an LDAPBaseRecord fluently: withAttribute calls gather attributes into one
 * LDAPBasicAttributes, withBaseRecord picks the record class, and build creates that class
 * reflectively and hands it the set. Order matters: withCaseInsensitive affects only sets created
 * after it, and the overloads taking a whole set replace everything gathered before.
 */
package coop.bancocredicoop.services.ldap.domain;

import java.util.Enumeration;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

public class LDAPRecordBuilder {
	
	private LDAPBasicAttributes baseAttributes = null;
	
	private boolean ignoreCase = false;
	
	private boolean isTransient = true;
	
	private Class ldapBaseRecordClass;
	
	private LDAPRecordBuilder() {
	}
	
	public static LDAPRecordBuilder newInstance() {
		return new LDAPRecordBuilder();
	}

	public LDAPRecordBuilder withAttribute( LDAPBasicAttributes attributes ) {
		this.baseAttributes = attributes;
		return this;
	}

	public LDAPRecordBuilder withAttribute( Attributes attributes ) {
		this.baseAttributes = createAttributes( attributes );
		return this;
	}
	
	public LDAPRecordBuilder withAttribute( String id, Object val ) {
		return this.withAttribute( new LDAPBasicAttribute( id, val, this.ignoreCase ) );
	}

	public LDAPRecordBuilder withAttribute( LDAPBasicAttribute attribute ){
		if ( baseAttributes == null ) {
			// Created with the case setting current at this moment.
			this.baseAttributes = new LDAPBasicAttributes( this.ignoreCase );
		}
		this.baseAttributes.put( attribute );
		return this;
	}
	
	public LDAPRecordBuilder withCaseInsensitive() {
		this.ignoreCase = true;
		return this;
	}
	
	public LDAPRecordBuilder withBaseRecord( Class baseClass ) {
		this.ldapBaseRecordClass = baseClass;
		return this;
	}

	public LDAPRecordBuilder isWritable(){
		this.isTransient = false;
		return this;
	}
	
	public LDAPBaseRecord build() {

		try {
			// The class must be set by withBaseRecord and be an LDAPBaseRecord subclass with a
			// no-argument constructor reachable from this package; otherwise the exception is
			// printed and build returns null.
			Object obj = this.ldapBaseRecordClass.newInstance();
			
				
			( ( LDAPBaseRecord ) obj ).setAttributes( this.baseAttributes );
			return ( LDAPBaseRecord ) obj;
		}
		catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Copies each Attribute reference into a new case-sensitive set, whatever withCaseInsensitive
	 * was set to.
	 */
	private LDAPBasicAttributes createAttributes( Attributes atributos ) {
		LDAPBasicAttributes atributosBasicos = new LDAPBasicAttributes();
		Enumeration lista = atributos.getAll();
		while ( lista.hasMoreElements() ) {
			atributosBasicos.put( ( Attribute )lista.nextElement() );
		}
		return atributosBasicos;
	}
	
	private void setAttributes( LDAPRecord record, Attributes attrs ) {
		String[] base = record.getSearchableAttributes();
		for ( int i = 0 ; i < base.length ; i++ ) {
			record.addAttribute( new LDAPBasicAttribute( base[i], attrs.get( base[i] ) ) );
		}
	}
}
