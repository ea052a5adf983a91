/*
 * Declares no fields or methods, so it adds no behavior.
 */
package coop.bancocredicoop.common.transactions;

public class BusinessTransactionListener {

}
