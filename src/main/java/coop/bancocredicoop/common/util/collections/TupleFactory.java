/*
 * Builds the pair value that SetBuilderAttic.cartesianProduct stores for two elements.
 */
package coop.bancocredicoop.common.util.collections;

public interface TupleFactory {
	Object create(Object element1, Object element2);
}
