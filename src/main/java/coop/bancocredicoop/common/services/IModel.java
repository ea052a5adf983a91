/*
 * Contract for reading and writing named properties and for getting the underlying object.
 */
package coop.bancocredicoop.common.services;

public interface IModel
{
    public void setValue(String propertyName, Object value) throws Exception;

    public Object getValue(String propertyName) throws Exception;
    
    public Object getObject();

}
