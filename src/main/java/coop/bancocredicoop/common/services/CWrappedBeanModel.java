/*
 * Wraps an arbitrary bean so its properties can be read and written by name through IModel, using
 * Commons BeanUtils. Reads go through PropertyUtils without type conversion, and getObject returns
 * the wrapped bean.
 */
package coop.bancocredicoop.common.services;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

public class CWrappedBeanModel implements IModel
{
    private Object mBean;

    public CWrappedBeanModel(Object bean)
    {
        this.mBean = bean;
    }

    
    
    public void setValue(String propertyName, Object value) throws Exception
    {
        try
        {
            PropertyUtils.setProperty(mBean, propertyName, value);

        } catch (Exception e)
        {
            try
            {
                // copyProperty converts types, so a String "5" can be stored into an int property.
                // If this also fails, the first exception, the one from setProperty, is rethrown.
                BeanUtils.copyProperty(mBean, propertyName, value);
            } 
            catch (Exception ex)
            {
                throw e;
            }
        }
    }
    
    
    


    public Object getValue(String propertyName) throws Exception
    {
    	return PropertyUtils.getProperty(mBean,propertyName);    	
    }


    public Object getObject()
    {
    	return mBean;
    }
    
    
}
