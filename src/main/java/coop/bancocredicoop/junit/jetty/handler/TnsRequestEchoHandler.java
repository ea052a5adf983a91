/*
 * Echoes a request by concatenating every value of every parameter into the reply body.
 */
package coop.bancocredicoop.junit.jetty.handler;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * Answers the text that the request carried: the values of its parameters, one after the other (a
 * channel sends its message as a single parameter).
 */
public class TnsRequestEchoHandler implements JettyJunitHandler {

	public String handle(HttpServletRequest request) {
		StringBuffer buffer = new StringBuffer();
		Enumeration names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String[] values = request.getParameterValues((String) names.nextElement());
			for (int i = 0; i < values.length; i++) {
				// Values are joined with no separator, in the container's parameter order: a=x&b=y
				// gives "xy", and no parameters give an empty string.
				buffer.append(values[i]);
			}
		}
		return buffer.toString();
	}
}
