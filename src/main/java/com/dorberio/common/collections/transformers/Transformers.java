package com.dorberio.common.collections.transformers;

import coop.bancocredicoop.common.naming.NamedObject;
import coop.bancocredicoop.common.util.collections.transformers.ConditionalTransformer;
import coop.bancocredicoop.common.util.collections.transformers.PropertyTransformer;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;

/**
 * Extension to the {@link TransformerUtils} class from apache
 * <em>Commons Collections</em>.
 * Contains:
 * <ul>
 * <li>A {@link Transformer Transformer} that gets the {@code name} of
 * a {@link NamedObject NamedObject}.
 * </li>
 * <li>A {@link Transformer Transformer} that does nothing (Noop).</li>
 * <li>Factory methods and getters for conditional and property transformers.</li>
 * </ul>
 */
public class Transformers {

	/**
	 * Single shared instances: every call to the getters below returns the same object.
	 */
	private static final Transformer NOOP_TRANSFORMER = new NoopTransformer();
	private static final Transformer NAME_GETTER = new NamedObject.NameGetter();

	private Transformers() {
		// not to be instantiated
	}

	/**
	 * Returns a {@link Transformer Transformer} that implements the identity
	 * function. This is not a factory method, that is, it will always be only
	 * one.
	 *
	 * @return A {@link Transformer Transformer} that does nothing (Noop).
	 */
	public static Transformer noopTransformer() {
		return NOOP_TRANSFORMER;
	}

	/**
	 * Returns a {@link Transformer Transformer} that gets the <tt>name</tt> of
	 * a {@link NamedObject NamedObject}. This is not a factory method, that is,
	 * it will always be only one.
	 *
	 * @return A {@link Transformer Transformer} that gets the <tt>name</tt> of a
	 *         {@link NamedObject NamedObject}.
	 * @see NamedObject#getName()
	 */
	public static Transformer nameGetter() {
		return NAME_GETTER;
	}

	/**
	 * Constructs a {@link Transformer Transformer} that delegates to another
	 * {@link Transformer Transformer} depending on a {@link Predicate Predicate}.
	 *
	 * @param condition   The conditional predicate.
	 * @param transformer The transformer to call if the predicate returns true.
	 * @return A delegating {@link Transformer Transformer}.
	 */
	public static Transformer conditionalTransformer(final Predicate condition, final Transformer transformer) {
		// The constructor takes the transformer first and the predicate second, the reverse of
		// this method's parameters.
		return new ConditionalTransformer(transformer, condition);
	}

	/**
	 * Constructs a {@link Transformer Transformer} that gets the property of a
	 * bean.
	 *
	 * @param propertyName The name of the property to get.
	 * @return A {@link Transformer Transformer} that gets the property of a
	 *         bean.
	 */
	public static Transformer propertyTransformer(final String propertyName) {
		// Unlike the getters above, this builds a new instance on every call.
		return new PropertyTransformer(propertyName);
	}

}
