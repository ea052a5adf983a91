/*
 * Lazily creates and caches a single ApplicationConf and, inside it, one ServiceManager per
 * configuration set, each built by SpringServiceManagerImpl from a list of XML resource names.
 * Every getter is synchronized, so concurrent first calls build each manager only once and later
 * calls return the cached one. Most sets load serviceManager.xml together with a module-specific
 * file; getServiceManager uses the factory's no-argument form and getDaoServiceManager loads only
 * daoServiceManager.xml. The persistence manager can also be injected through its setter, which
 * replaces any cached one.
 */
package coop.bancocredicoop.common.util.application;

import coop.bancocredicoop.common.services.PersistenceServiceManager;
import coop.bancocredicoop.common.services.ServiceManager;
import coop.bancocredicoop.common.services.SpringServiceManagerImpl;

public class ApplicationConf {
	private static ApplicationConf instance;
	private ServiceManager serviceManager;
	private ServiceManager domainServiceManager;
	private ServiceManager cobranzasServiceManager;
	private ServiceManager persistenceServiceManager;
	private ServiceManager daoServiceManager;
	private ServiceManager cotizadorServiceManager;
	private ServiceManager paymentProvidersCheckManager;

	/**
	 * Private so instances come only from getInstance.
	 */
	private ApplicationConf() {

	}

	/**
	 * Synchronized on the class so only one instance is ever created.
	 */
	public static synchronized ApplicationConf getInstance() {
		if (instance == null) {
			instance = new ApplicationConf();
		}
		return instance;
	}

	public synchronized ServiceManager getServiceManager() {
		if (serviceManager == null) {
			serviceManager = SpringServiceManagerImpl.newInstance();
		}
		return serviceManager;
	}

	public synchronized ServiceManager getDomainServiceManager() {
		if (domainServiceManager == null) {
			domainServiceManager = SpringServiceManagerImpl.newInstance(new String[] {
					"serviceManager.xml", "domainServiceManager.xml" });
		}
		return domainServiceManager;
	}

	public synchronized ServiceManager getPersistenceServiceManager() {
		if (persistenceServiceManager == null) {
			persistenceServiceManager = SpringServiceManagerImpl
					.newInstance(new String[] { "serviceManager.xml",
							"persistenceServiceManager.xml" });
		}
		return persistenceServiceManager;
	}

    public synchronized ServiceManager getCobranzasServiceManager()
    {
        if(cobranzasServiceManager == null) {
            cobranzasServiceManager = SpringServiceManagerImpl.newInstance(new String[]{"serviceManager.xml", "cobranzasServiceManager.xml"});
       	}
        return cobranzasServiceManager;
    }
	
	/**
	 * An instance set here is returned by getPersistenceServiceManager instead of one built from
	 * XML; passing null makes the next get build it again.
	 */
	public synchronized void setPersistenceServiceManager(PersistenceServiceManager persistenceServiceManager) {
		this.persistenceServiceManager = persistenceServiceManager;
	}

	public synchronized ServiceManager getDaoServiceManager() {
		if (daoServiceManager == null) {
			daoServiceManager = SpringServiceManagerImpl
					.newInstance(new String[] { "daoServiceManager.xml" });
		}
		return daoServiceManager;
	}

	public synchronized ServiceManager getCotizadorServiceManager()
	{
		if(cotizadorServiceManager == null)
			cotizadorServiceManager = SpringServiceManagerImpl.newInstance(new String[]{"serviceManager.xml", "cotizadorServiceManager.xml"});
		return cotizadorServiceManager;
	}

	public synchronized ServiceManager getPaymentProvidersCheckServiceManager()
	{
		if(paymentProvidersCheckManager == null)
			paymentProvidersCheckManager = SpringServiceManagerImpl.newInstance(new String[]{"serviceManager.xml", "paymentProvidersCheckManager.xml"});
		return paymentProvidersCheckManager;
	}

}
