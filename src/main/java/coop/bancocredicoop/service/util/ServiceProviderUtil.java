/*
 * Looks up services in the ServiceProvider singleton by class or id. It turns the checked
 * ServiceException into an unchecked program exception that names the id.
 */
package coop.bancocredicoop.service.util;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.service.load.ServiceProvider;

public class ServiceProviderUtil {
    private ServiceProviderUtil() {

    }

    /**
     * Uses the class's fully qualified name as the id.
     */
    public static Object safeLookupService(Class serviceManager) {
        return safeLookupService(serviceManager.getName());
    }

    public static Object safeLookupService(String id) {
        try {
            return ServiceProvider.getInstance().lookupService(id);
        } catch (ServiceException e) {
            throw ExceptionFactory.createProgramException("No existe el objeto tipo " + id + " en la configuración del xml", e);
        }
    }

}
