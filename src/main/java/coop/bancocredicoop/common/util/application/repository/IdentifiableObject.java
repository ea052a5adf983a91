package coop.bancocredicoop.common.util.application.repository;

import coop.bancocredicoop.common.naming.NamedObject;

import java.io.Serializable;

/**
 * Interfaz para los objetos con identificador unico.
 *
 */
public interface IdentifiableObject extends NamedObject, Serializable
{
	/**
	 * Retorna el Identificador unico de instancia de objeto.
	 *
	 * @return el identificador unico.
	 */
	public long getId();
}
