/*
 * Declares the no-argument and one-argument calls a slot answers.
 */
package coop.bancocredicoop.common.dynamicObjects;

public interface Slot
{
    Object invoke();

    Object invoke(Object arg);
}
