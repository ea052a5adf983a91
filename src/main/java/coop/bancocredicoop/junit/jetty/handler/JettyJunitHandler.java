/*
 * One handler per kind of stubbed service; the string it returns becomes the reply body.
 */
package coop.bancocredicoop.junit.jetty.handler;

import javax.servlet.http.HttpServletRequest;

/**
 * Answers the requests that a MainHandler* routes to it: the text returned is the body of the reply.
 */
public interface JettyJunitHandler {

	public String handle(HttpServletRequest request);
}
