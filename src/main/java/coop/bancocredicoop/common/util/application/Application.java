/*
 * Holds one process-wide IApplication that static accessors use to reach the session factory and
 * repository. A caller installs it with unsecureConfigureInstance, which overwrites any existing
 * one, or with secureConfigureInstance, which installs it only when none is set yet;
 * initializeDefault builds a default instance the second way. The static repository,
 * sessionFactory and createSession calls all read that shared instance, so a configure method must
 * run first or they throw a NullPointerException.
 */
package coop.bancocredicoop.common.util.application;

import coop.bancocredicoop.common.transactions.DummyTransactionFactory;
import coop.bancocredicoop.common.transactions.TransactionManager;
import coop.bancocredicoop.common.util.application.repository.DummyRepository;
import coop.bancocredicoop.common.util.application.repository.IRepository;
import coop.bancocredicoop.common.util.application.repository.RepositoryRegistry;
import coop.bancocredicoop.common.util.application.session.AppSession;
import coop.bancocredicoop.common.util.application.session.AppSessionFactory;

import java.security.Principal;

public class Application implements IApplication
{
    public static String PRINCIPAL = "_principal";

    private static IApplication s_instance;

    private AppSessionFactory m_sessionFactory;
    private IRepository m_repository;

    
    public static synchronized void unsecureConfigureInstance(IApplication _instance)
    {
        s_instance = _instance;
    }

    public static synchronized void secureConfigureInstance(IApplication _instance)
    {
        // Keeps the first instance set; later calls are ignored.
        if(s_instance == null)
            s_instance = _instance;
    }

    public static synchronized void initializeDefault()
    {
        Application app = new Application(new AppSessionFactory());

        // If an instance was already configured, this app is built but not installed, yet the
        // repository and transaction factory steps below still run.
        secureConfigureInstance(app);

        RepositoryRegistry repository = new RepositoryRegistry();

        // A falta de una implementacion real,
        // se registra un repositorio dummy para Object
        repository.registerRepository(Object.class, new DummyRepository());

        app.setRepository(repository);

        // Replaces the TransactionManager factory whether or not app was installed above.
        TransactionManager.getInstance().setFactory(new DummyTransactionFactory());
    }

    public static IApplication instance()
    {
        return s_instance;
    }

    public static IRepository repository()
    {
        return s_instance.getRepository();
    }

    public static AppSessionFactory sessionFactory()
    {
        return s_instance.getSessionFactory();
    }

    /**
     * Uses the installed instance's session factory to create a session for the given principal.
     */
    public static AppSession createSession(Principal _principal)
    {
        return sessionFactory().create(_principal);
    }


    protected Application() {}

    protected Application(AppSessionFactory _sessionFactory)
    {
        setSessionFactory(_sessionFactory);
    }

    public AppSessionFactory getSessionFactory()
    {
        return m_sessionFactory;
    }

    public void setSessionFactory(AppSessionFactory _sessionFactory)
    {
        m_sessionFactory = _sessionFactory;
    }
    
    public IRepository getRepository()
    {
        return m_repository;
    }

    public void setRepository(IRepository _repository)
    {
        m_repository = _repository;
    }

}
