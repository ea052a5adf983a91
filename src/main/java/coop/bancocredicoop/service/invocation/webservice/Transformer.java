/*
 * Converts a raw service response into the object returned to callers.
 */
package coop.bancocredicoop.service.invocation.webservice;

public interface Transformer {
	public Object transform( Object invoque );
}
