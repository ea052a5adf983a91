/*
 * Checks that each assertion helper returns quietly when it holds and throws ProgramException when
 * it does not, carrying the caller's message when one is given. Equality accepts two nulls and
 * compares iterators element by element, while sameness means identity.
 */
package coop.bancocredicoop.common.util.application.asserts;

import static org.junit.Assert.*;

import coop.bancocredicoop.common.exception.ProgramException;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AssertUtilsTest {

	@Test
	public void passingChecksReturnAndFailingOnesThrowWithTheirMessage() {
		AssertUtils.assertNotNull("cuenta", "123");
		AssertUtils.assertNotEmpty("juan");
		// The casts pick the Object overload, and two nulls count as equal.
		AssertUtils.assertEquals("saldos", (Object) null, (Object) null);
		AssertUtils.assertEquals(Arrays.asList("a", null).iterator(), Arrays.asList("a", null).iterator());
		// The failure message is exactly the text the caller passed, with nothing added.
		assertEquals("cuenta", assertThrows(ProgramException.class, () -> AssertUtils.assertNotNull("cuenta", null)).getMessage());
		assertEquals("saldos", assertThrows(ProgramException.class, () -> AssertUtils.assertEquals("saldos", "1", "2")).getMessage());
		assertEquals("montos", assertThrows(ProgramException.class, () -> AssertUtils.assertEquals("montos", 1L, 2L)).getMessage());
	}

	@Test
	public void aSingleNullFailsWithTheGenericMessage() {
		// With only one side null, the failure uses the helper's own wording rather than the
		// caller's "saldos".
		ProgramException e = assertThrows(ProgramException.class, () -> AssertUtils.assertEquals("saldos", "1", null));
		assertTrue(e.getMessage().contains("cannot be null"));
	}

	@Test
	public void iteratorsOfDifferentLengthDiffer() {
		// An equal prefix is not enough: the element the longer iterator has left over makes the
		// check fail.
		assertThrows(ProgramException.class,
			() -> AssertUtils.assertEquals(List.of("a", "b").iterator(), List.of("a").iterator()));
	}

	@Test
	public void emptinessAndIdentityChecks() {
		assertThrows(ProgramException.class, () -> AssertUtils.assertNotEmpty(""));
		assertThrows(ProgramException.class, () -> AssertUtils.notEmpty(null, "lista"));
		assertThrows(ProgramException.class, () -> AssertUtils.notEmpty(List.of(), "lista"));
		// new String forces two distinct but equal instances, so only an identity check can fail
		// here.
		assertThrows(ProgramException.class, () -> AssertUtils.assertSame(new String("a"), new String("a")));
	}
}
