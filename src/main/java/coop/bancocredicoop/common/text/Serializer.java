/*
 * Converts objects to strings with getString and strings back to objects with getObject.
 */
package coop.bancocredicoop.common.text;

/**
 * Permite hacer Serialize de los demas modulos de la aplicacion sin dependencia de implementacion.
 * 
*/
public interface Serializer
{
	public String getString(Object object);

	public Object getObject(String serializedObject);
}
