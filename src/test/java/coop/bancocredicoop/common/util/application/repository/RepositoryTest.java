/*
 * Checks how repository calls reach the repository registered for the object's class or its
 * nearest ancestor, and how each call gets a business transaction. The registry opens and closes a
 * transaction around a call when none is open, and joins the open one otherwise. setUp and
 * tearDown save and restore the application instance, the transaction factory and the context
 * parameters, so each test leaves shared state as it found it.
 */
package coop.bancocredicoop.common.util.application.repository;

import static org.junit.Assert.*;

import coop.bancocredicoop.common.collections.FailedLookupException;
import coop.bancocredicoop.common.context.Context;
import coop.bancocredicoop.common.exception.ProgramException;
import coop.bancocredicoop.common.transactions.BusinessTransaction;
import coop.bancocredicoop.common.transactions.BusinessTransactionFactory;
import coop.bancocredicoop.common.transactions.TransactionManager;
import coop.bancocredicoop.common.util.application.Application;
import coop.bancocredicoop.common.util.application.IApplication;
import coop.bancocredicoop.common.util.application.session.AppSession;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RepositoryTest {

	private IApplication previousApp;
	private BusinessTransactionFactory previousFactory;
	private final List<Object> stored = new ArrayList<>();

	/** Records what it stores with the transaction current at that moment. */
	private final IRepository recorder = new RepositoryDecorator(new DummyRepository()) {
		// Adds two entries per call, the object and the transaction live at that moment, so tests
		// read the odd index to see which transaction the call ran in.
		public void store(Object object) {
			stored.add(object);
			stored.add(BusinessTransaction.current());
		}
	};

	@Before
	public void setUp() {
		previousApp = Application.instance();
		previousFactory = TransactionManager.getInstance().getFactory();
		// Starts every test with no application configured, so only what the test itself sets up
		// takes part.
		Application.unsecureConfigureInstance(null);
	}

	@After
	public void tearDown() {
		Context context = Context.getCurrentContext();
		context.removeParameter(Application.PRINCIPAL);
		context.removeParameter(AppSession.APP_SESSION);
		// Drops any transaction a failing test left in the context, so it cannot leak into the
		// next test.
		context.removeParameter("context.transaction");
		Application.unsecureConfigureInstance(previousApp);
		TransactionManager.getInstance().setFactory(previousFactory);
	}

	@Test
	public void theContextsSessionRoutesEachCallByClassInsideItsOwnTransaction() {
		Application.initializeDefault();
		Principal juan = () -> "juan";
		Context.getCurrentContext().setParameter(Application.PRINCIPAL, juan);
		((RepositoryRegistry) Application.repository()).registerRepository(Number.class, recorder);

		assertSame(juan, AppSession.current().getPrincipal());
		assertSame(AppSession.current(), AppSession.current());
		// Integer reaches the recorder through its superclass Number, while the String goes
		// elsewhere, which is why the recorder ends with two entries rather than four.
		Repository.store(Integer.valueOf(7));
		Repository.store("to the dummy");
		assertEquals(Integer.valueOf(7), stored.get(0));
		// A non-null entry shows a transaction was open during the store, and the null check at
		// the end shows the registry closed it afterward.
		assertNotNull(stored.get(1));
		assertEquals(2, stored.size());
		// The default repository answers an empty selection and a null retrieval.
		assertTrue(Repository.select(String.class, Map.of("a", 1)).isEmpty());
		assertNull(Repository.retrieve(new Query(Integer.class, "from Numero")));
		assertNull(BusinessTransaction.current());
	}

	@Test
	public void aCallInsideAnOpenTransactionJoinsIt() {
		RepositoryRegistry registry = new RepositoryRegistry();
		registry.registerRepository(Object.class, recorder);
		// begin opens a transaction that the following store joins instead of opening one of its
		// own.
		registry.begin();
		BusinessTransaction open = BusinessTransaction.current();
		registry.store("x");
		assertSame(open, stored.get(1));
		assertSame(open, BusinessTransaction.current());
		registry.commit();
		assertNull(BusinessTransaction.current());
		// After commit nothing is open, and this rollback must still run without throwing.
		registry.rollback();
	}

	@Test
	public void aFailureRollsBackTheTransactionTheRegistryOpened() {
		RepositoryRegistry registry = new RepositoryRegistry();
		registry.registerRepository(Object.class, new DummyRepository() {
			public void remove(Object object) {
				throw new IllegalStateException("no");
			}
		});
		// The repository's own exception comes back wrapped, as the cause of a ProgramException.
		ProgramException e = assertThrows(ProgramException.class, () -> registry.remove("x"));
		assertTrue(e.getCause() instanceof IllegalStateException);
		// The transaction the registry opened for the failed call has been rolled back and
		// cleared.
		assertNull(BusinessTransaction.current());
	}

	@Test
	public void aClassWithNoRepositoryInItsHierarchyFails() {
		RepositoryRegistry registry = new RepositoryRegistry();
		registry.registerRepository(Number.class, recorder);
		// Only Number is registered, so String's hierarchy finds nothing. The lookup fails and
		// leaves no transaction open.
		assertThrows(FailedLookupException.class, () -> registry.select(new Query(String.class)));
		assertNull(BusinessTransaction.current());
	}
}
