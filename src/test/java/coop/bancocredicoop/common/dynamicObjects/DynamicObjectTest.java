/*
 * Builds a DynamicObject from a data slot, which answers get and set calls under its name, and a
 * method slot whose body reaches the owning object through self; invoking an unknown name or a
 * bare MethodSlot fails.
 */
package coop.bancocredicoop.common.dynamicObjects;

import static org.junit.Assert.*;

import org.junit.Test;

public class DynamicObjectTest {

	@Test
	public void dataAndMethodSlots() {
		DynamicObject cuenta = new DynamicObject();
		cuenta.addDataSlot("Saldo", 100);
		cuenta.addMethodSlot("duplicar", new MethodSlot() {
			Object invoke() {
				// Trace: after setSaldo(250), getSaldo gives 250, times 2 is 500, and setSaldo
				// returns the value it stored, so duplicar yields 500.
				return self.invoke("setSaldo", (Integer) self.invoke("getSaldo") * 2);
			}
		});
		assertEquals(100, cuenta.invoke("getSaldo"));
		assertEquals(250, cuenta.invoke("setSaldo", 250));
		assertEquals(500, cuenta.invoke("duplicar"));
		assertEquals(500, cuenta.invoke("getSaldo"));
	}

	@Test
	public void plainSlotsAndUnknownNamesFail() {
		DynamicObject objeto = new DynamicObject();
		objeto.addMethodSlot("vacio", new MethodSlot());
		try {
			objeto.invoke("vacio", "x");
			fail();
		} catch (UnsupportedOperationException expected) {
		}
		try {
			objeto.invoke("nada");
			fail();
		} catch (NullPointerException expected) {
		}
	}
}
