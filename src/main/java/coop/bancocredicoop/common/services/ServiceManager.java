package coop.bancocredicoop.common.services;

import coop.bancocredicoop.common.exception.ServiceException;

/**
 * Interface implementada por cualquier forma de registrar servicios
 *
 */
public interface ServiceManager
{
    public Object lookupService(String serviceName);    
    /**
     * The Spring implementations shown reject this with UnsupportedOperationException.
     */
    public void registerService(String serviceName, Object serviceInstance) throws ServiceException;
}
