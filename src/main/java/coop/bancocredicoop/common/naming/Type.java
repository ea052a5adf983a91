/*
 * A named object that serves as the type returned by TypedObject.
 */
package coop.bancocredicoop.common.naming;

public interface Type extends NamedObject {
}
