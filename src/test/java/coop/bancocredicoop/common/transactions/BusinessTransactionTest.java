/*
 * BusinessTransaction.begin gets a transaction from the factory held by TransactionManager and
 * binds it to the current thread; commit and rollback run the transaction's hooks and unbind it.
 * Recording logs each hook into calls and fails in the hook named by failIn, so the tests can
 * check the order of hooks and what happens when one fails.
 */
package coop.bancocredicoop.common.transactions;

import static org.junit.Assert.*;

import coop.bancocredicoop.common.exception.ProgramException;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BusinessTransactionTest {

	private final List<String> calls = new ArrayList<>();
	/**
	 * The empty string matches no hook name, so by default nothing fails.
	 */
	private String failIn = "";
	private BusinessTransactionFactory previous;

	/** A transaction that records its hooks and fails in the one named by failIn. */
	private class Recording extends DummyTransaction {
		private void call(String hook) throws Exception {
			calls.add(hook);
			if (failIn.equals(hook))
				throw new Exception(hook + " failed");
		}
		/**
		 * Throws an unchecked exception, unlike the other hooks, which throw a checked Exception
		 * through call.
		 */
		public void doCommit() { calls.add("commit"); if (failIn.equals("commit")) throw new IllegalStateException(); }
		public void doAfterCommit() throws Exception { call("afterCommit"); }
		public void doRollback() throws Exception { call("rollback"); }
	}

	@Before
	public void useRecordingFactory() {
		// TransactionManager is shared by all tests, so its factory is kept here and put back in
		// restore.
		previous = TransactionManager.getInstance().getFactory();
		TransactionManager.getInstance().setFactory(Recording::new);
	}

	@After
	public void restore() {
		// A test may leave a transaction bound, as the thread test does, and the next test expects
		// none.
		BusinessTransaction current = BusinessTransaction.current();
		if (current != null)
			current.disconnect();
		TransactionManager.getInstance().setFactory(previous);
	}

	@Test
	public void beginBindsTheFactorysTransactionToTheContextUntilCommit() {
		assertNull(BusinessTransaction.current());
		BusinessTransaction tx = BusinessTransaction.begin();
		assertTrue(tx instanceof Recording);
		assertSame(tx, BusinessTransaction.current());
		tx.commit();
		assertNull(BusinessTransaction.current());
		// afterCommit runs after a successful commit, in that order.
		assertEquals(List.of("commit", "afterCommit"), calls);
	}

	@Test
	public void theTransactionIsBoundToItsThreadAndAThreadWithoutContextGetsOne() throws Exception {
		BusinessTransaction mine = BusinessTransaction.begin();
		BusinessTransaction[] seen = new BusinessTransaction[2];
		Thread other = new Thread(() -> {
			// This thread has no transaction yet, so begin creates one for it and current returns
			// that one, while the main thread keeps its own.
			seen[0] = BusinessTransaction.begin();
			seen[1] = BusinessTransaction.current();
		});
		other.start();
		other.join();
		assertNotNull(seen[0]);
		assertSame(seen[0], seen[1]);
		assertSame(mine, BusinessTransaction.current());
	}

	@Test
	public void aFailedCommitStillRunsTheAfterHookAndDisconnects() {
		failIn = "commit";
		BusinessTransaction tx = BusinessTransaction.begin();
		// The IllegalStateException from doCommit reaches the caller as a ProgramException, but
		// afterCommit still runs and the transaction is unbound.
		assertThrows(ProgramException.class, tx::commit);
		assertNull(BusinessTransaction.current());
		assertEquals(List.of("commit", "afterCommit"), calls);
	}

	@Test
	public void aFailingAfterHookDoesNotFailTheCommit() {
		failIn = "afterCommit";
		// The exception from afterCommit does not reach the caller, and the transaction is still
		// unbound.
		BusinessTransaction.begin().commit();
		assertNull(BusinessTransaction.current());
	}

	@Test
	public void aTransactionNoLongerConnectedCannotCommit() {
		BusinessTransaction tx = BusinessTransaction.begin();
		tx.rollback();
		assertThrows(ProgramException.class, tx::commit);
		// Rollback also runs the afterCommit hook. The later commit fails before doCommit runs,
		// since "commit" never appears in calls.
		assertEquals(List.of("rollback", "afterCommit"), calls);
	}

	@Test
	public void rollbackSwallowsItsErrorAndDisconnects() {
		failIn = "rollback";
		// The rollback hook throws, yet rollback returns normally and the transaction is unbound.
		BusinessTransaction.begin().rollback();
		assertNull(BusinessTransaction.current());
	}
}
