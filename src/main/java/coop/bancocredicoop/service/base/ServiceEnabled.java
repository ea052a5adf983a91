/*
 * Empty marker interface; it declares no methods for implementers.
 */
package coop.bancocredicoop.service.base;

public interface ServiceEnabled {

}
