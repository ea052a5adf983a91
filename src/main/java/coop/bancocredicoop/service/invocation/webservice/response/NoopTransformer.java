/*
 * Passes a response through unchanged after printing it to standard output.
 */
package coop.bancocredicoop.service.invocation.webservice.response;

import coop.bancocredicoop.service.invocation.webservice.Transformer;

public class NoopTransformer implements Transformer{

	public Object transform(Object response) {
		System.out.println(response);
		return response;
	}

}
