/*
 * A Response bean whose single property holds the request text that an echo service received.
 */
package coop.bancocredicoop.esb.integration;

import coop.bancocredicoop.common.annotation.Response;

/**
 * The reply of an echo service: the text of the request as it reached the service.
 */
public class EchoResponse implements Response {

	private String request;

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}
}
