/*
 * Test response whose two public fields, titular and importe, the tests expect to be filled from
 * the reply values in that order.
 */
package cliente;

import coop.bancocredicoop.common.annotation.Response;

import java.math.BigDecimal;

/**
 * A caller's response, in the caller's own package.
 */
public class Saldo implements Response {
	public String titular;
	public BigDecimal importe;
}
