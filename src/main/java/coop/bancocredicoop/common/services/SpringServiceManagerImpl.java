/*
 * Builds Spring-backed service managers from one or more classpath XML files. Each newInstance
 * call creates a new context, and the single-file and no-argument forms forward to the array form.
 * Lookups turn a missing bean into a program exception that names the service, and registration is
 * always refused. The static instance field is separate from newInstance: it is set only through
 * setInstance.
 */
package coop.bancocredicoop.common.services;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Implementacion del Service Manager usando Spring   
 *
 */
public class SpringServiceManagerImpl implements ServiceManager
{
    private static SpringServiceManagerImpl instance;
    
    private ApplicationContext contexto;


    private SpringServiceManagerImpl(String [] serviceManagerFileName)
    {// evita instanciacion directa
    	this.contexto = new ClassPathXmlApplicationContext(serviceManagerFileName);    	
    }

    public static ServiceManager newInstance()
    {
    	return newInstance("serviceManager.xml"); //por default
    }

    public static ServiceManager newInstance(String serviceManagerFileName)
    {
    	return newInstance(new String[]{serviceManagerFileName});    	
    }
    
    /**
     * Any failure while loading the context is turned into a program exception. It lists the
     * requested files and carries the original exception.
     */
    public static synchronized ServiceManager newInstance(String [] serviceManagerFileName)
    {
    	try{
			return new SpringServiceManagerImpl(serviceManagerFileName);    	    	    		
    	}catch (Exception e)
    	{
    		throw ExceptionFactory.createProgramException("No se pudo cargar el Service Manager deseado").
    			addInfo("descriptores de servicios a cargar ",arrayToString(serviceManagerFileName)).
    			addInfo("Exception: ",e);
    	}
    }
    
    private static String arrayToString(Object[] array)
    {
    	StringBuffer buffer = new StringBuffer();
    	for (int i=0; i<array.length;i++){
    		// Each file name goes on its own indented line, which makes the error detail readable.
    		buffer.append("\r\t ").append(array[i]).append(" \n");
    	}
    	return buffer.toString();    	
    }
    
    
    public Object lookupService(String serviceName)
    {
    	try{
    		return contexto.getBean(serviceName);    		
    	}
    	catch (org.springframework.beans.factory.NoSuchBeanDefinitionException e)
    	{
    		// Only a missing bean definition is translated here; any other failure from getBean
    		// propagates unchanged.
    		throw ExceptionFactory.createProgramException("El servicio no esta registrado").addInfo("servicio",serviceName);
    	}
    }

    public void registerService(String serviceName, Object serviceInstance) throws ServiceException
    {        
        throw new UnsupportedOperationException("OperacionNoValida");
    }

	/**
	 * Returns null until setInstance has been called, because newInstance never assigns this
	 * field.
	 */
	public static SpringServiceManagerImpl getInstance() {
		return instance;
	}

	public static void setInstance(SpringServiceManagerImpl instance) {
		SpringServiceManagerImpl.instance = instance;
	}
}
