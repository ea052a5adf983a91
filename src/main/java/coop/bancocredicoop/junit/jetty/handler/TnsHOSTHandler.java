/*
 * Serves a stubbed host reply wrapped the way the ESB wraps it, reading the text from a file named
 * after the request path.
 */
package coop.bancocredicoop.junit.jetty.handler;

import coop.bancocredicoop.crecerxxi.server.XStreamSerializer;
import coop.bancocredicoop.crecerxxi.server.exposicion.ResponseTO;
import coop.bancocredicoop.service.file.FileUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * Answers a host transaction that the ESB exposes: a serialized ResponseTO whose data is the host's
 * text, the resource named as the path plus ".txt" (for /ABDP_servlet_XY/Z1, the file
 * /ABDP_servlet_XY/Z1.txt, on disk or on the classpath) that the caller's test provides.
 */
public class TnsHOSTHandler implements JettyJunitHandler {

	public String handle(HttpServletRequest request) {
		// Without path info, getPathInfo returns null and the name looked up becomes "null.txt".
		String data = FileUtils.getInstance().getContent(request.getPathInfo() + ".txt");
		return XStreamSerializer.getInstance().serializeResponse(new ResponseTO(data));
	}
}
