/*
 * Lazily created singleton that looks services up by bean name in a Spring context loaded from the
 * classpath. Registering services at runtime is not supported.
 */
package coop.bancocredicoop.common.services;

import coop.bancocredicoop.common.exception.ServiceException;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Implementacion del Persistence Service Manager usando Spring   
 *
 */
public class SpringPersistenceManagerImpl implements PersistenceServiceManager
{
    private static SpringPersistenceManagerImpl instance;
    
    /**
     * This initializer runs during the private constructor, so the XML is read on the first
     * getInstance call, and a missing file fails at that point.
     */
    private ApplicationContext contexto = new ClassPathXmlApplicationContext("persistenceServiceManager.xml");


    private SpringPersistenceManagerImpl()
    {// evita instanciacion directa
    }
    public static synchronized PersistenceServiceManager getInstance()
    {
        if (instance == null)
        {
            instance = new SpringPersistenceManagerImpl();
        }
        return instance;
    }

    public Object lookupService(String serviceName)
    {
        return contexto.getBean(serviceName);
    }

    public void registerService(String serviceName, Object serviceInstance) throws ServiceException
    {        
        // Registration is always refused with an unchecked exception, so services come only from
        // the XML file.
        throw new UnsupportedOperationException("OperacionNoValida");
    }

   
}
