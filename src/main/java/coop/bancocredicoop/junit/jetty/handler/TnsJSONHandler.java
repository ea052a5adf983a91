/*
 * Serves a stubbed JSON reply: the raw content of the file named after the request path, with no
 * wrapping.
 */
package coop.bancocredicoop.junit.jetty.handler;

import coop.bancocredicoop.service.file.FileUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * Answers a JSON service with the resource named as the path plus ".json" (for
 * /dpAB_servlet_XY/Z1, the file /dpAB_servlet_XY/Z1.json, on disk or on the classpath) that the
 * caller's test provides.
 */
public class TnsJSONHandler implements JettyJunitHandler {

	public String handle(HttpServletRequest request) {
		// Null path info gives the name "null.json".
		return FileUtils.getInstance().getContent(request.getPathInfo() + ".json");
	}
}
