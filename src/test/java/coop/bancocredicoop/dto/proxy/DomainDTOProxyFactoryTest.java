/*
 * Checks that a factory can present a data transfer object as an interface the object does not
 * implement. Calls on the interface reach the DTO's method with the same name and parameters,
 * toString included. An exception thrown there reaches the caller as itself.
 */
package coop.bancocredicoop.dto.proxy;

import static org.junit.Assert.*;

import coop.bancocredicoop.common.data.dto.DataTransferObject;

import org.junit.Test;

public class DomainDTOProxyFactoryTest {

	public interface Cuenta {
		String getTitular();
		long depositar(long saldo, long monto);
		void cerrar();
	}

	/**
	 * The class does not implement Cuenta, so the forwarding has to rest on method names and
	 * parameter types.
	 */
	public static class CuentaDTO implements DataTransferObject {
		public String getTitular() { return "Ana"; }
		public long depositar(long saldo, long monto) { return saldo + monto; }
		public void cerrar() { throw new IllegalStateException("cuenta con saldo"); }
		public String toString() { return "CuentaDTO de Ana"; }
	}

	private final Cuenta cuenta = (Cuenta) DomainDTOProxyFactory.createDelegatee(Cuenta.class, new CuentaDTO());

	@Test
	public void theInterfaceIsServedByTheDto() {
		assertEquals("Ana", cuenta.getTitular());
		assertEquals(150L, cuenta.depositar(100L, 50L));
		// toString is forwarded too, rather than answered by the proxy itself.
		assertEquals("CuentaDTO de Ana", cuenta.toString());
	}

	@Test
	public void theDtosOwnExceptionReachesTheCaller() {
		// The IllegalStateException arrives unwrapped, with its message intact.
		assertEquals("cuenta con saldo", assertThrows(IllegalStateException.class, cuenta::cerrar).getMessage());
	}
}
