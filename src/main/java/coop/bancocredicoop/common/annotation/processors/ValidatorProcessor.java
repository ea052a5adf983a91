/*
 * Shared by the field and parameter validators; returning normally means every rule holds.
 */
package coop.bancocredicoop.common.annotation.processors;

/**
 * Checks an object against the annotations it carries; a broken rule throws a ValidationException.
 */
public interface ValidatorProcessor {

	public void validate(Object object);
}
