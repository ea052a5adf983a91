/*
 * A FactoryChain asks its factories in order and returns the first product. ObjectStore maps keys
 * to products, and a TransformerStore runs the stored transformer on the whole spec.
 * ConstructorTransformer builds an instance by calling a constructor with the spec.
 */
package coop.bancocredicoop.common.factory;

import static org.junit.Assert.*;

import coop.bancocredicoop.common.exception.ProgramException;

import org.apache.commons.collections.Transformer;
import org.junit.Test;

public class FactoryChainTest {

	public static class Moneda {
		final Object codigo;
		public Moneda(Object codigo) {
			if ("XX".equals(codigo)) throw new IllegalArgumentException(codigo.toString());
			this.codigo = codigo;
		}
	}

	private static final Transformer INICIAL = new Transformer() {
		public Object transform(Object o) { return ((String) o).substring(0, 1); }
	};

	@Test
	public void firstFactoryWithAProductWins() {
		Factory chain = new FactoryChain()
				.addFactory(new ObjectStore().addValue("ARS", "Pesos"))
				.addFactory(new ObjectStore().addValue("USD", "Dolares"))
				.addFactory(ObjectStore.exceptionThrower("No hay moneda {0}"));
		assertEquals("Pesos", chain.create("ARS"));
		assertEquals("Dolares", chain.transform("USD"));
		try {
			chain.create("JPY");
			fail();
		} catch (CreationException e) {
			assertEquals("No hay moneda JPY", e.getMessage());
		}
	}

	@Test
	public void transformerStoreAppliesTheStoredTransformerToTheSpec() {
		// INICIAL turns "mARS" into the key "m"; the transformer stored there then receives the
		// full spec, so the Moneda holds "mARS", not "m".
		ObjectStore store = new TransformerStore(INICIAL).addValue("m", new ConstructorTransformer(Moneda.class));
		assertEquals("mARS", ((Moneda) store.create("mARS")).codigo);
		// spec2Key only derives the key: "pesos" becomes "p", and the stored "P" is returned as it
		// is.
		assertEquals("P", ObjectStore.spec2Key(INICIAL).addValue("p", "P").create("pesos"));
		assertNull(new FactoryChain().create("x"));
	}

	@Test
	public void constructorFailuresAreProgramExceptions() {
		try {
			new ConstructorTransformer(Moneda.class).transform("XX");
			fail();
		} catch (ProgramException expected) {
		}
		try {
			// Moneda declares only a constructor taking Object, so asking for one taking String
			// fails already when the transformer is built.
			new ConstructorTransformer(Moneda.class, String.class);
			fail();
		} catch (ProgramException expected) {
		}
	}
}
