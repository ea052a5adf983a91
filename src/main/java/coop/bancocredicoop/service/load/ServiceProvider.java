/*
 * Singleton front end that looks up services by name in a shared SpringServiceManagerImpl. It
 * creates that manager on first use and turns lookup failures into ServiceExceptions.
 */
package coop.bancocredicoop.service.load;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.common.services.SpringServiceManagerImpl;

/**
 * The services of the application, found by name (or by class, under the class's name) in the
 * SpringServiceManagerImpl that serviceManager.xml describes, made on the first call and kept as
 * SpringServiceManagerImpl's instance.
 */
public class ServiceProvider {

	private static final ServiceProvider instance = new ServiceProvider();

	private ServiceProvider() {
	}

	public static ServiceProvider getInstance() {
		return instance;
	}

	public Object lookupService(String serviceName) throws ServiceException {
		try {
			return manager().lookupService(serviceName);
		} catch (RuntimeException e) {
			// Only RuntimeExceptions are wrapped; the message names the missing service and keeps
			// the original as the cause.
			throw ExceptionFactory.createServiceException("El servicio no esta registrado: " + serviceName, e);
		}
	}

	public Object lookupService(Class serviceClass) throws ServiceException {
		// Looks up by the fully qualified class name, so a class a.b.Foo is found under "a.b.Foo".
		return lookupService(serviceClass.getName());
	}

	/**
	 * Static synchronized, so two threads cannot both find no instance and each create a manager.
	 */
	private static synchronized SpringServiceManagerImpl manager() {
		if (SpringServiceManagerImpl.getInstance() == null) {
			SpringServiceManagerImpl.setInstance((SpringServiceManagerImpl) SpringServiceManagerImpl.newInstance());
		}
		return SpringServiceManagerImpl.getInstance();
	}
}
