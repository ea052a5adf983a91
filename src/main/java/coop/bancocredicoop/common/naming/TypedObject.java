/*
 * Gives objects that report their Type a common way to be read.
 */
package coop.bancocredicoop.common.naming;

public interface TypedObject {
	
	public Type getType();
	
}
